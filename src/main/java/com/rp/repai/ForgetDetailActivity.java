/*
 * Reset screen that receives the phone number from ForgetActivity, lets the user request a new
 * code and submit that code with a new password. Requesting a code starts a one-second countdown
 * that keeps the request link unclickable until it runs out. Each network call runs on its own
 * thread, stores its result in a field, and posts a flag to the main-thread handler. A successful
 * reset saves the returned phone, uid and access token to "login_info" before calling
 * MyApplication.finishActivity. onDestroy cancels the countdown timer.
 */
package com.rp.repai;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.repai.hulala.R;
import com.rp.repai.application.MyApplication;
import com.rp.repai.dataload.DataParsing;
import com.rp.repai.myhelper.AppInfoHelper;
import com.rp.repai.util.HttpUrl;
import com.rp.repai.util.SomeFlagCode;
import com.rp.repai.util.SomeUtil;
import com.rp.repai.utils.lib.app.SwipeBackActivity;
import com.rp.repai.vo.LoginBean;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 重置密码界面
 */
public class ForgetDetailActivity extends SwipeBackActivity implements View.OnClickListener{

	private Button submit;
	private EditText code;
	private EditText new_pword;
	private TextView phone_numb;
	private TextView back;
	private TextView daojishi;	
	private ImageView cancle_password;
	private ImageView cancle_code;
	private LoginBean loginBean = null;

	/**网络请求用的数据*/
	private String	appkey = "YOUR_APP_KEY";
	private String appsecret = "YOUR_APP_SECRET";
	private String phone;
	private String timestamp;
	private String token;
	private String status;
	private DataParsing dataParsing = new DataParsing();

	
	/**用于存储登陆信息*/
	private String rp_phone;
	private String rp_uid;
	private String rp_access_token;
	
	private String password;
	private String codes;
	private String resetUrl;
	private String app_oid;
	private String phonetype;
	private String  osversion;
	private String network;
	private String appversion;
	/**
	 * Countdown value shown in the hint text; it is set back to 60 when the countdown ends.
	 */
	private int second = 60;//获取验证码时间
	private Timer timer;//倒计时, 结束或离开页面时停止
	/**
	 * Replaced by the thread in getCode; the handler reads its "reason" key.
	 */
	private HashMap<String, String> data = new HashMap<String, String>();
	

