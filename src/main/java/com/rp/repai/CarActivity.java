/*
 * Shows the logged-in user's cart page in a web view inside the bottom-tab host. onCreate only
 * prepares the view. onResume loads the page whenever the token in AppFlag differs from the one
 * last loaded, so the page follows account changes.
 */
package com.rp.repai;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.repai.hulala.R;
import com.rp.repai.application.BasicActivity;
import com.rp.repai.myview.X5WebView;
import com.rp.repai.util.AppFlag;
import com.rp.repai.util.HttpUrl;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 购物车标签页: 用户的购物车网页 (只有登录后才会打开).
 */
public class CarActivity extends BasicActivity {
	private X5WebView web;
	/**
	 * Token used for the last load. It is null until the first resume that finds a token, which
	 * makes that resume load the page.
	 */
	private String access_token;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		findViewById(R.id.imageBack).setVisibility(View.GONE);
		final TextView titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText("购物车");
		final ProgressBar progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		web = (X5WebView) findViewById(R.id.webView);
		web.getSettings().setJavaScriptEnabled(true);
		// Links open inside this view, since each URL is loaded here and true is returned. The
		// spinner hides once a page finishes.
		web.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar1.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 换了账号时重新加载购物车
		if (AppFlag.getAccess_token() != null && !AppFlag.getAccess_token().equals(access_token)) {
			// The token is stored before loading, so a later resume with the same token does not
			// reload the page.
			access_token = AppFlag.getAccess_token();
			web.loadUrl(HttpUrl.car + "&access_token=" + access_token);
		}
	}
}
