/*
 * Logs the user in by phone and password. onClick guards against fast repeats, and submitLogin
 * validates the input and builds the request. A worker thread then fetches a LoginBean through
 * DataParsing and posts a message to the handler on the main thread. On success the handler stores
 * the token in preferences and AppFlag, flags the avatar for reload, broadcasts "myaction" and
 * calls goOn; on failure it shows the server's reason. In both outcomes it re-enables the button
 * that submitLogin disabled, and goOn opens the destination chosen by the launching intent and
 * closes this screen.
 */
package com.rp.repai;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.repai.hulala.R;
import com.rp.repai.application.MyApplication;
import com.rp.repai.dataload.DataParsing;
import com.rp.repai.util.AppFlag;
import com.rp.repai.util.HttpUrl;
import com.rp.repai.util.SomeFlagCode;
import com.rp.repai.util.SomeUtil;
import com.rp.repai.utils.lib.app.SwipeBackActivity;
import com.rp.repai.vo.LoginBean;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.net.URLEncoder;

/**
 * 登录界面: 手机号和密码登录, 成功后保存登录信息, 再去用户原本要去的地方
 * (extra "url" 的网页, 或 extra "flag" 指定的界面).
 */
public class LoginActivity extends SwipeBackActivity implements View.OnClickListener {

	private ImageView back;
	private TextView titleText;
	private EditText phone_input;
	private EditText password_input;
	private Button login;
	private DataParsing dataParsing = new DataParsing();
	/**
	 * Written by the worker thread and read by the handler only after the HANDLE_LOGIN message, so
	 * that message is the hand-off between threads.
	 */
	private LoginBean loginBean = null;
	private String loginUrl;
	/** 登录后要打开的网页, 没有时按 flag 继续 */
	private String url;
	/** 登录后要去的界面: SomeFlagCode.COLLECT 等, 3 购物车, 4 我的 */
	private int flag;

	/**
	 * Created on the main thread, so handleMessage runs there and may touch views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SomeFlagCode.HANDLE_ERROR:
				showToast("请检查网络连接");
				login.setClickable(true);
				break;
			case SomeFlagCode.HANDLE_LOGIN:
				// Only the exact string "true" counts as success; any other status, including
				// null, shows the reason.
				if ("true".equals(loginBean.getStatus())) {
					saveInfo(loginBean.getRp_phone(), loginBean.getRp_uid(), loginBean.getRp_access_token());
					AppFlag.setAccess_token(loginBean.getRp_access_token());
					AppFlag.setIsLogin(true);
					MeActivity.changeTouXiang = true; // 换了用户, 头像要重新加载
					// 通知各界面重新加载消息数量
					sendBroadcast(new Intent("myaction"));
					goOn();
				} else {
					showToast(loginBean.getReason());
				}
				// Re-enables the button after both success and failure of a completed request; the
				// error case above does this on its own.
				login.setClickable(true);
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		MyApplication.getInstance().addActivity(this);
		url = getIntent().getStringExtra("url");
		// Read once here; goOn uses it only when no url extra was passed.
		flag = getIntent().getIntExtra("flag", 0);
		back = (ImageView) findViewById(R.id.titleBack);
		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText("登录");
		phone_input = (EditText) findViewById(R.id.phone);
		password_input = (EditText) findViewById(R.id.password);
		login = (Button) findViewById(R.id.login);
		back.setOnClickListener(this);
		login.setOnClickListener(this);
	}

	/**
	 * 登录
	 */
	private void submitLogin() {
		// The phone number is trimmed but the password is kept as typed, so leading or trailing
		// spaces in a password are sent.
		String phone = phone_input.getText().toString().trim();
		String password = password_input.getText().toString();
		if (phone.length() == 0) {
			showToast("请输入手机号");
			return;
		}
		if (password.length() == 0) {
			showToast("请输入密码");
			return;
		}
		// Stays disabled until the handler answers, so taps cannot start a second request while
		// one is running.
		login.setClickable(false);
		// Both values are URL-encoded so characters such as '&' cannot break the query; for
		// example, the password "a&b" is sent as "a%26b".
		loginUrl = HttpUrl.LOGIN + "&phone=" + URLEncoder.encode(phone) + "&password=" + URLEncoder.encode(password);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					loginBean = dataParsing.getLoginBean(LoginActivity.this, loginUrl);
					// A null bean is treated as a network failure, the same as an exception.
					if (loginBean != null) {
						handler.sendMessage(handler.obtainMessage(SomeFlagCode.HANDLE_LOGIN));
					} else {
						handler.sendMessage(handler.obtainMessage(SomeFlagCode.HANDLE_ERROR));
					}
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(SomeFlagCode.HANDLE_ERROR));
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 登录成功后继续: 打开网页或 flag 指定的界面, 然后关闭登录界面
	 */
	private void goOn() {
		Intent intent = null;
		// A url takes priority over flag. The token is added as one more query parameter joined
		// with '&'.
		if (url != null) {
			intent = new Intent(this, WebActivity.class);
			intent.putExtra("url", url + "&access_token=" + AppFlag.getAccess_token());
		} else {
			switch (flag) {
			case SomeFlagCode.PERSIONCENTER:
				intent = new Intent(this, PersionCenterActivity.class);
				break;
			case SomeFlagCode.COLLECT:
				intent = new Intent(this, CollectActivity.class);
				break;
			case SomeFlagCode.JIFEN:
				intent = new Intent(this, JiFenActivity.class);
				break;
			case SomeFlagCode.KEFU:
				intent = new MQIntentBuilder(this).build();
				break;
			// Cases 3 and 4 start no activity; they click the tab in the shared RadioGroup, so
			// only finish() runs afterwards and the user lands on that tab.
			case 3:
				AppFlag.getRadioGroup().findViewById(R.id.radio_car).performClick(); // 由底部栏切换, 图片随之更新
				break;
			case 4:
				AppFlag.getRadioGroup().findViewById(R.id.radio_me).performClick(); // 由底部栏切换, 图片随之更新
				break;
			default:
				break;
			}
		}
		if (intent != null) {
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
		// Login closes in every case. When flag matched nothing, this simply returns the user to
		// the previous screen.
		finish();
	}

	/**
	 * 存储登陆信息
	 */
	private void saveInfo(String rp_phone, String rp_uid, String rp_access_token) {
		// These are the same file and token key that NewSettingActivity clears on logout.
		SharedPreferences sp = getSharedPreferences("login_info", MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("rp_phone", rp_phone);
		edit.putString("rp_uid", rp_uid);
		edit.putString("rp_access_token", rp_access_token);
		edit.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleBack:
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.out);
			break;
		case R.id.login:
			// 用于限制防止快速多次点击
			if (!SomeUtil.isFastClick()) {
				submitLogin();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page start here pairs with the page end in onPause, so the analytics measure time
		// spent on this screen.
		MobclickAgent.onPageStart("登录");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("登录");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}
}
