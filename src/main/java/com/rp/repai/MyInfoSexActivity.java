/*
 * Lets the user pick one of four sex codes, each shown as a row with an image box, and saves the
 * choice to the server. init marks the box that matches the incoming "sex" extra. onClick on the
 * four rows repaints all four boxes and sets sexNumber to "1", "2", "3" or "4". The save button
 * calls requestSaveInfo, which sends sexNumber from a new thread; that thread stores the reply in
 * status and posts 3004. handler returns sexNumber as "result" with RESULT_OK when status is
 * "true", and otherwise shows a failure toast.
 */
package com.rp.repai;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.repai.hulala.R;
import com.rp.repai.application.MyApplication;
import com.rp.repai.dataload.DataParsing;
import com.rp.repai.util.AppFlag;
import com.rp.repai.util.HttpUrl;
import com.rp.repai.util.SomeFlagCode;
import com.rp.repai.util.SomeUtil;
import com.rp.repai.utils.lib.app.SwipeBackActivity;
import com.umeng.message.PushAgent;

public class MyInfoSexActivity extends SwipeBackActivity implements
		View.OnClickListener {
	private ImageView back;
	private TextView titleText;
	private Button save;
	private ImageView checkBoxBoy;//框
	private ImageView checkBoxGirl;
	private ImageView checkBoxSecret;
	private ImageView checkBoxHotlady;
	/**
	 * Selected code as a string: it starts as the "sex" extra and changes only in onClick, so it
	 * always holds the code whose box is shown active.
	 */
	private String sexNumber;
	private String access_token;
	private DataParsing dataParsing = new DataParsing();
	private String status;
	private LinearLayout boy;
	private LinearLayout girl;
	private LinearLayout secret;
	private LinearLayout hotlady;

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 3004 is sent only after the save request returns; HANDLE_ERROR comes from a
			// failed request.
			case SomeFlagCode.HANDLE_ERROR:
				Toast.makeText(MyInfoSexActivity.this, "保存失败，请检查网络连接",
						Toast.LENGTH_SHORT).show();
				break;
			case 3004:
				// 保存成功则返回新性别并关闭页面
				if ("true".equals(status)) {
					Toast.makeText(MyInfoSexActivity.this, "保存成功",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.putExtra("result", sexNumber);
					setResult(Activity.RESULT_OK, intent);
					finish();
					overridePendingTransition(R.anim.push_left_in, R.anim.out);
				} else {
					Toast.makeText(MyInfoSexActivity.this, "保存失败，请检查网络连接",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_sex);
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		MyApplication.getInstance().addActivity(this);
		access_token = AppFlag.getAccess_token();
		init();
	}

	private void init() {
		back = (ImageView) findViewById(R.id.titleBack);
		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText("修改性别");
		save = (Button) findViewById(R.id.save);
		checkBoxBoy = (ImageView) findViewById(R.id.checkBoxBoy);
		checkBoxGirl = (ImageView) findViewById(R.id.checkBoxGirl);
		checkBoxSecret = (ImageView) findViewById(R.id.checkBoxSecret);
		checkBoxHotlady = (ImageView) findViewById(R.id.checkBoxHotlady);
		// The extra must be non-null because equals is called on it; any value other than "1", "2"
		// or "4", "3" included, marks the secret box.
		sexNumber=getIntent().getStringExtra("sex");
		if (sexNumber.equals("1")) {
			checkBoxBoy.setBackgroundResource(R.drawable.select_active);
		} else if(sexNumber.equals("2")){
			checkBoxGirl.setBackgroundResource(R.drawable.select_active);
		}else if(sexNumber.equals("4")){
			checkBoxHotlady.setBackgroundResource(R.drawable.select_active);
		}else{
			checkBoxSecret.setBackgroundResource(R.drawable.select_active);
		}
		// Clicks are taken on the row layouts, not the box images, so a tap anywhere on a row
		// selects it.
		boy = (LinearLayout) findViewById(R.id.boy);
		girl = (LinearLayout) findViewById(R.id.girl);
		secret = (LinearLayout) findViewById(R.id.secret);
		hotlady = (LinearLayout) findViewById(R.id.hotlady);
		boy.setOnClickListener(this);
		girl.setOnClickListener(this);
		secret.setOnClickListener(this);
		hotlady.setOnClickListener(this);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.out);
			}
		});
		// There is no validation step, because sexNumber always holds a value from the extra or
		// from onClick.
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!SomeUtil.isFastClick()){
				requestSaveInfo();
				}
			}
		});
	}

	/*
	 * 上传个人中心信息
	 */
	private void requestSaveInfo() {
		// The URL is built on the UI thread at click time, so a selection made after the request
		// starts does not change what is sent.
		final String sexURL = HttpUrl.addnick_sex_birth + "?access_token="
				+ access_token + "&&rp_sex=" + sexNumber;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					status = dataParsing.getSaveInfoStatus(
							MyInfoSexActivity.this, sexURL);
					// status is assigned before the message is posted, so handler sees this reply
					// when it handles 3004.
					handler.sendMessage(handler.obtainMessage(3004));
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(SomeFlagCode.HANDLE_ERROR));
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		// Each case sets its own box active and the other three to the normal drawable, so exactly
		// one box is active; the codes map boy to 1, girl to 2, secret to 3 and hotlady to 4.
		switch (v.getId()) {
		case R.id.boy:
			checkBoxBoy.setBackgroundResource(R.drawable.select_active);
			checkBoxGirl.setBackgroundResource(R.drawable.select_nromal);
			checkBoxSecret.setBackgroundResource(R.drawable.select_nromal);
			checkBoxHotlady.setBackgroundResource(R.drawable.select_nromal);
			sexNumber = "1";
			break;
		case R.id.girl:
			checkBoxBoy.setBackgroundResource(R.drawable.select_nromal);
			checkBoxGirl.setBackgroundResource(R.drawable.select_active);
			checkBoxSecret.setBackgroundResource(R.drawable.select_nromal);
			checkBoxHotlady.setBackgroundResource(R.drawable.select_nromal);
			sexNumber = "2";
			break;
		case R.id.hotlady:
			checkBoxBoy.setBackgroundResource(R.drawable.select_nromal);
			checkBoxGirl.setBackgroundResource(R.drawable.select_nromal);
			checkBoxSecret.setBackgroundResource(R.drawable.select_nromal);
			checkBoxHotlady.setBackgroundResource(R.drawable.select_active);
			sexNumber = "4";
			break;
		case R.id.secret:
			checkBoxBoy.setBackgroundResource(R.drawable.select_nromal);
			checkBoxGirl.setBackgroundResource(R.drawable.select_nromal);
			checkBoxSecret.setBackgroundResource(R.drawable.select_active);
			checkBoxHotlady.setBackgroundResource(R.drawable.select_nromal);
			sexNumber = "3";
			break;
		}
	}

}
