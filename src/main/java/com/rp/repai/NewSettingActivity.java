/*
 * Settings screen that offers logout. The button is shown only when AppFlag holds a token, and a
 * tap, after the fast-click check, starts a worker that calls the logout URL through DataParsing.
 * The main-thread handler then clears the stored token and login state and closes the screen, or
 * shows a network error. Local state is cleared only after the server returns a non-null status.
 */
package com.rp.repai;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.repai.hulala.R;
import com.rp.repai.dataload.DataParsing;
import com.rp.repai.util.AppFlag;
import com.rp.repai.util.HttpUrl;
import com.rp.repai.util.SomeFlagCode;
import com.rp.repai.util.SomeUtil;
import com.rp.repai.utils.lib.app.SwipeBackActivity;

/**
 * 设置: 退出登录.
 */
public class NewSettingActivity extends SwipeBackActivity {

	private DataParsing dataParsing = new DataParsing();

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SomeFlagCode.HANDLE_OUT:
				// 退出成功: 清除本地登录信息
				getSharedPreferences("login_info", Context.MODE_PRIVATE).edit()
						.remove("rp_access_token").commit();
				// AppFlag is what other screens read at runtime, for example the token check in
				// the coin-shop tap handler, so it is cleared as well.
				AppFlag.setAccess_token(null);
				AppFlag.setIsLogin(false);
				Toast.makeText(NewSettingActivity.this, "已退出登录", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case SomeFlagCode.HANDLE_ERROR:
				Toast.makeText(NewSettingActivity.this, "请检查网络连接", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		((ImageView) findViewById(R.id.titleBack)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.out);
			}
		});
		Button logout = (Button) findViewById(R.id.logout);
		// Visibility is set once, at creation, from the current token.
		logout.setVisibility(AppFlag.getAccess_token() == null ? View.GONE : View.VISIBLE);
		logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!SomeUtil.isFastClick()) {
					logout();
				}
			}
		});
	}

	private void logout() {
		new Thread(new Runnable() {
			public void run() {
				try {
					String status = dataParsing.getOutStatus(getApplicationContext(),
							HttpUrl.LOGOUT + "&access_token=" + AppFlag.getAccess_token());
					// Any non-null status counts as success; its content is not checked.
					if (status == null) {
						handler.sendEmptyMessage(SomeFlagCode.HANDLE_ERROR);
					} else {
						handler.sendEmptyMessage(SomeFlagCode.HANDLE_OUT);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(SomeFlagCode.HANDLE_ERROR);
				}
			}
		}).start();
	}
}
