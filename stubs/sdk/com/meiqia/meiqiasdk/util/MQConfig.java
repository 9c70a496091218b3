package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.meiqia.core.callback.OnInitCallback;

import java.util.UUID;

/**
 * Stand-in for MeiQia's MQConfig (the customer-service chat SDK is not served). init answers
 * onSuccess later, on the main thread, with this install's client id (made once and kept).
 */
public class MQConfig {

	public static void init(Context context, String appKey, MQImageLoader imageLoader,
			final OnInitCallback callback) {
		SharedPreferences prefs = context.getSharedPreferences("meiqia", Context.MODE_PRIVATE);
		String clientId = prefs.getString("client_id", null);
		if (clientId == null) {
			clientId = UUID.randomUUID().toString();
			prefs.edit().putString("client_id", clientId).commit();
		}
		Log.i("MQConfig", "init " + appKey + " client " + clientId);
		final String id = clientId;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(id);
			}
		});
	}
}
