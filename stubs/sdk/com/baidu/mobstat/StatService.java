package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Baidu mobile statistics' StatService (the served jar fails bytecode verification).
 * Calls are only logged.
 */
public class StatService {

	public static void onResume(Context context) {
		Log.i("BaiduStatService", "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.i("BaiduStatService", "onPause " + context.getClass().getSimpleName());
	}
}
