/*
 * Hosts five child activities as tabs of a TabHost that runs them through a LocalActivityManager,
 * with a row of radio buttons below acting as the tab bar. onCreate reads the saved access token,
 * builds the tabs and publishes the RadioGroup and TabHost through AppFlag. It then picks a
 * starting tab from the "flag" intent extra. Each tab switch gives only the chosen button its
 * selected drawable and stores that tab's number in SomeFlagCode.flag. openWindow fetches pop-up
 * data on a worker thread into mHashMap and passes it to the handler as message 1024, which fills
 * three image views and shows or hides the overlay owlayout. Lifecycle callbacks are forwarded to
 * the LocalActivityManager so the embedded tab activities pause, resume and are destroyed along
 * with this one.
 */
package com.rp.repai;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.repai.hulala.R;
import com.rp.repai.application.MyApplication;
import com.rp.repai.dataload.DataParsing;
import com.rp.repai.dataload.ImageLoader;
import com.rp.repai.util.AppFlag;
import com.rp.repai.util.SomeFlagCode;
import com.rp.repai.util.SomeUtil;

import java.util.HashMap;

@SuppressWarnings("deprecation")
@SuppressLint("NewApi")
public class TabbarActivity extends Activity implements View.OnClickListener {

    private TabHost tabHost;
    private RadioGroup radioGroup;
    private RadioButton radioCar;
    private RadioButton radio_main, radio_rexun, radio_dolla, radio_me;
    /**
     * Owns the embedded tab activities. It must receive the create, pause, resume and destroy
     * dispatches from this activity for the tabs to follow the host's lifecycle.
     */
    private LocalActivityManager mLocalActivityManager;
    /**
     * Read from the "login_info" preferences at creation and read again from AppFlag when the car
     * tab is tapped; null means no token is stored.
     */
    private String access_token;
    private RelativeLayout bottom_layout;
    /**
     * Full-screen pop-up overlay. The handler shows or hides it, and taps on imageView2 or
     * imageView3 hide it again.
     */
    private RelativeLayout owlayout;
    ImageView imageView1, imageView2, imageView3;
    /**
     * Replaced as a whole by openWindow's worker thread. The handler reads the keys is_open,
     * title, cancel_text, message and yes_text, and a tap on imageView3 reads url.
     */
    private HashMap<String, String> mHashMap = new HashMap<String, String>();

