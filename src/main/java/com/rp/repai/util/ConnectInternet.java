/*
 * Answers connectivity questions from the active network: whether it is connected at all, over
 * Wi-Fi, or over mobile data. It can also show a toast when there is no connection.
 */
package com.rp.repai.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * 网络状态判断
 */
public class ConnectInternet {

	private static NetworkInfo activeInfo(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and a missing active network both come back as null, which
		// every check below treats as not connected.
		return manager == null ? null : manager.getActiveNetworkInfo();
	}

	public static boolean isConnectInternet(Context context) {
		NetworkInfo info = activeInfo(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = activeInfo(context);
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isMobileConnected(Context context) {
		NetworkInfo info = activeInfo(context);
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/** 没有网络时提示用户 */
	public static void testNetwork(Context context) {
		if (!isConnectInternet(context)) {
			Toast.makeText(context, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
		}
	}
}
