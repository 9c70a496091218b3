package com.tencent.stat;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Tencent MTA statistics' StatService (not served). Calls are only logged.
 */
public class StatService {

	public static void onResume(Context context) {
		Log.i("MtaStatService", "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.i("MtaStatService", "onPause " + context.getClass().getSimpleName());
	}
}
