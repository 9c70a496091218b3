/*
 * Lets the user type a phone number, keeps it displayed in the grouped form returned by
 * SomeUtil.phoneFormat, and on the code button strips the spaces and asks the server to send a
 * verification code. The request runs on a background thread, stores the parsed reply in a shared
 * map, and posts a flag to the main-thread handler. The handler shows the reason and, unless the
 * status is "false", opens ForgetDetailActivity with the bare phone number. The button is made
 * unclickable when tapped and made clickable again on every outcome.
 */
package com.rp.repai;

import android.content.Intent;
import android.content.SharedPreferences;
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
import com.rp.repai.util.HttpUrl;
import com.rp.repai.util.SomeFlagCode;
import com.rp.repai.util.SomeUtil;
import com.rp.repai.utils.lib.app.SwipeBackActivity;
import com.rp.repai.vo.LoginBean;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.HashMap;

/**
 * 忘记密码界面
 */
public class ForgetActivity extends SwipeBackActivity implements View.OnClickListener{

	private Button get_code;
	private EditText number;
	private TextView back;
	private ImageView cancle;	
	private String getCodeUrl;
	private LoginBean loginBean = null;

	/**网络请求用的数据*/
	private String	appkey = "YOUR_APP_KEY";
	private String appsecret = "YOUR_APP_SECRET";
	private String phone;
	private String timestamp;
	private String token;
	/**
	 * Replaced by the background thread in getCode and read on the main thread by the handler,
	 * which only receives a message after the assignment.
	 */
	private HashMap<String, String> status = new HashMap<String, String>();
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

	// 加载数据
	Handler handler = new Handler() {
		// Runs on the main thread and handles the two flags posted from getCode.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SomeFlagCode.HANDLE_ERROR:
				showToast("请检查网络连接");
				get_code.setClickable(true);;
				break;
			case SomeFlagCode.HANDLE_CODE:
				// Only the literal "false" counts as failure; any other value, including a missing
				// key, shows the reason and moves to the next screen.
				if("false".equals(status.get("status"))){
					showToast(status.get("reason"));
					get_code.setClickable(true);;
				}else{
				showToast(status.get("reason"));
				// The detail screen starts 1000 ms later, after the reason toast has appeared
				// here; the button stays unclickable until then, so taps during the wait do
				// nothing.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(getApplicationContext(),
								ForgetDetailActivity.class);
						// This is the space-free number built in onClick; ForgetDetailActivity
						// reads it back under the same "phone" key.
						intent.putExtra("phone", phone);
						startActivity(intent);
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_left_out);
						get_code.setClickable(true);;
					}
				}, 1000);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget);
		// 友盟集成
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		MyApplication.getInstance().addActivity(this);
		init();
		listener();
	}
	
	private void listener(){
		cancle.setOnClickListener(this);
		back.setOnClickListener(this);
		get_code.setOnClickListener(this);
	}

	/**
	 * 初始化
	 */
	private void init() {
		number = (EditText) findViewById(R.id.phone_input);
		get_code = (Button) findViewById(R.id.get_code_btn);
		
		back = (TextView) findViewById(R.id.back);
		cancle = (ImageView) findViewById(R.id.cancle);
		//设置编辑框参数
		number.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if(hasFocus){
					
					// On gaining focus the clear icon appears only if there is text; losing focus
					// always hides it.
					if(number.getText().length()>0){
						cancle.setVisibility(View.VISIBLE);
					}
				}else{
					cancle.setVisibility(View.INVISIBLE);
				}
			}
		});
		number.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length()>0){
					cancle.setVisibility(View.VISIBLE);
				}else{
					cancle.setVisibility(View.INVISIBLE);
				}
				// setText below calls this callback again; the cycle stops once phoneFormat
				// returns the text unchanged.
				StringBuilder phoneFormat = SomeUtil.phoneFormat(s.toString());
				if (!phoneFormat.toString().equals(s.toString())) {
					// Cursor placement after reformatting: it starts one past the edit; when a
					// space now sits at the edit point it moves past the space on insert or back
					// over it on delete. Example: typing at start 3 with a space at index 3 and
					// before 0 gives index 5. An ordinary deletion with before 1 gives start.
					int index = start + 1;//光标后移
					if (phoneFormat.charAt(start) == ' ') {
						if (before==0) {
							index++ ;
						}else {
							index--;
						} 
					}else{//字母删除
						if(before==1){
							index--;
						} 
					}
					number.setText(phoneFormat.toString());
					number.setSelection(index);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {								
			}
		});
	}
	
	/**
	 * 获取验证码
	 */
	private void getCode(){
		// Values are joined into the query as they are, without URL encoding; token must be
		// computed for the same phone and timestamp.
		getCodeUrl =HttpUrl.getcode+"?appkey="+appkey
				   +"&phone="+phone
				   +"&timestamp="+timestamp
				   +"&token="+token;
		 new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// The returned map supplies the "status" and "reason" keys read by the
					// handler.
					status = dataParsing.getCodeStatus(ForgetActivity.this, getCodeUrl);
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
		// Writes three keys into the private "login_info" preferences; commit writes
		// synchronously.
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancle:
			number.setText("");
			break;
		case R.id.back:
			finish();
			overridePendingTransition(R.anim.push_left_in,R.anim.out);
			break;
		case R.id.get_code_btn:
			// Made unclickable first; every branch below, or the handler after the request, makes
			// it clickable again.
			get_code.setClickable(false);
			// Rebuilt from the trimmed text with all spaces dropped, e.g. "138 0013 8000" becomes
			// "13800138000".
			phone="";
			if(number.getText().toString().trim().length()>0){
				for (int i = 0; i < number.getText().toString().trim().length(); i++) {
				if(number.getText().toString().trim().charAt(i)!=' '){
					phone += number.getText().toString().trim().charAt(i);
				}
			}} 
			
			timestamp=String.valueOf(System.currentTimeMillis() / 1000);
			// MD5 of "RP" + appkey + appsecret + phone + timestamp, where timestamp is whole
			// seconds.
			token=SomeUtil.getMd5("RP"+appkey+appsecret+phone+timestamp);
			// Only the length is checked, exactly 11 characters after spaces are removed; digits
			// are not verified.
			if(phone.length()==11){
				if(!SomeUtil.isFastClick()){
					getCode();
				}else{
					get_code.setClickable(true);
				}
				
			}else{
				showToast("请输入正确的手机号码！");
				get_code.setClickable(true);;
			}
			break;

		default:
			break;
		}
	}
}
