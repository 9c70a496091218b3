/*
 * Application object that sets up global services at start and tracks open activities. onCreate
 * configures the Universal Image Loader and reads the saved login token into AppFlag. It also
 * records the network state, starts the Meiqia chat SDK, registers with Tencent XG push, listens
 * for connectivity changes and registers MessageReceiver for new chat messages. Screens add
 * themselves to activitys and webactivitys so the finish helpers can close them by position from
 * the top. exit closes all tracked activities and then ends the process.
 */
package com.rp.repai.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.meiqia.core.MQManager;
import com.meiqia.core.callback.OnInitCallback;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.meiqia.meiqiasdk.uilimageloader.UILImageLoader;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.repai.hulala.R;
import com.rp.repai.CustomizedMQConversationActivity;
import com.rp.repai.dataload.DataParsing;
import com.rp.repai.util.AppFlag;
import com.rp.repai.util.HttpUrl;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.util.LinkedList;
import java.util.List;

public class MyApplication extends Application {
	/**
	 * Ordered oldest first, and the finish helpers treat the last element as the top screen.
	 * Entries are never removed here, so finished activities stay in the list.
	 */
	public List<Activity> activitys = null;
	public List<Activity> webactivitys = null;
	DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.stub).showImageForEmptyUri(R.drawable.stub).showImageOnFail(R.drawable.stub).build();
	public static int mNetWorkState;
	public static class Config {
		public final static boolean DEVELOPER_MODE = false;
	}
	/**
	 * When called with more than three tracked activities and a top that is none of the first
	 * three, this relaunches the app. With three or fewer it finishes every tracked activity and
	 * exits.
	 */
	private Thread.UncaughtExceptionHandler restartHandler = new Thread.UncaughtExceptionHandler() {
		public void uncaughtException(Thread thread, Throwable ex) {
			Log.i("message","uncaughtException");
			Log.i("message","ex.toString()=="+ex.toString());

			if (activitys.size() > 3) {
				if(activitys.get(activitys.size()-1) !=activitys.get(0)&&activitys.get(activitys.size()-1) !=activitys.get(1)&&activitys.get(activitys.size()-1) !=activitys.get(2)){
					restartApp();
				}
			} else {
				exit();
			}
		}
	};
	private String token;

	@Override
	public void onCreate() {
		initImageLoader(getApplicationContext());

		super.onCreate();
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

			@Override
			public void onActivityStopped(Activity activity) {

			}

			@Override
			public void onActivityStarted(Activity activity) {
				// While a conversation screen is started, the new-message receiver is unregistered
				// so chat messages do not also raise notifications. It is registered again when
				// that screen is destroyed.
				if (activity instanceof MQConversationActivity) {
					LocalBroadcastManager.getInstance(activity).unregisterReceiver(messageReceiver);
				}
				if (activity instanceof CustomizedMQConversationActivity) {
					LocalBroadcastManager.getInstance(activity).unregisterReceiver(messageReceiver);
				}
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

			}

			@Override
			public void onActivityResumed(Activity activity) {

			}

			@Override
			public void onActivityPaused(Activity activity) {

			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				if (activity instanceof MQConversationActivity) {
					LocalBroadcastManager.getInstance(activity).registerReceiver(messageReceiver, intentFilter);
				}
				if (activity instanceof CustomizedMQConversationActivity) {
					LocalBroadcastManager.getInstance(activity).registerReceiver(messageReceiver, intentFilter);
				}
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}
		});

		// The login flag depends only on whether a stored rp_access_token exists, not on its
		// value.
		SharedPreferences preferences = this.getSharedPreferences("login_info", Context.MODE_PRIVATE);
		String data = preferences.getString("rp_access_token", null);
		if (data != null) {
			AppFlag.setIsLogin(true);
		} else {
			AppFlag.setIsLogin(false);
		}
		instance = this;
		mNetWorkState = NetUtil.getNetworkState(this);
		// 美洽
		MQManager.setDebugMode(true);
		MQConfig.init(this, "YOUR_MEIQIA_APP_KEY", new UILImageLoader(),new OnInitCallback() {
			@Override
			public void onSuccess(String clientId) {

			}
			@Override
			public void onFailure(int code, String message) {

			}
		});

		// 信鸽推送
				XGPushManager.registerPush(getApplicationContext(),new XGIOperateCallback() {
					@Override
					public void onSuccess(Object data, int flag) {
						Log.i("message","data＝＝"+data.toString());
						// The device token is kept in a field and then sent to the app server
						// along with the current access token.
						token = data.toString();
						sendXingeToken(AppFlag.getAccess_token());
					}
					@Override
					public void onFail(Object data, int errCode, String msg) {

					}
				});

		regist();
		// The receiver and filter are assigned here. The lifecycle callbacks read them only when
		// an activity starts or is destroyed, which comes after onCreate returns.
		messageReceiver =  new MessageReceiver();
		intentFilter = new IntentFilter();
		intentFilter .addAction("new_msg_received_action");
		LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, intentFilter);
	}

	/**
	 * Does nothing without an access token. Otherwise it uploads on a new thread, using the token
	 * field stored by the push callback, and only prints any failure.
	 */
	public void sendXingeToken(final String access_token) {
		if(access_token!=null) {
			Log.i("message","自己的服务器信鸽推送注册");
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Log.i("message","完成地址＝＝"+HttpUrl.XINGE);
						new DataParsing().sendXinge(HttpUrl.XINGE + "&token=" + token+"&access_token="+access_token,getApplicationContext());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	public static MyApplication instance;
	public Activity tempActivity;
	public MessageReceiver messageReceiver;
	public IntentFilter intentFilter;
	private NetBroadcastReceiver netReceiver;

	/**
	 * The lists are created in the constructor, so they also exist in any object that getInstance
	 * builds itself.
	 */
	public MyApplication() {
		activitys = new LinkedList<Activity>();
		webactivitys = new LinkedList<Activity>();
	}

	public static MyApplication getInstance() {
		// Returns the object stored by onCreate. If it is called earlier, it constructs a separate
		// MyApplication that is not the running application.
		if (null == instance) {
			instance = new MyApplication();
		}
		return instance;
	}

	// 注册广播（网络状态的）
	private void regist() {
		netReceiver = new NetBroadcastReceiver();

		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		this.registerReceiver(netReceiver, filter);
	}

	public void addActivity(Activity activity) {
		// The same activity is not added twice: the contains check is skipped only when the list
		// is empty.
		if (activitys != null && activitys.size() > 0) {
			if (!this.activitys.contains(activity)) {
				this.activitys.add(activity);
			}
		} else {
			this.activitys.add(activity);
		}
	}

	public void addWebActivity(Activity activity) {
		if (activity != null) {
			webactivitys.add(activity);
		}
	}

	public void finishwebActivity() {
		if (webactivitys != null && webactivitys.size() > 0) {
			for (Activity activi : this.webactivitys) {
				activi.finish();
			}
		}
	}

	/**
	 * Finishes num + 1 activities from the top, and does nothing unless there are more than num
	 * entries. With 5 entries and num 1, indices 4 and 3 are finished.
	 */
	public void finishActivity(int num) {
		if (activitys != null && activitys.size() > num) {
			for (int i = 0; i <= num; i++) {
				activitys.get(activitys.size() - i - 1).finish();
			}

		}
	}


	/**
	 * Finishes only the activity num places below the top. num 0 finishes the top, and with 5
	 * entries num 2 finishes index 2.
	 */
	public void finishLastActivity(int num) {
		if (activitys != null && activitys.size() > num) {
           activitys.get(activitys.size() - num - 1).finish();
		}
	}
	public void finishOneActivity() {
		// Requires setTempActivity to have been called first, because tempActivity starts as null.
		tempActivity.finish();
	}
	public void setTempActivity(Activity activity) {
		tempActivity = activity;
	}

	public void exit() {

		if (activitys != null && activitys.size() > 0) {
			for (Activity activity : this.activitys) {
				activity.finish();
			}
		}
		// Ends the process right after finish is requested on each tracked activity.
		System.exit(0);
	}

	public void restartApp() {
		Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
		// Starts the launch screen with FLAG_ACTIVITY_CLEAR_TOP, then kills the current process so
		// the app comes back in a new process.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static void initImageLoader(Context context) {

		// Loads images below normal thread priority, keeps one cached size per image in memory,
		// names disk files by MD5 and serves the newest requests first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);
	}

}
