/*
 * Provides a per-install id kept in preferences, and checks whether a package is installed by
 * asking the package manager for it.
 */
package com.rp.repai.myhelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.UUID;

/**
 * 本机安装的标识(app_oid)与已安装应用的查询.
 */
public class AppInfoHelper {

	/** 本次安装的标识: 第一次调用时生成并保存, 以后不变. */
	public static synchronized String getAppoid(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("app_info", Context.MODE_PRIVATE);
		String oid = prefs.getString("app_oid", null);
		// The method is synchronized, so two first calls cannot create and store two different
		// ids.
		if (oid == null) {
			// A random UUID with its dashes removed, 32 hex characters.
			oid = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("app_oid", oid).commit();
		}
		return oid;
	}

	public boolean isInstalledOfApp(Context context, String packageName) {
		try {
			// A missing package throws NameNotFoundException, which is the "not installed" answer.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
