/*
 * Keeps MyApplication.mNetWorkState current: on each connectivity-change broadcast it recomputes
 * the state through NetUtil. Other actions are ignored.
 */
package com.rp.repai.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * 网络变化时更新 MyApplication.mNetWorkState.
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			MyApplication.mNetWorkState = NetUtil.getNetworkState(context);
		}
	}
}
