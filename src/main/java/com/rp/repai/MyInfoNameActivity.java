/*
 * Lets the user edit a nickname, save it to the server, and return it to the caller. init fills
 * the field from the "alias" extra and routes back, clear and save clicks to onClick. A save click
 * calls requestSaveInfo, which trims the text, shows a toast for an empty name, and otherwise
 * sends it from a new thread. That thread stores the reply in status before posting 3004. handler
 * then finishes with RESULT_OK and the name in the "result" extra, or shows a failure toast.
 */
package com.rp.repai;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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

import java.net.URLEncoder;

public class MyInfoNameActivity extends SwipeBackActivity implements
		View.OnClickListener {

	/**
	 * cancle is the clear button; the text watcher shows it only while the field has text.
	 */
	private ImageView back, cancle;
	private TextView alias;
	private TextView titleText;
	private Button save;
	private String access_token;
	private DataParsing dataParsing = new DataParsing();
	private String newName;// 用户新修改的昵称
	private String status;

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 3004 is sent only after the save request returns; HANDLE_ERROR comes from a
			// failed request.
			case SomeFlagCode.HANDLE_ERROR:
				Toast.makeText(MyInfoNameActivity.this, "保存失败，请检查网络连接",
						Toast.LENGTH_SHORT).show();
				break;
			case 3004:
				// 保存成功则返回新昵称并关闭页面
				if ("true".equals(status)) {
					Toast.makeText(MyInfoNameActivity.this, "保存成功",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.putExtra("result", newName);
					setResult(Activity.RESULT_OK, intent);
					finish();
					overridePendingTransition(R.anim.push_left_in, R.anim.out);
				} else {
					Toast.makeText(MyInfoNameActivity.this, "保存失败，请检查网络连接",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_name);
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		MyApplication.getInstance().addActivity(this);
		access_token = AppFlag.getAccess_token();
		init();
	}

	private void init() {
		back = (ImageView) findViewById(R.id.titleBack);
		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText("修改昵称");
		cancle = (ImageView) findViewById(R.id.cancle);
		alias = (TextView) findViewById(R.id.alias);
		save = (Button) findViewById(R.id.save);
		// The watcher is attached after this call, so this initial text does not change cancle's
		// visibility; the layout sets its starting state.
		alias.setText(getIntent().getStringExtra("alias"));

		back.setOnClickListener(this);
		cancle.setOnClickListener(this);
		save.setOnClickListener(this);

		// The clear button is shown while the field has text.
		alias.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				if (s.length() > 0) {
					cancle.setVisibility(View.VISIBLE);
				} else {
					cancle.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				cancle.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
			}
		});

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.titleBack:
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.out);
			break;
		case R.id.cancle:
			// Emptying the field fires the watcher, which hides the clear button.
			alias.setText("");
			break;
		case R.id.save:
			// Clicks for which SomeUtil.isFastClick() returns true are ignored, so no second
			// request starts.
			if(!SomeUtil.isFastClick()){
			// 保存个人中心信息
			requestSaveInfo();
			}
			break;
		}
	}

	/*
	 * 上传个人中心信息
	 */
	private void requestSaveInfo() {
		// Trimmed, so a name made only of spaces counts as empty and is rejected below.
		newName = alias.getText().toString().trim();
		if (newName.length() > 0) {
			// The name is appended to the query string URL-encoded (UTF-8), in the worker below.
			final String nameURL = HttpUrl.addnick_sex_birth + "?access_token="
					+ access_token + "&rp_nick=";
			// newName is set on the UI thread before the thread starts, and the worker reads that
			// field.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						status = dataParsing.getSaveInfoStatus(MyInfoNameActivity.this,
								nameURL + URLEncoder.encode(newName, "UTF-8"));
						handler.sendMessage(handler.obtainMessage(3004));
					} catch (Exception e) {
						handler.sendMessage(handler.obtainMessage(SomeFlagCode.HANDLE_ERROR));
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			Toast.makeText(MyInfoNameActivity.this, "请正确输入新名称",
					Toast.LENGTH_SHORT).show();
		}

	}
}