    private ImageLoader imageLoader = new ImageLoader(this);
    private DataParsing dataParsing = new DataParsing();
    TelephonyManager telephonyManager;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread. This lets openWindow's worker thread hand results here before any view is
     * touched.
     */
    Handler handler = new Handler() {
        @SuppressWarnings("static-access")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1024:
                    // is_open is parsed as an int: 1 shows the overlay and any other number hides
                    // it. A non-numeric value makes parseInt throw NumberFormatException inside
                    // handleMessage.
                    int isOpen = Integer.parseInt(mHashMap.get("is_open"));
                    if (isOpen == 1) {
                        // The value under "title" is used as the image address for imageView1;
                        // "message" and "yes_text" are used the same way below.
                        imageLoader.DisplayImage(mHashMap.get("title"),
                                TabbarActivity.this, imageView1, 200, 0 , "0");

                        // imageView2, which dismisses the overlay, gets an image here only when
                        // cancel_text equals 取消.
                        if (mHashMap.get("cancel_text") == "取消" || (mHashMap.get("cancel_text")).equals("取消")) {
                            imageLoader.DisplayImage(mHashMap.get("message"),
                                    TabbarActivity.this, imageView2, 200, 0 , "0");
                        }
                        imageLoader.DisplayImage(mHashMap.get("yes_text"),
                                TabbarActivity.this, imageView3, 200, 0 , "0");
                        // The overlay is shown only after all image loads have been requested.
                        owlayout.setVisibility(View.VISIBLE);
                    } else {
                        owlayout.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabbar);

        // Registers this activity with the application singleton's activity list.
        MyApplication.getInstance().addActivity(TabbarActivity.this);

        SharedPreferences mPreferences = getSharedPreferences("login_info", MODE_PRIVATE);
        // The token is copied into AppFlag so that onClick and other screens read one shared
        // value.
        access_token = mPreferences.getString("rp_access_token", null);

        AppFlag.setAccess_token(access_token);

        // The second argument puts the manager in single-activity mode.
        mLocalActivityManager = new LocalActivityManager(this, true);
        // dispatchCreate has to run before tabHost.setup uses the manager and before intent-based
        // tabs are added. It also passes the saved state on to the manager.
        mLocalActivityManager.dispatchCreate(savedInstanceState);
        // Used only by openWindow, which puts the device id into its request.
        telephonyManager = (TelephonyManager) getApplicationContext()
                .getSystemService(Context.TELEPHONY_SERVICE);

        /*
         * 底部高度保持为屏幕宽度的55/360
		*/
        bottom_layout = (RelativeLayout) findViewById(R.id.layout_bottom);
        // The bar is full screen width and width * 55 / 360 tall, using integer division. For
        // example, a width of 720 gives 110 px and a width of 1080 gives 165 px.
        bottom_layout.setLayoutParams(new LinearLayout.LayoutParams(AppFlag.getPhoneWidth(), AppFlag.getPhoneWidth() * 55 / 360));

        tabHost = (TabHost) findViewById(R.id.th);
        // Intent-content tabs need setup with the manager. The tag strings added below must match
        // the tags later passed to setCurrentTabByTag.
        tabHost.setup(mLocalActivityManager);
        // The first tab added becomes the current one unless getIntentData switches away from it.
        tabHost.addTab(tabHost.newTabSpec("main").setIndicator("main").setContent(new Intent(this, ShouyeActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("rexun").setIndicator("rexun").setContent(new Intent(this, ReXunNewActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("dolla").setIndicator("dolla").setContent(new Intent(this, DollaActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("car").setIndicator("car").setContent(new Intent(this, CarActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("me").setIndicator("me").setContent(new Intent(this, MeActivity.class)));

        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        radio_main = (RadioButton) findViewById(R.id.radio_main);
        radio_rexun = (RadioButton) findViewById(R.id.radio_rexun);
        radio_dolla = (RadioButton) findViewById(R.id.radio_dolla);
        radioCar = (RadioButton) findViewById(R.id.radio_car);
        radio_me = (RadioButton) findViewById(R.id.radio_me);

        // Every button sends its click to onClick, which switches the tab by tag.
        radio_main.setOnClickListener(this);
        radio_rexun.setOnClickListener(this);
        radio_dolla.setOnClickListener(this);
        radioCar.setOnClickListener(this);
        radio_me.setOnClickListener(this);

        // Published so that getIntentData and other classes can switch tabs through AppFlag.
        AppFlag.setRadioGroup(radioGroup);
        AppFlag.setTabHost(tabHost);
        owlayout = (RelativeLayout) findViewById(R.id.owlayout);
        imageView1 = (ImageView) findViewById(R.id.imageView1);
        imageView2 = (ImageView) findViewById(R.id.imageView2);
        imageView3 = (ImageView) findViewById(R.id.imageView3);

        // Both calls need the buttons, the AppFlag references and the image views found above, so
        // they have to come last.
        getIntentData();
        openWindowListener();
    }

    /**
     * Wires the overlay: imageView2 closes it, and imageView3 opens the pop-up's url in
     * WebActivity and then closes it. The empty listener on owlayout makes the overlay clickable,
     * so taps on it are consumed and do not reach the tabs underneath.
     */
    private void openWindowListener() {
        imageView2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // When SomeUtil reports a fast repeated click, the tap is ignored and the overlay
                // stays open.
                if (SomeUtil.isFastClick())  //忽略快速连续点击
                {

                }
                else {

                    owlayout.setVisibility(View.GONE);
                }
            }
        });
        imageView3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (SomeUtil.isFastClick()) {

                } else {

                    Intent it = new Intent(TabbarActivity.this, WebActivity.class);
                    // The url is read from mHashMap at tap time, so it reflects the latest fetch.
                    it.putExtra("url", mHashMap.get("url"));
                    startActivity(it);
                    owlayout.setVisibility(View.GONE);
                }

            }
        });
        owlayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

            }
        });
    }

    /**
     * Maps the int "flag" extra to a starting tab: 1 main, 2 dolla, 3 car, 4 me, 5 rexun. These
     * are the same numbers onClick writes to SomeFlagCode.flag, and 0 or a missing extra leaves
     * the first tab showing.
     */
    private void getIntentData() {
        int flag = getIntent().getIntExtra("flag", 0);
        switch (flag) {
            case 1:
                AppFlag.getRadioGroup().check(R.id.radio_main);
                // Goes through the AppFlag references, which are the same RadioGroup and TabHost
                // objects stored in onCreate.
                AppFlag.getTabHost().setCurrentTabByTag("main");
                radio_main.setBackgroundResource(R.drawable.main_s);
                radio_dolla.setBackgroundResource(R.drawable.dolla);
                radioCar.setBackgroundResource(R.drawable.car);
                radio_me.setBackgroundResource(R.drawable.me);
                break;
            case 2:
                AppFlag.getRadioGroup().check(R.id.radio_dolla);
                AppFlag.getTabHost().setCurrentTabByTag("dolla");
                radio_main.setBackgroundResource(R.drawable.main);
                radio_rexun.setBackgroundResource(R.drawable.search_btn_normal);
                radio_dolla.setBackgroundResource(R.drawable.dolla_s);
                radioCar.setBackgroundResource(R.drawable.car);
                radio_me.setBackgroundResource(R.drawable.me);
                break;
            case 3:
                // Unlike a tap on radioCar, this path opens the car tab without checking the
                // access token.
                AppFlag.getRadioGroup().check(R.id.radio_car);
                AppFlag.getTabHost().setCurrentTabByTag("car");
                radio_main.setBackgroundResource(R.drawable.main);
                radio_dolla.setBackgroundResource(R.drawable.dolla);
                radioCar.setBackgroundResource(R.drawable.car_s);
                radio_me.setBackgroundResource(R.drawable.me);
                break;
            case 4:
                AppFlag.getRadioGroup().check(R.id.radio_me);
                AppFlag.getTabHost().setCurrentTabByTag("me");
                radio_main.setBackgroundResource(R.drawable.main);
                radio_dolla.setBackgroundResource(R.drawable.dolla);
                radioCar.setBackgroundResource(R.drawable.car);
                radio_me.setBackgroundResource(R.drawable.me_s);
                break;
            case 5:
                AppFlag.getRadioGroup().check(R.id.radio_rexun);
                AppFlag.getTabHost().setCurrentTabByTag("rexun");
                radio_main.setBackgroundResource(R.drawable.main);
                radio_dolla.setBackgroundResource(R.drawable.dolla);
                radioCar.setBackgroundResource(R.drawable.car);
                radio_me.setBackgroundResource(R.drawable.me);
                radio_rexun.setBackgroundResource(R.drawable.search_btn_active);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isFinishing tells the manager whether the child activities are finishing too.
        mLocalActivityManager.dispatchPause(isFinishing());
    }

    @Override
    protected void onResume() {
        super.onResume();

        mLocalActivityManager.dispatchResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLocalActivityManager.dispatchDestroy(isFinishing());
    }

    @Override
    public void onClick(View view) {
        // Each case shows the selected drawable on one button and the normal drawable on the other
        // four, then records the tab number.
        switch (view.getId()) {
            case R.id.radio_main:
                tabHost.setCurrentTabByTag("main");
                radio_main.setBackgroundResource(R.drawable.main_s);
                radio_rexun.setBackgroundResource(R.drawable.search_btn_normal);
                radio_dolla.setBackgroundResource(R.drawable.dolla);
                radioCar.setBackgroundResource(R.drawable.car);
                radio_me.setBackgroundResource(R.drawable.me);
                SomeFlagCode.flag = 1;
                break;
            case R.id.radio_rexun:
                tabHost.setCurrentTabByTag("rexun");
                radio_main.setBackgroundResource(R.drawable.main);
                radio_rexun.setBackgroundResource(R.drawable.search_btn_active);
                radio_dolla.setBackgroundResource(R.drawable.dolla);
                radioCar.setBackgroundResource(R.drawable.car);
                radio_me.setBackgroundResource(R.drawable.me);
                SomeFlagCode.flag = 5;
                break;
            case R.id.radio_dolla:
                tabHost.setCurrentTabByTag("dolla");
                radio_main.setBackgroundResource(R.drawable.main);
                radio_rexun.setBackgroundResource(R.drawable.search_btn_normal);
                radio_dolla.setBackgroundResource(R.drawable.dolla_s);
                radioCar.setBackgroundResource(R.drawable.car);
                radio_me.setBackgroundResource(R.drawable.me);
                SomeFlagCode.flag = 2;
                break;
            case R.id.radio_car:
                // The token is read again because a login after onCreate may have set it in
                // AppFlag.
                access_token = AppFlag.getAccess_token();
                if (access_token != null) {
                    tabHost.setCurrentTabByTag("car");
                    radio_main.setBackgroundResource(R.drawable.main);
                    radio_rexun.setBackgroundResource(R.drawable.search_btn_normal);
                    radio_dolla.setBackgroundResource(R.drawable.dolla);
                    radioCar.setBackgroundResource(R.drawable.car_s);
                    radio_me.setBackgroundResource(R.drawable.me);
                    SomeFlagCode.flag = 3;
                } else {

                    Intent intent = new Intent(TabbarActivity.this, LoginActivity.class);
                    // Starts the login screen with flag 3, the car tab's number, and leaves the
                    // current tab unchanged.
                    intent.putExtra("flag", 3);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_right_in,
                            R.anim.push_left_out);
                }
                break;
            case R.id.radio_me:
                tabHost.setCurrentTabByTag("me");
                radio_main.setBackgroundResource(R.drawable.main);
                radio_rexun.setBackgroundResource(R.drawable.search_btn_normal);
                radio_dolla.setBackgroundResource(R.drawable.dolla);
                radioCar.setBackgroundResource(R.drawable.car);
                radio_me.setBackgroundResource(R.drawable.me_s);
                SomeFlagCode.flag = 4;
                break;

            default:
                break;
        }
    }

    /**
     * Public entry point that switches to the rexun tab with the same visuals and flag value as
     * tapping radio_rexun.
     */
    public void showReXunTab() {
        tabHost.setCurrentTabByTag("rexun");
        radio_main.setBackgroundResource(R.drawable.main);
        radio_rexun.setBackgroundResource(R.drawable.search_btn_active);
        radio_dolla.setBackgroundResource(R.drawable.dolla);
        radioCar.setBackgroundResource(R.drawable.car);
        radio_me.setBackgroundResource(R.drawable.me);
        SomeFlagCode.flag = 5;
    }

    /**
     * Builds the request from the device id and app version, then fetches it off the main thread.
     * The parsed map replaces mHashMap, and message 1024 is sent only when the map is non-null. On
     * an exception, SomeFlagCode.HANDLE_ERROR is sent instead, while handleMessage acts only on
     * 1024.
     */
    public void openWindow() {
        final String owUrl = "http://cloud.alerts.example/load_alert/alert_api.php?app_id=YOUR_APP_ID&app_oid="
                + telephonyManager.getDeviceId()
                + "&app_version="
                + SomeUtil.GetVersion(getApplicationContext())
                + "&app_channel=anzhuorepai";
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {

                    mHashMap = dataParsing.getOW(
                            getApplicationContext(), owUrl);
                    if (mHashMap != null) {
                        handler.sendMessage(handler.obtainMessage(1024));
                    }

                } catch (Exception e) {
                    handler.sendMessage(handler.obtainMessage(SomeFlagCode.HANDLE_ERROR));
                    e.printStackTrace();
                }
            }
        }).start();

    }
}
