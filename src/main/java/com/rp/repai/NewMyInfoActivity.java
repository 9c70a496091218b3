/*
 * Shows the signed-in user's profile (nickname, sex, birth date, masked login phone and avatar)
 * from intent extras and shared preferences, and lets the user edit each item. Nickname, sex and
 * birth rows open editor activities with request codes 1, 2 and 3, and onActivityResult copies
 * their "result" extra back into the matching field and label. The avatar URL is fetched on a
 * worker thread and handed to the UI thread through the handler. Changing the avatar runs camera
 * (5) or gallery (4), then the crop action (6); the cropped bitmap is saved as a JPEG under
 * /sdcard/userinfo/ and that file is uploaded.
 */
package com.rp.repai;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.repai.hulala.R;
import com.rp.repai.application.MyApplication;
import com.rp.repai.dataload.DataParsing;
import com.rp.repai.dataload.ImageLoader;
import com.rp.repai.myview.SelectPicPopup;
import com.rp.repai.util.AppFlag;
import com.rp.repai.util.HttpMultipartPost;
import com.rp.repai.util.HttpUrl;
import com.rp.repai.util.SomeFlagCode;
import com.rp.repai.util.SomeUtil;
import com.rp.repai.utils.lib.app.SwipeBackActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Extends SwipeBackActivity; onCreate registers the instance with MyApplication and then sets up
 * views, the avatar fetch and click listeners, in that order.
 */
public class NewMyInfoActivity extends SwipeBackActivity {

	/**
	 * Fallback birth date, shown and used as userBirth when the incoming "birth" extra trims to
	 * exactly four characters.
	 */
	private String initStartDateTime = "2000-01-01";
	private SelectPicPopup spp;// 头像弹出框

