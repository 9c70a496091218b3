/*
 * Shows a single web page in an X5WebView, taking the url from the "url" extra, with a title bar
 * that follows page titles and a swipe-refresh wrapper. onCreate registers the activity with
 * MyApplication, finds the views in init and reads the url. loadWeb then loads the page if AppFlag
 * reports a connection, and allListener attaches the handlers. The WebViewClient keeps every
 * navigation inside this view except weixin: links, which gotoWei hands to an installed app. It
 * also drives the progress bar, the refresh spinner and the cancel button, while any download is
 * passed to DownloadApkService and the screen is closed.
 */
package com.rp.repai;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.repai.hulala.R;
import com.rp.repai.application.MyApplication;
import com.rp.repai.myhelper.AppInfoHelper;
import com.rp.repai.myservice.DownloadApkService;
import com.rp.repai.myview.X5WebView;
import com.rp.repai.util.AppFlag;
import com.rp.repai.utils.lib.app.SwipeBackActivity;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class WebTwoActivity extends SwipeBackActivity {
    private X5WebView web;
    private String urls;
    private String urlFromShouye;
    /**
     * Page name passed to the analytics calls in onResume and onPause.
     */
    private String actStats = "商品";
    private String access_token;
    private ImageView imageBack;
    private TextView titleCancle;
    private TextView titleText;
    private ProgressBar progressBar1;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Collects every non-empty title the page reports, in the order received.
     */
    List<String> mList = new ArrayList<String>();

    String aliPayResault = "0";
    /**
     * Reset to 0 after each finished page and set to 1 when the finished url contains the item
     * view address.
     */
    int tempInt = 0;
    int tempInt2 = 0;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        PushAgent.getInstance(getApplicationContext()).onAppStart();
        access_token = AppFlag.getAccess_token();
        MyApplication.getInstance().addActivity(WebTwoActivity.this);
        MyApplication.getInstance().addWebActivity(WebTwoActivity.this);
        init();
        getIntentData();

        loadWeb();
        allListener();

    }

    private void loadWeb() {

        MobclickAgent.updateOnlineConfig(this);//获取配置在线参数
        String js_value = MobclickAgent.getConfigParams(this, "js_value");

        if (js_value != null && "".equals(js_value)) {
        }
        web.getSettings().setJavaScriptEnabled(true);
        web.setDrawingCacheEnabled(true);
        web.canGoBackOrForward(10);
        // When there is no connection, nothing is loaded and the view stays blank.
        if (AppFlag.getIsConnectInternet()) {
            web.loadUrl(urls);
        }

        web.clearHistory();

    }

    private void getIntentData() {
        urls = getIntent().getStringExtra("url");

    }

    private void init() {
        imageBack = (ImageView) findViewById(R.id.imageBack);
        titleCancle = (TextView) findViewById(R.id.titleCancle);
        titleText = (TextView) findViewById(R.id.titleText);
        web = (X5WebView) findViewById(R.id.webView);
        progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        // 下拉刷新时重新加载网页
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                if (AppFlag.getIsConnectInternet()) {
                    web.reload();
                }

            }
        });

        // The pull gesture starts disabled, but the refresh listener above stays attached.
        swipeLayout.setEnabled(false);
        // 设置下拉圆圈上的颜色，红色、白色
        swipeLayout.setColorScheme(android.R.color.holo_red_light,
                android.R.color.white,
                android.R.color.holo_red_light,
                android.R.color.white);
        MobclickAgent.onEvent(this, "productclick");

    }

    //所有监听事件
    private void allListener() {
        web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                if (title != null) {
                    if (title.length() > 0) {
                        titleText.setText(title);
                        mList.add(title);// 网页标题变化时记录
                    }
                }
            }
        });

        // 只有ACTION_UP时才允许swipeLayout拦截触摸事件
        web.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The parent may intercept touches only on ACTION_UP, so dragging inside the page
                // scrolls it instead of triggering a refresh. Returning false lets the web view
                // still handle every event.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    swipeLayout.requestDisallowInterceptTouchEvent(false);
                } else {
                    swipeLayout.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });

        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (!url.contains("repai://weixin_pay/orderid/")) {
                    progressBar1.setVisibility(View.GONE);
                }

                // The progress bar is hidden for every finished url, and any refresh spinner is
                // stopped.
                progressBar1.setVisibility(View.GONE);
                swipeLayout.setRefreshing(false);
                super.onPageFinished(view, url);

                // Shows the cancel button whenever the view has back history. The item-page check
                // below can then hide it again.
                judgeCancle();
                tempInt = 0;

                if (url.contains("http://m.shop.example/item/view/id")) {
                    titleCancle.setVisibility(View.GONE);
                    tempInt = 1;
                }

            }

            public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
                progressBar1.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);


            }

            // Returning true keeps every navigation out of the system's hands. A url containing
            // weixin: is not loaded and goes to gotoWei instead; any other url is loaded in this
            // same view.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("xsggsx", url);
                if (url.contains("weixin:")) {
                    gotoWei("com.tencent.mm", "微信");
                } else {
                    web.loadUrl(url);
                }
                return true;


            }
        });

        //返回
        imageBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();

            }
        });
        titleCancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.out);
            }
        });

        web.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Toast.makeText(WebTwoActivity.this, "正在后台开始下载……", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(WebTwoActivity.this, DownloadApkService.class);
                intent.putExtra("url", url);
                startService(intent);
                finish();
            }
        });
    }

    /**
     * Checks installation first. If starting the launch intent throws for any reason, a toast asks
     * the user to check the install instead.
     */
    private void gotoWei(String packageName, String name) {
        AppInfoHelper appInfoHelper = new AppInfoHelper();
        if (!appInfoHelper.isInstalledOfApp(this, packageName)) { //未安装
            Toast.makeText(this, name + "未安装！", Toast.LENGTH_SHORT).show();
        } else {// 已安装
            Toast.makeText(this, name + "跳转中……", Toast.LENGTH_SHORT).show();
            try {
                startActivity(getPackageManager().getLaunchIntentForPackage(packageName));
            } catch (Exception e) {
                Toast.makeText(this, name + "请检查" + name + "是否安装！",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void onResume() {
        super.onResume();
        // The token is read again on every resume because a login on another screen may have
        // changed it.
        access_token = AppFlag.getAccess_token();
        MobclickAgent.onPageStart(actStats);
        StatService.onResume(this);

    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(actStats);
        StatService.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        access_token = AppFlag.getAccess_token();
        // Only result code 1 with a non-null Intent loads a new page, built from urlFromShouye
        // followed by the returned "url" string.
        if (resultCode == 1) {

            if (data != null) {
                String url = urlFromShouye + data.getStringExtra("url");
                web.loadUrl(url);
            }
        }
    }

    /**
     * The cancel button is visible exactly when the web view can go back.
     */
    private void judgeCancle() {
        if (web.canGoBack()) {
            titleCancle.setVisibility(View.VISIBLE);
        } else {
            titleCancle.setVisibility(View.GONE);
        }
    }
}
