/*
 * Feedback screen on a swipe-back base. Four category views choose a "##...##" tag, an edit box
 * holds the text, and the send view posts the tag plus the text to the feedback URL. onCreate
 * binds the views in init before listener attaches handlers to them. A text watcher enables send
 * and its highlight only above three characters and shows how many of 90 remain. loadData calls
 * DataParsing.feedBack on a worker thread, keeps the result in state, and posts a message that
 * handler handles on the main thread to report success or a network error.
 */
package com.rp.repai;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.repai.hulala.R;
import com.rp.repai.dataload.DataParsing;
import com.rp.repai.util.AppFlag;
import com.rp.repai.util.HttpUrl;
import com.rp.repai.util.SomeFlagCode;
import com.rp.repai.util.SomeUtil;
import com.rp.repai.utils.lib.app.SwipeBackActivity;

import java.net.URLEncoder;

public class FeedbackActivity extends SwipeBackActivity {

	private ImageView back;
	private TextView titleText;
	private TextView gongnengjianyi;
	private TextView goumaiwenti;
	private TextView yudaowenti;
	private TextView qita;
	private EditText editProblean;
	private TextView leftWord;
	private TextView send;
	/**
	 * Tag placed before the text; it is empty until a category is tapped, then holds the last one
	 * tapped.
	 */
	private String feedString = "";
	/**
	 * Result of feedBack, set on the worker thread before message 1002 is posted and read by
	 * handler; "1" means sent.
	 */
	private String state;

	private DataParsing dataParsing = new DataParsing();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		// init must run first, because every listener reads the view fields it assigns.
		init();
		listener();
	}

	@SuppressLint("ResourceAsColor")
	private void listener() {
		gongnengjianyi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tapped category gets the select color and white text, while the other three
				// go back to a white background with black text, so only one shows as chosen.
				gongnengjianyi.setBackgroundColor(getResources().getColor(
						R.color.viewpage_select));
				gongnengjianyi.setTextColor(Color.WHITE);
				goumaiwenti.setBackgroundColor(Color.WHITE);
				goumaiwenti.setTextColor(Color.BLACK);
				yudaowenti.setBackgroundColor(Color.WHITE);
				yudaowenti.setTextColor(Color.BLACK);
				qita.setBackgroundColor(Color.WHITE);
				qita.setTextColor(Color.BLACK);
				feedString="##功能建议##";
			}
		});
		goumaiwenti.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goumaiwenti.setBackgroundColor(getResources().getColor(
						R.color.viewpage_select));
				goumaiwenti.setTextColor(Color.WHITE);
				gongnengjianyi.setBackgroundColor(Color.WHITE);
				gongnengjianyi.setTextColor(Color.BLACK);
				yudaowenti.setBackgroundColor(Color.WHITE);
				yudaowenti.setTextColor(Color.BLACK);
				qita.setBackgroundColor(Color.WHITE);
				qita.setTextColor(Color.BLACK);
				feedString="##购买遇到问题##";
			}
		});
		yudaowenti.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				yudaowenti.setBackgroundColor(getResources().getColor(
						R.color.viewpage_select));
				yudaowenti.setTextColor(Color.WHITE);
				goumaiwenti.setBackgroundColor(Color.WHITE);
				goumaiwenti.setTextColor(Color.BLACK);
				gongnengjianyi.setBackgroundColor(Color.WHITE);
				gongnengjianyi.setTextColor(Color.BLACK);
				qita.setBackgroundColor(Color.WHITE);
				qita.setTextColor(Color.BLACK);
				feedString="##性能问题##";
			}
		});
		qita.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				qita.setBackgroundColor(getResources().getColor(
						R.color.viewpage_select));
				qita.setTextColor(Color.WHITE);
				goumaiwenti.setBackgroundColor(Color.WHITE);
				goumaiwenti.setTextColor(Color.BLACK);
				gongnengjianyi.setBackgroundColor(Color.WHITE);
				gongnengjianyi.setTextColor(Color.BLACK);
				yudaowenti.setBackgroundColor(Color.WHITE);
				yudaowenti.setTextColor(Color.BLACK);
				feedString="##其他##";
			}
		});
		send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// loadData runs only when SomeUtil.isFastClick() returns false for this tap.
				if (!SomeUtil.isFastClick()) {
					loadData();
				}
			}
		});
		editProblean.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Send is enabled only above three characters: four enable it and three disable
				// it. setOnClickListener above already made send clickable, so before the first
				// edit it can be tapped, and loadData's own empty check then applies.
				if (s.length() > 3) {
					send.setClickable(true);
					send.setBackgroundColor(getResources().getColor(
							R.color.viewpage_select));
				} else {
					send.setClickable(false);
					send.setBackgroundColor(getResources().getColor(
							R.color.viewpage_unselect));
				}
				// Remaining count from the whole text, so 12 characters shows 78; clearing the box
				// after a successful send resets it to 90 and disables send.
				int left = 90 - s.length();
				leftWord.setText("您还可以输入" + left + "字");
			}
		});
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!SomeUtil.isFastClick()) {
					FeedbackActivity.this.finish();
					// Called right after finish so that the given enter and exit animations play
					// as the screen closes.
					overridePendingTransition(R.anim.push_left_in, R.anim.out);
				}
				
			}
		});
	}

	private void loadData() {
		String strText = editProblean.getText().toString();
		// If no category tab was tapped, feedString is empty and the text is sent without a tag.
		final String feedback = feedString + strText;

		// Empty text sends nothing and shows no message.
		if (strText != null && strText.length() > 0) {
			// The one-argument URLEncoder.encode uses the platform default charset; the encoded
			// tag and text form one value, followed by HttpUrl.mainFix, the access token and
			// agent=android.
			final String feedbackUrl = HttpUrl.FEEDBACK
					+ URLEncoder.encode(feedback) + HttpUrl.mainFix
					+ "&access_token=" + AppFlag.getAccess_token() + "&agent=android";
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// The application context is passed to the parser instead of the activity.
						state = dataParsing.feedBack(feedbackUrl,
								FeedbackActivity.this.getApplicationContext());
						handler.sendMessage(handler
								.obtainMessage(1002));
					} catch (Exception e) {
						handler.sendMessage(handler
								.obtainMessage(SomeFlagCode.HANDLE_ERROR));
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	// 1002: feedback sent; HANDLE_ERROR: network error
	Handler handler = new Handler() {
		// The handler is built on the main thread with the no-argument constructor, so these cases
		// may update views; no progress indicator is shown or hidden around the send.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SomeFlagCode.HANDLE_ERROR:
				Toast.makeText(FeedbackActivity.this, "请检查网络连接", Toast.LENGTH_SHORT).show();
				break;
			case 1002:
				// Any other state leaves the text in place and shows no message.
				if(state.equals("1")){
					Toast.makeText(FeedbackActivity.this, "发送成功", Toast.LENGTH_LONG).show();
					editProblean.setText("");
				}
				break;
			default:
				break;
			}
		};
	};

	private void init() {
		back = (ImageView) findViewById(R.id.titleBack);
		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText("体验反馈");
		gongnengjianyi = (TextView) findViewById(R.id.gongnengjianyi);
		goumaiwenti = (TextView) findViewById(R.id.goumaiwenti);
		yudaowenti = (TextView) findViewById(R.id.yudaowenti);
		qita = (TextView) findViewById(R.id.qita);
		leftWord = (TextView) findViewById(R.id.leftWord);
		send = (TextView) findViewById(R.id.send);
		editProblean = (EditText) findViewById(R.id.editProblean);
	}

}