	// 加载数据
	Handler handler = new Handler() {
		// Main-thread handler for the flags posted by getCode and resetPword.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SomeFlagCode.HANDLE_ERROR:
				showToast("请检查网络连接");
				submit.setClickable(true);
				break;
			// The reason is shown whatever the status, and no other action is taken.
			case SomeFlagCode.HANDLE_CODE:
				showToast(data.get("reason"));
				submit.setClickable(true);
				break;
			case SomeFlagCode.HANDLE_RESET:	
				// loginBean and the three rp_ fields are all set by the resetPword thread before
				// it posts this flag.
				if ("true".equals(loginBean.getStatus())) {
					showToast("重置密码成功");
					saveInfo(rp_phone, rp_uid, rp_access_token);
					// saveInfo uses the same "login_info" keys as the one in ForgetActivity.
					MyApplication.getInstance().finishActivity(3);
				} else {
					showToast(loginBean.getReason());
				}
				submit.setClickable(true);
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_detail);
		// 友盟集成
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		MyApplication.getInstance().addActivity(this);
		init();
		listener();
	}
	
	private void listener(){
		cancle_code.setOnClickListener(this);
		cancle_password.setOnClickListener(this);
		back.setOnClickListener(this);
		daojishi.setOnClickListener(this);
		submit.setOnClickListener(this);

	}
	/**
	 * 初始化
	 */
	private void init() {
		code = (EditText) findViewById(R.id.code);
		new_pword = (EditText) findViewById(R.id.new_password_input);
		submit = (Button) findViewById(R.id.forget_password_commit);
		
		back = (TextView) findViewById(R.id.back);
		phone_numb = (TextView) findViewById(R.id.phone_numb);
		daojishi = (TextView) findViewById(R.id.daojishi);
		
		// This extra is the space-free number set by ForgetActivity, and it is shown grouped again
		// with phoneFormat.
		phone = getIntent().getStringExtra("phone");
		phone_numb.setText(SomeUtil.phoneFormat(phone));
		cancle_code = (ImageView) findViewById(R.id.cancle_code);
		cancle_password = (ImageView) findViewById(R.id.cancle_password);
		//验证码编辑框
		code.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					cancle_code.setVisibility(View.VISIBLE);
				}else {
					cancle_code.setVisibility(View.INVISIBLE);
				}									
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			public void afterTextChanged(Editable s) {

			}
		});
		//验证码
		code.setOnFocusChangeListener(new View.OnFocusChangeListener() {			
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if(hasFocus){					
					if(code.getText().length()>0){
						cancle_code.setVisibility(View.VISIBLE);
					}				
				}else{
					cancle_code.setVisibility(View.INVISIBLE);
				}				
			}
		});
		//密码
		new_pword.setOnFocusChangeListener(new View.OnFocusChangeListener() {			
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if(hasFocus){					
					if(new_pword.getText().length()>0){
						cancle_password.setVisibility(View.VISIBLE);
					}				
				}else{
					cancle_password.setVisibility(View.INVISIBLE);
				}				
			}
		});
		//密码编辑框
		new_pword.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					cancle_password.setVisibility(View.VISIBLE);
				}else {
					cancle_password.setVisibility(View.INVISIBLE);
				}	
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			public void afterTextChanged(Editable s) {

			}
		});
	
	}
	
	public void submitLogin() {
		// Made unclickable here; each rejected branch below, or the handler, makes it clickable
		// again.
		submit.setClickable(false);
		// 验证码
		codes = code.getText().toString().trim();
		// 密码
		password = new_pword.getText().toString();
		app_oid = AppInfoHelper.getAppoid(this);
		timestamp=String.valueOf(System.currentTimeMillis() / 1000);
		// Unlike the code request, this token also hashes the password: "RP" + appkey + appsecret
		// + phone + password + timestamp.
		token=SomeUtil.getMd5("RP"+appkey+appsecret+phone+password+timestamp);
		// Model and network names can contain spaces, so they are URL-encoded with the
		// one-argument encoder, which uses the platform default charset.
		phonetype= URLEncoder.encode(Build.MODEL);
		network = URLEncoder.encode(SomeUtil.getNetType((ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE),getApplicationContext()));
		osversion =Build.VERSION.RELEASE;
		appversion =HttpUrl.fixAppversion;
		// The code must be exactly 4 characters after trimming; the password is not checked here.
		if(codes.length() == 4){
			if (phone.length() == 11) {
				resetPword();
			} else{
				showToast("请输入正确的手机号");
				submit.setClickable(true);
			}
			
		}else{
			showToast("请输入正确的验证码");
			submit.setClickable(true);
		}
	}
	/**
	 * 倒计时
	 */
	public void daojishi() {
		// A new Timer is created on each call; the onClick path makes the link unclickable first,
		// so a second countdown cannot start while one runs.
		timer = new Timer();
		// The first tick comes after 1000 ms and then every 1000 ms. TimerTask runs off the main
		// thread, so the view changes are posted with runOnUiThread.
		timer.schedule(new TimerTask() {
			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {
						// Trace: 60 shows 59 on the first tick; the 61st tick makes it -1, briefly
						// writes that value, then replaces it with the retry text and stops.
						second--;
						daojishi.setText("接受短信大约需要" + second + "秒钟");
						if (second < 0) {
							daojishi.setText("重新获取验证码！");
							daojishi.setClickable(true);
							timer.cancel();
							second = 60;
						}
					}
				});
			}
		}, 1000, 1000);

	}
	
	/**
	 * 重置密码
	 */
	private void resetPword(){
		// Only the password is URL-encoded; the code and the other values are added as they are.
		resetUrl =HttpUrl.resetPass+"?appkey="+appkey
				   +"&phone="+phone
				   +"&password="+URLEncoder.encode(password)
				   +"&appoid="+app_oid
				   +"&timestamp="+timestamp
				   +"&token="+token
				   +"&appversion="+appversion
				   +"&osversion="+osversion 
				   +"&network="+network 
				   +"&phonetype="+phonetype 
				   +"&authcode="+codes;
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The three login values are copied into fields before the flag is posted, so
					// the handler reads completed values.
					loginBean = dataParsing.getResetBean(
							ForgetDetailActivity.this, resetUrl);
					rp_phone = loginBean.getRp_phone();
					rp_uid = loginBean.getRp_uid();
					rp_access_token = loginBean.getRp_access_token();
					handler.sendMessage(handler.obtainMessage(SomeFlagCode.HANDLE_RESET));
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(SomeFlagCode.HANDLE_ERROR));
					e.printStackTrace();
				}

			}
		}).start();
	}
	
	/**
	 * 获取验证码
	 */
	private void getCode(){
		String getCodeUrl =HttpUrl.getcode+"?appkey="+appkey
				   +"&phone="+phone
				   +"&timestamp="+timestamp
				   +"&token="+token;
		 new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Shares the HANDLE_CODE and HANDLE_ERROR flags with resetPword; HANDLE_ERROR
					// makes submit clickable even though this was a code request.
					data = dataParsing.getCodeStatus(ForgetDetailActivity.this, getCodeUrl);
					handler.sendMessage(handler.obtainMessage(SomeFlagCode.HANDLE_CODE));
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(SomeFlagCode.HANDLE_ERROR));
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	

	/**
	 * 存储登陆信息
	 */
	private void saveInfo(String rp_phone, String rp_uid,
			String rp_access_token) {
		SharedPreferences sp = getSharedPreferences("login_info",
				MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("rp_phone", rp_phone);
		edit.putString("rp_uid", rp_uid);
		edit.putString("rp_access_token", rp_access_token);
		edit.commit();
	}

	
	@Override
	public void onResume() {
	    super.onResume();
		MobclickAgent.onPageStart("忘记密码");
		MobclickAgent.onResume(this);
		// 百度
		StatService.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("忘记密码");
		MobclickAgent.onPause(this);
		// 百度
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Stops pending ticks so that runOnUiThread does not update views after the activity is
		// gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			overridePendingTransition(R.anim.push_left_in,R.anim.out);
			break;
		case R.id.cancle_code:
		code.setText("");

			break;
		case R.id.cancle_password:
		new_pword.setText("");
			break;
		// A fresh timestamp and token are built for the code request, then the link is made
		// unclickable and the countdown starts; a fast repeat click does nothing.
		case R.id.daojishi:// 用于限制防止快速多次点击
			if (!SomeUtil.isFastClick()) {
				timestamp = String.valueOf(System.currentTimeMillis() / 1000);
				token = SomeUtil.getMd5("RP" + appkey + appsecret + phone
						+ timestamp);
				getCode();
				daojishi.setClickable(false);
				daojishi.setTextColor(getResources().getColor(R.color.black));
				daojishi();
			}
			break;
		case R.id.forget_password_commit:
			// 用于限制防止快速多次点击
			if (!SomeUtil.isFastClick()) {
				submitLogin();
			}
			break;

		default:
			break;
		}
	}
}
