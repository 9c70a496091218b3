/*
 * Lets the user edit a birth date typed into three year, month and day fields, checks it, and
 * saves it to the server as a yyyy-MM-dd query parameter. init fills the fields from the "birth"
 * extra and wires the buttons. A save click runs jurdgeNumber and, if the date passes,
 * requestSaveInfo, which builds the URL on the UI thread and calls DataParsing on a new thread.
 * That thread stores the reply in status before posting 3004, so handler reads status only after
 * it is written. When status is "true", the new date goes back to the caller as the "result" extra
 * with RESULT_OK.
 */
package com.rp.repai;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class MyInfoBirthActivity extends SwipeBackActivity {

	private ImageView back;
	private Button save;
	private String access_token;
	private TextView titleText;
	private DataParsing dataParsing = new DataParsing();
	private String newBirth;// 用户新修改的生日
	private String status;
	private TextView nian;
	private TextView yue;
	private TextView ri;
	/**
	 * Written only by jurdgeNumber and read by the save click right after it; it reflects only the
	 * most recent check.
	 */
	private boolean dateValid = false;
	/**
	 * Built without a Looper argument, so it binds to the thread that creates the activity, the
	 * main thread, where the toasts and finish must run.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 3004 is sent only after the save request returns; HANDLE_ERROR comes from a
			// failed request.
			case SomeFlagCode.HANDLE_ERROR:
				Toast.makeText(MyInfoBirthActivity.this, "保存失败，请检查网络连接",
						Toast.LENGTH_SHORT).show();
				break;
			case 3004:
				// 保存成功则返回新生日并关闭页面
				if ("true".equals(status)) {
					Toast.makeText(MyInfoBirthActivity.this, "保存成功",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.putExtra("result", newBirth);
					setResult(Activity.RESULT_OK, intent);
					finish();
					overridePendingTransition(R.anim.push_left_in, R.anim.out);
				} else {
					Toast.makeText(MyInfoBirthActivity.this, "保存失败，请检查网络连接",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_day);
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		MyApplication.getInstance().addActivity(this);
		access_token = AppFlag.getAccess_token();
		init();
	}

	private void init() {
		// The "birth" extra must be non-null and at least ten characters in yyyy-MM-dd layout,
		// because the fixed subSequence ranges below read it; e.g. "1990-07-15" fills 1990, 07 and
		// 15.
		newBirth = getIntent().getStringExtra("birth");
		nian = (EditText) findViewById(R.id.nian);
		yue = (EditText) findViewById(R.id.yue);
		ri = (EditText) findViewById(R.id.ri);

		nian.setText(newBirth.subSequence(0, 4));
		yue.setText(newBirth.subSequence(5, 7));
		ri.setText(newBirth.subSequence(8, 10));
		back = (ImageView) findViewById(R.id.titleBack);
		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText("修改生日");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.out);
			}
		});
		save = (Button) findViewById(R.id.save);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!SomeUtil.isFastClick()){
				// The returned Boolean is ignored; the outcome is read from the dateValid field
				// this call sets.
				jurdgeNumber();
				if (dateValid) {
					requestSaveInfo();
				} else {
					Toast.makeText(getApplicationContext(), "年月日输入有误！",
							Toast.LENGTH_LONG).show();
				}
				}
			}
		});
	}

	/*
	 * 上传个人中心信息
	 */
	private void requestSaveInfo() {
		// Single-digit month and day are zero-padded so the saved value keeps the layout init
		// parses; year 1990, month "7" and day "5" give "1990-07-05".
		String month = yue.getText().toString().trim();
		if (month.length()==1) {
			month="0"+month;
		}
		String day = ri.getText().toString().trim();
		if (day.length()==1) {
			day="0"+day;
		}
		newBirth = nian.getText().toString().trim()+"-"+month+"-"+day;

		if (newBirth.length() > 0) {
			final String birthURL = HttpUrl.addnick_sex_birth + "?access_token="
					+ access_token + "&rp_birthday=" + newBirth;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// The network call runs off the UI thread; status is assigned before 3004
						// is posted.
						status = dataParsing.getSaveInfoStatus(
								MyInfoBirthActivity.this, birthURL);
						handler.sendMessage(handler.obtainMessage(3004));
					} catch (Exception e) {
						handler.sendMessage(handler.obtainMessage(SomeFlagCode.HANDLE_ERROR));
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			Toast.makeText(MyInfoBirthActivity.this, "请正确输入新名称",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 判断输入的年月日是否合法
	 * @return
	 */
	private Boolean jurdgeNumber() {
		// Cleared first so that every early return below reports an invalid date.
		dateValid = false;

		int number_nian;
		int number_yue;
		int number_ri;
		try {
			number_nian = Integer.parseInt(nian.getText().toString().trim());
			number_yue = Integer.parseInt(yue.getText().toString().trim());
			number_ri = Integer.parseInt(ri.getText().toString().trim());
		} catch (NumberFormatException e) {
			// An empty or non-numeric field ends the check here.
			return dateValid;
		}

		// Accepted ranges: year above 1900, month 1 to 12, day 1 to 29 in February and 1 to 31
		// otherwise; 1990-02-15 passes, 1900-05-01 fails on the year.
		if (number_nian > 1900) {
			if (number_yue > 0 && number_yue < 13) {
				if (number_yue == 2) {
					if (number_ri > 0 && number_ri < 30) {
						dateValid = true;
					}
				} else {
					if (number_ri > 0 && number_ri < 32) {
						dateValid = true;
					}
				}

			}

		}
		return dateValid;
	}

}
