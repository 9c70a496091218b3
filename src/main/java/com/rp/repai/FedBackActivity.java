/*
 * Collects a user's feedback. Four tabs choose a "##...##" tag kept in feedString, an edit box
 * holds the text with a live count of characters left out of 90, and the order view submits the
 * tag plus the text. The send runs on a worker thread through DataParsing.feedBack, which stores
 * its result in the shared status field and then posts a message to handler. Handler runs on the
 * main thread, hides the progress bar and reports success or a network error. The progress bar is
 * shown when a send starts and is hidden by either outcome.
 */
package com.rp.repai;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.repai.hulala.R;
import com.rp.repai.dataload.DataParsing;
import com.rp.repai.util.AppFlag;
import com.rp.repai.util.HttpUrl;
import com.rp.repai.util.SomeFlagCode;

import java.net.URLEncoder;

public class FedBackActivity extends Activity {

	private ImageView imageBack;
	private EditText etText;
	private TextView tvText;
	/**
	 * Characters still allowed out of 90, recomputed after every edit and shown in tvText.
	 */
	private int num = 90;

	private TextView gnbq;
	private TextView wfgm;
	private TextView xnjc;
	private TextView qtwt;
	private TextView order;
	private ProgressBar progressBar1;

	/**
	 * Result string from feedBack, written on the worker thread before message 3005 is posted and
	 * read by handler only after it arrives; "1" means success.
	 */
	private String status;
	/**
	 * Category tag placed before the text; it stays empty until a tab is tapped, and the last tab
	 * tapped wins.
	 */
	private String feedString = "";

	private DataParsing dataParsing = new DataParsing();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fedback_activity);
		imageBack = (ImageView) findViewById(R.id.imageBack);
		etText = (EditText) findViewById(R.id.etText);
		tvText = (TextView) findViewById(R.id.tvText);
		gnbq = (TextView) findViewById(R.id.gnbq);
		wfgm = (TextView) findViewById(R.id.wfgm);
		xnjc = (TextView) findViewById(R.id.xnjc);
		qtwt = (TextView) findViewById(R.id.qtwt);
		order = (TextView) findViewById(R.id.order);
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);

		tvText.setText("您还可以输入" + num + "个字");
		imageBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		etText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Counts from the whole text, not from the edit, so 25 characters shows 65;
				// clearing the box after a successful send also passes here and resets the count
				// to 90.
				num = 90 - etText.getText().toString().length();
				tvText.setText("您还可以输入" + num + "个字");

			}
		});
		gnbq.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tab marks itself pressed and resets the other three, so only one looks
				// selected; order is not one of the tabs.
				gnbq.setBackgroundResource(R.drawable.btn_pressed_fankui);
				wfgm.setBackgroundResource(R.drawable.btn_default_fankui);
				xnjc.setBackgroundResource(R.drawable.btn_default_fankui);
				qtwt.setBackgroundResource(R.drawable.btn_default_fankui);
				feedString = "##功能不全##";

			}
		});
		wfgm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				gnbq.setBackgroundResource(R.drawable.btn_default_fankui);
				wfgm.setBackgroundResource(R.drawable.btn_pressed_fankui);
				xnjc.setBackgroundResource(R.drawable.btn_default_fankui);
				qtwt.setBackgroundResource(R.drawable.btn_default_fankui);
				feedString = "##无法购买##";
			}
		});
		xnjc.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				gnbq.setBackgroundResource(R.drawable.btn_default_fankui);
				wfgm.setBackgroundResource(R.drawable.btn_default_fankui);
				xnjc.setBackgroundResource(R.drawable.btn_pressed_fankui);
				qtwt.setBackgroundResource(R.drawable.btn_default_fankui);
				feedString = "##性能较差##";
			}
		});
		qtwt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				gnbq.setBackgroundResource(R.drawable.btn_default_fankui);
				wfgm.setBackgroundResource(R.drawable.btn_default_fankui);
				xnjc.setBackgroundResource(R.drawable.btn_default_fankui);
				qtwt.setBackgroundResource(R.drawable.btn_pressed_fankui);
				feedString = "##其他问题##";
			}
		});
		order.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the typed text must be non-empty. The category is not checked, so with no
				// tab tapped the text is sent without a tag.
				if (etText.getText().toString().length() == 0) {
					Toast.makeText(FedBackActivity.this, "输入的内容不能为空", Toast.LENGTH_SHORT)
							.show();
				} else {
					orderData();
				}

			}
		});

	}

	private void orderData() {
		progressBar1.setVisibility(View.VISIBLE);
		// With no tab tapped feedString is empty, so the message has no "##...##" tag.
		final String feedback = feedString + etText.getText().toString();

		// The one-argument URLEncoder.encode uses the platform default charset; the tag and the
		// text, such as "##功能不全##" plus "abc", are encoded as one value, followed by
		// HttpUrl.mainFix, the access token and agent=android.
		final String infoUrl = HttpUrl.FEEDBACK
				+ URLEncoder.encode(feedback) + HttpUrl.mainFix
				+ "&access_token=" + AppFlag.getAccess_token() + "&agent=android";
		// The network call runs off the main thread; any exception it throws posts HANDLE_ERROR
		// instead of 3005.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					status = dataParsing.feedBack(infoUrl, FedBackActivity.this);
					handler.sendMessage(handler.obtainMessage(3005));
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(SomeFlagCode.HANDLE_ERROR));
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	// HANDLE_ERROR: network error, 3005: feedback submitted
	Handler  handler = new Handler(){
    	// The handler is built on the main thread with the no-argument constructor, so these cases
    	// run there and may touch views.
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
			case SomeFlagCode.HANDLE_ERROR:
				progressBar1.setVisibility(View.GONE);
				Toast.makeText(FedBackActivity.this, "请检查网络连接", Toast.LENGTH_SHORT).show();
				break;	
			case 3005:
				progressBar1.setVisibility(View.GONE);
				// Any status other than "1" hides the progress bar with no message and keeps the
				// typed text.
				if(status.equalsIgnoreCase("1")){
					Toast.makeText(FedBackActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
					etText.setText("");
				}
				break;
			default:
				break;
			}
    	};
    };

}
