/*
 * A plain X5 WebView subclass that layouts can inflate through its two-argument constructor.
 */
package com.rp.repai.myview;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * 应用内的 X5 浏览器控件, 在布局中声明.
 */
public class X5WebView extends WebView {

	public X5WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