	private TextView titleText;
	private ImageView back;
	private ImageView touxiang;
	private TextView alias, sex, birth;
	private String userName, userSex, userBirth;
	private DataParsing dataParsing = new DataParsing();
	private String access_token, user_avatar_url, status, user_avatar;
	public ImageLoader imageLoader = new ImageLoader(this);
	private RelativeLayout onelayout, twolayout, threelayout, fourlayout,
			fivelayout;
	private TextView dengluming;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_new_setuserinfo);
		PushAgent.getInstance(this.getApplicationContext()).onAppStart();
		MyApplication.getInstance().addActivity(this);

		// The token must be read before loadHead, because loadHead builds the avatar URL from it
		// when it is called.
		access_token = AppFlag.getAccess_token();
		init();
		loadHead();
		listener();
	}

	private void init() {
		touxiang = (ImageView) findViewById(R.id.touxiang);
		back = (ImageView) findViewById(R.id.titleBack);
		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText("个人中心");
		alias = (TextView) findViewById(R.id.alias);
		sex = (TextView) findViewById(R.id.sex);
		birth = (TextView) findViewById(R.id.birth);

		dengluming = (TextView) findViewById(R.id.dengluming);
		getDengluming();

		// The launching intent must carry a "birth" extra, since trim() is called on it directly.
		// Any length other than four, for example "1995-06-12", is shown untrimmed as given.
		String temp = getIntent().getStringExtra("birth").trim();
		if (temp.length() != 4) {
			userBirth = getIntent().getStringExtra("birth");
			birth.setText(userBirth);
		} else {
			birth.setText(initStartDateTime);
			userBirth = initStartDateTime;
		}

		// userSex may be null here, in which case JudgeSex leaves the sex label as the layout set
		// it.
		userSex = getIntent().getStringExtra("sex");
		JudgeSex();

		userName = getIntent().getStringExtra("alias");
		alias.setText(userName);

		onelayout = (RelativeLayout) findViewById(R.id.onelayout);
		twolayout = (RelativeLayout) findViewById(R.id.twolayout);
		threelayout = (RelativeLayout) findViewById(R.id.threelayout);
		fourlayout = (RelativeLayout) findViewById(R.id.fourlayout);
		fivelayout = (RelativeLayout) findViewById(R.id.fivelayout);
	}

	/*** 获取用户登录名 */
	public void getDengluming() {
		SharedPreferences sp = this.getSharedPreferences("login_info",
				Context.MODE_PRIVATE);
		String mingzi = sp.getString("rp_phone", "");
		// This keeps the first three and everything from index 7 onward, so "12345678901" becomes
		// "123****8901". A value shorter than seven characters (or none) is shown as stored.
		String trueName = mingzi.length() < 7 ? mingzi : mingzi.substring(0, 3) + "****"
				+ mingzi.substring(7, mingzi.length());
		dengluming.setText(trueName);
	}

	/**
	 * Maps code "1", "2" or "4" to its label, and any other non-null value, for example "3", to
	 * the "secret" label; a null code changes nothing.
	 */
	private void JudgeSex() {
		if (userSex != null) {
			if (("1").equals(userSex)) {
				sex.setText("我是帅哥");
			} else {
				if (("2").equals(userSex)) {
					sex.setText("我是美女");
				} else {
					if (("4").equals(userSex)) {
						sex.setText("我是辣妈");
					} else {
						sex.setText("秘密");
					}
				}
			}
		}
	}

	private void loadHead() { // 获取头像
		// The request URL is HttpUrl.infoUrl with the access token appended directly.
		user_avatar_url = HttpUrl.infoUrl + access_token;
		// getAvatar runs off the main thread; its result reaches the UI only through the handler,
		// which is the one place that loads it into touxiang.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					user_avatar = dataParsing
							.getAvatar(
									NewMyInfoActivity.this.getApplicationContext(),
									user_avatar_url);
					// The avatar URL is stored in a field before HANDLE_HEAD is sent, so the handler
					// reads the finished value.
					handler.sendMessage(handler
							.obtainMessage(SomeFlagCode.HANDLE_HEAD));
				} catch (Exception e) {
					// HANDLE_ERROR has no case in the handler, so a failed fetch just keeps the
					// default avatar.
					handler.sendMessage(handler
							.obtainMessage(SomeFlagCode.HANDLE_ERROR));
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * The handler is created while the activity is constructed on the main thread, so
	 * handleMessage runs on the UI thread and may touch views.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Shows the success toast and opens TabbarActivity with flag 4 only when status equals
			// "true"; any other value, null included, shows the failure toast.
			case 3004:
				if (("true").equals(status)) {
					Toast.makeText(NewMyInfoActivity.this
							.getApplicationContext(), "保存成功",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(NewMyInfoActivity.this
							.getApplicationContext(), TabbarActivity.class);
					intent.putExtra("flag", 4);
					startActivity(intent);
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_left_out);
				} else {
					Toast.makeText(NewMyInfoActivity.this
							.getApplicationContext(), "保存失败，请检查网络连接",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case SomeFlagCode.HANDLE_HEAD:
				// With a null avatar URL nothing is loaded, so touxiang keeps whatever the layout
				// gives it.
				if (user_avatar != null) {
					imageLoader.DisplayImage(user_avatar, NewMyInfoActivity.this,
							touxiang, imageSize, R.drawable.touxiang, "2");
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * This is the target size passed to ImageLoader for the avatar. It is only read when HANDLE_HEAD is
	 * handled, after construction, so declaring it after the handler is fine.
	 */
	private int imageSize = 220;

	private void listener() {
		//返回监听
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Returns result code 2 with an empty intent to the caller before closing.
				NewMyInfoActivity.this.setResult(2, new Intent());
				NewMyInfoActivity.this.finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.out);
			}
		});
		/** 重绘头像 */
		onelayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// isFastClick gates every listener so a rapid double tap does not open two popups
				// or two editor screens.
				if (!SomeUtil.isFastClick()) {
					setUserIcon();
				}
			}
		});
		/** 重绘头像 */
		touxiang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!SomeUtil.isFastClick()) {
					setUserIcon();
				}
			}
		});
		/** 跳转至设置出生日期界面 */
		fourlayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!SomeUtil.isFastClick()) {
					Intent intent = new Intent(NewMyInfoActivity.this
							.getApplicationContext(), MyInfoBirthActivity.class);
					intent.putExtra("birth", userBirth);
					// Request code 3 matches the birth case in onActivityResult; the same pair of
					// actions is bound to both fourlayout and the birth label.
					startActivityForResult(intent, 3);
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_left_out);
				}
			}
		});
		/** 跳转至设置出生日期界面 */
		birth.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!SomeUtil.isFastClick()) {
					Intent intent = new Intent(NewMyInfoActivity.this
							.getApplicationContext(), MyInfoBirthActivity.class);
					intent.putExtra("birth", userBirth);
					startActivityForResult(intent, 3);
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_left_out);
				}
			}
		});

		/** 跳转至设置昵称界面 */
		twolayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!SomeUtil.isFastClick()) {
					Intent intent = new Intent(NewMyInfoActivity.this
							.getApplicationContext(), MyInfoNameActivity.class);
					intent.putExtra("alias", userName);
					// Request code 1 is read back as the new nickname in onActivityResult.
					startActivityForResult(intent, 1);
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_left_out);
				}
			}
		});
		/** 跳转至设置昵称界面 */
		alias.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!SomeUtil.isFastClick()) {
					Intent intent = new Intent(NewMyInfoActivity.this
							.getApplicationContext(), MyInfoNameActivity.class);
					intent.putExtra("alias", userName);
					startActivityForResult(intent, 1);
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_left_out);
				}
			}
		});

		/** 跳转至设置性别界面 */
		threelayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!SomeUtil.isFastClick()) {
					Intent intent = new Intent(NewMyInfoActivity.this
							.getApplicationContext(), MyInfoSexActivity.class);
					intent.putExtra("sex", userSex);
					// Request code 2 is read back as the new sex code and passed through JudgeSex.
					startActivityForResult(intent, 2);
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_left_out);
				}
			}
		});

		/** 跳转至忘记密码界面 */
		fivelayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!SomeUtil.isFastClick()) {
					Intent intent = new Intent(NewMyInfoActivity.this
							.getApplicationContext(), ForgetActivity.class);
					// Started without a request code, so nothing comes back to this screen from
					// the password flow.
					startActivity(intent);
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_left_out);
				}
			}
		});
		/** 跳转至设置性别界面 */
		sex.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!SomeUtil.isFastClick()) {
					Intent intent = new Intent(NewMyInfoActivity.this
							.getApplicationContext(), MyInfoSexActivity.class);
					intent.putExtra("sex", userSex);
					startActivityForResult(intent, 2);
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_left_out);
				}
			}
		});
	}

	/**
	 * 上面交接修改过的信息
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// 接收数据
		if (data != null) {
			// This first switch runs only when data is non-null, and each case also needs extras
			// carrying a "result" string.
			switch (requestCode) {
			case 1:
				userName = data.getExtras().getString("result");
				alias.setText(userName);
				break;
			case 2:
				userSex = data.getExtras().getString("result");
				JudgeSex();
				break;
			case 3:
				userBirth = data.getExtras().getString("result");
				birth.setText(userBirth);
				break;
			}
		}

		// This second switch runs whatever data is; case 4 reads data.getData() and case 5 reads
		// the fixed camera file instead of data.
		switch (requestCode) {
		// 如果是直接从相册获取
		case 4:
			// Any other result code, such as a cancelled pick, leaves the avatar unchanged.
			if (resultCode == RESULT_OK) {
				cropPhoto(data.getData());
			}
			break;
		// 如果是调用相机拍照时
		case 5:
			if (resultCode == RESULT_OK) {
				// Same path that setUserIcon gave the camera as EXTRA_OUTPUT, so the photo is read
				// back from there.
				File temp = new File(Environment.getExternalStorageDirectory()
						+ "/head.jpg");
				cropPhoto(Uri.fromFile(temp));
			}
			break;
		// 取得裁剪后的图片
		case 6:
			if (data != null) {
				// The crop intent sets return-data, so the cropped image comes back as a Bitmap
				// under the "data" extra rather than as a file.
				head = (Bitmap) data.getExtras().getParcelable("data");
				if (head != null) {
					touxiang.setImageBitmap(SomeUtil
							.getRoundedCornerBitmap(head));
					// The bitmap is saved before uploading, because uploadUserIcon reads
					// /sdcard/userinfo/head.jpg, the file written here; unsaved, nothing is uploaded.
					if (setPicToView(head)) {
						uploadUserIcon();
					} else {
						Toast.makeText(this, "头像上传失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** 上传头像 */
	private void uploadUserIcon() {
		// The upload receives the same file path that setPicToView writes, built from the static
		// path field.
		HttpMultipartPost post = new HttpMultipartPost(this);
		post.execute(path + "head.jpg");
	}

	private Bitmap head;// 头像Bitmap
	/**
	 * Shared by setPicToView and uploadUserIcon; both must agree on this folder and on "head.jpg".
	 */
	private static String path = "/sdcard/userinfo/";// sd路径

	/**
	 * 保存裁剪的头像
	 */
	
	private boolean setPicToView(Bitmap mBitmap) {
		// Stays false unless external storage is mounted and compress reports success; a failure
		// while flushing or closing resets it to false.
		boolean saved = false;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File file = new File(path);
			// The mkdirs result is not checked; if the folder cannot be made, the FileOutputStream
			// constructor throws FileNotFoundException and the method returns false.
			file.mkdirs();// 创建文件夹
			String fileName = path + "head.jpg";// 图片名字
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(fileName);
				// Quality 100 is the maximum JPEG quality Bitmap.compress accepts (range 0 to
				// 100).
				saved = mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.flush();
						fos.close();
					} catch (IOException e) {
						saved = false;
						e.printStackTrace();
					}
				}
			}
		}
		return saved;
	}

	public void cropPhoto(Uri uri) {
		// Asks the system crop action for a 1:1 region scaled to 150 by 150 pixels, returned
		// inline, with the result handled as request code 6.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1); // 输出是X方向的比例
		intent.putExtra("aspectY", 1); // 输出是Y方向的比例
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150); // 输出图片大小
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 6);
	}

	// 从相册获取/拍照
	private void setUserIcon() {
		// 实例化SelectPicPopup
		spp = new SelectPicPopup(this, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is dismissed first, so it closes whichever button was tapped,
				// including unknown ids that fall to default.
				spp.dismiss();
				switch (v.getId()) {
				// 如果是拍照
				case R.id.btn_take_photo:
					// The camera writes its full image to head.jpg at the external storage root
					// instead of returning a thumbnail; case 5 then crops that file.
					Intent cameraintent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
							.fromFile(new File(Environment
									.getExternalStorageDirectory(), "head.jpg")));
					startActivityForResult(cameraintent,
							5);
					break;
				// 如果是从相册选择
				case R.id.btn_pick_photo:
					// Picks one image from the shared media store; its Uri comes back under
					// request code 4 and is passed to cropPhoto.
					Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
							null);
					photoPickerIntent.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					startActivityForResult(photoPickerIntent,
							4);
					break;
				default:
					break;
				}
			}
		});
		// 显示窗口
		spp.showAtLocation((View) findViewById(R.id.userinfo), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the one passed to onPageEnd in onPause, so that each start
		// pairs with an end.
		MobclickAgent.onPageStart("个人中心"); // 统计页面
		MobclickAgent.onResume(this);

		/** 百度统计代码 */
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		// Ends the page timing that onResume began, under the same name, then pauses both
		// analytics services.
		super.onPause();
		MobclickAgent.onPageEnd("个人中心");
		MobclickAgent.onPause(this);

		/** 百度统计代码 */
		StatService.onPause(this);
	}
}
