/*
 * Keeps process-wide static state shared across screens: the login token and flags, and the bottom
 * navigation's RadioGroup and TabHost. It also holds one image loader with its display options,
 * plus helpers for screen width and connectivity.
 */
package com.rp.repai.util;

import android.content.res.Resources;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rp.repai.application.MyApplication;

/**
 * 全局状态: 登录令牌、登录标记、头像地址、底部导航的 RadioGroup 和 TabHost.
 */
public class AppFlag {

	private static String access_token = null;
	private static boolean isLogin = false;
	private static String portrait_url = null;
	private static RadioGroup radioGroup;
	private static TabHost tabHost;

	/**
	 * The shared ImageLoader must be initialised with a configuration before it displays anything.
	 * The options below keep loaded images in both the memory and disk caches.
	 */
	public static ImageLoader imageLoader = ImageLoader.getInstance();
	public static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	public static String getAccess_token() {
		return access_token;
	}

	public static void setAccess_token(String access_token) {
		AppFlag.access_token = access_token;
	}

	public static void setIsLogin(boolean isLogin) {
		AppFlag.isLogin = isLogin;
	}

	public static void setPortrait_url(String portrait_url) {
		AppFlag.portrait_url = portrait_url;
	}

	/** 屏幕宽度(px), 在 Activity 创建之前也可读取. */
	public static int getPhoneWidth() {
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	/** 当前是否联网, 按连接状态回答. */
	public static boolean getIsConnectInternet() {
		// Uses the application instance as the Context, so callers need not pass one.
		return ConnectInternet.isConnectInternet(MyApplication.getInstance());
	}

	public static RadioGroup getRadioGroup() {
		return radioGroup;
	}

	public static void setRadioGroup(RadioGroup radioGroup) {
		AppFlag.radioGroup = radioGroup;
	}

	public static TabHost getTabHost() {
		return tabHost;
	}

	public static void setTabHost(TabHost tabHost) {
		AppFlag.tabHost = tabHost;
	}
}
