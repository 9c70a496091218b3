/*
 * Static helpers used across the app: a repeat-click check, a null-or-empty string test, the
 * installed version name, a lowercase hex MD5, a network type label, phone number grouping and an
 * oval crop of a bitmap. The only shared state is lastClickTime, which every isFastClick call
 * reads and overwrites, so all callers are checked against one common time.
 */
package com.rp.repai.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import java.security.MessageDigest;

/**
 * 常用工具方法
 */
public class SomeUtil {

	/**
	 * Uptime in milliseconds of the previous isFastClick call. It starts at 0, so the first call
	 * measures the whole time since boot, normally far above 500ms, and returns false.
	 */
	private static long lastClickTime;

	/** 防止重复点击: 距上次点击不到 500ms 时返回 true, 调用方忽略这次点击 */
	public static boolean isFastClick() {
		// elapsedRealtime never goes backwards when the wall clock changes. The interval > 0 test
		// turns away only the case of two calls in the same millisecond.
		long time = SystemClock.elapsedRealtime();
		long interval = time - lastClickTime;
		// The time is stored even when the click is turned away. Taps 300ms apart therefore keep
		// being refused, because each one is measured from the tap just before it, not from the
		// last accepted one.
		lastClickTime = time;
		return interval > 0 && interval < 500;
	}

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** 当前应用的版本名 */
	public static String GetVersion(Context context) {
		try {
			// Any exception from the package lookup yields an empty string instead of reaching the
			// caller.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/** 32 位小写 MD5 */
	public static String getMd5(String str) {
		try {
			// The UTF-8 bytes are hashed. A null str throws NullPointerException, which the catch
			// below wraps in a RuntimeException.
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking turns a negative byte such as -1 into 255, printed "ff". Padding keeps
				// 0x0a as "0a", so the result is always 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** 网络类型: wifi, mobile, 或 none */
	public static String getNetType(ConnectivityManager manager, Context context) {
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "none";
		}
		// Any connected network that is not Wi-Fi is reported as "mobile".
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}

	/** 手机号格式化为 "xxx xxxx xxxx" */
	public static StringBuilder phoneFormat(String phone) {
		// Spaces are stripped first so input that is already grouped gets regrouped: "138 0013
		// 8000" becomes "13800138000" and then "138 0013 8000". Shorter input only gets the gaps
		// it reaches: "1380" becomes "138 0".
		String digits = phone.replace(" ", "");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < digits.length(); i++) {
			if (i == 3 || i == 7) {
				sb.append(' ');
			}
			sb.append(digits.charAt(i));
		}
		return sb;
	}

	/** 圆形头像 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		canvas.drawOval(new RectF(rect), paint);
		// The oval is drawn first as the destination. SRC_IN then keeps the bitmap's pixels only
		// where the oval is opaque, so the corners turn transparent. A bitmap that is not square
		// gives an ellipse.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
