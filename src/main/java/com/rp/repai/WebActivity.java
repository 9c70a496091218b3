/*
 * In-app browser. onCreate reads the "url" and optional "titleContent" extras and sets up a
 * JavaScript-enabled web view. Its clients keep link navigation inside the view, hide the spinner
 * when a page finishes and, when no title was fixed, take the title from each page. The url is
 * then loaded, and the back button closes the screen with the slide-out animation.
 */
package com.rp.repai;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.repai.hulala.R;
import com.rp.repai.myview.X5WebView;
import com.rp.repai.utils.lib.app.SwipeBackActivity;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 应用内网页: 商品、广告、签到、订单等页面.
 */
public class WebActivity extends SwipeBackActivity {
	private X5WebView web;
	private TextView titleText;
	private ProgressBar progressBar1;
	/**
	 * Taken from the "titleContent" extra. When set, it is kept and page titles are ignored.
	 */
	private String titleContent;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		web = (X5WebView) findViewById(R.id.webView);
		titleText = (TextView) findViewById(R.id.titleText);
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		titleContent = getIntent().getStringExtra("titleContent");
		if (titleContent != null) {
			titleText.setText(titleContent);
		}
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView webView, String title) {
				super.onReceivedTitle(webView, title);
				// Empty titles are skipped so the header does not go blank between pages.
				if (titleContent == null && title != null && title.length() > 0) {
					titleText.setText(title);
				}
			}
		});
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
		((ImageView) findViewById(R.id.imageBack)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.out);
			}
		});
		// Loaded last so both clients are in place before the first page starts.
		web.loadUrl(getIntent().getStringExtra("url"));
	}
}
