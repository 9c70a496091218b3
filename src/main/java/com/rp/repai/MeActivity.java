/*
 * Shows the account tab ("我的") of a screen hosted inside a parent activity. It fetches four pieces
 * of data, each on its own background thread: profile info, avatar, order badge counts, and the
 * personal-center count (fetched only when logged in). Each thread stores its result in a field
 * and posts a what-code to the handler, which updates the views on the main thread. Click
 * listeners open a web page with the access token added when it is non-null, or open the login
 * screen when it is null. onResume re-reads the token and reloads, the "myaction" broadcast
 * reloads the personal-center count, and the static changeTouXiang flag makes onResume reload the
 * avatar after the profile editor was opened.
 */
package com.rp.repai;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.repai.hulala.R;
import com.rp.repai.application.MyApplication;
import com.rp.repai.dataload.DataParsing;
import com.rp.repai.dataload.ImageLoader;
import com.rp.repai.myhelper.AppInfoHelper;
import com.rp.repai.util.AppFlag;
import com.rp.repai.util.HttpUrl;
import com.rp.repai.util.SomeFlagCode;
import com.rp.repai.util.SomeUtil;
import com.rp.repai.vo.InfoBean;
import com.rp.repai.vo.NumBean;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class MeActivity extends Activity {
  /**
   * Shared by all four loader threads; each thread calls one of its getters and stores the result
   * in a field of this activity.
   */
  private DataParsing dataParsing = new DataParsing();
  /**
   * Used only for the avatar in the HANDLE_HEAD branch; the four app icons go through the shared
   * AppFlag.imageLoader instead.
   */
  public ImageLoader imageLoader = new ImageLoader(this);
  /**
   * Copy of AppFlag.getAccess_token() taken in onCreate and refreshed in every onResume. A null
   * value means logged out, and it selects the login branch in each listener that checks it.
   */
  private String access_token;
  /**
   * Assigned only in the HANDLE_INFO branch from infoBean; the iv_vip and iv_plus listeners read
   * it when tapped.
   */
  private String vip_url;
  private String plus_url;
  /**
   * Written by the loadHead thread and read in the HANDLE_HEAD branch; null there shows the
   * default touxiang drawable.
   */
  private String user_avatar;
  /**
   * Assigned with shangjia_url in the HANDLE_INFO branch; the iv_repai and iv_shangjia listeners
   * pass both as they are, with no token.
   */
  private String repai_url;
  private String shangjia_url;
  /**
   * Written by the loadData thread, read by the handler and by the portrait and llset listeners
   * for the birthday and sex extras.
   */
  private InfoBean infoBean;
  /**
   * Written by the loadNum thread; its three counts drive the three small badges.
   */
  private NumBean numBean;

  private LinearLayout ll0;
  private LinearLayout ll1;
  private LinearLayout ll2;
  private ImageView login;
  // 个人中心
  private RelativeLayout head;
  //查看全部订单
  private RelativeLayout checkallorder;
  private ImageView portrait;
  private TextView zhanghao;
  private RelativeLayout layout1;
  private RelativeLayout layout2;
  private RelativeLayout layout3;
  private RelativeLayout layout4;
  private RelativeLayout layout5;
  private RelativeLayout tv1_1;
  private RelativeLayout tv1_2;
  private RelativeLayout tv1_3;
  private RelativeLayout tv1_4;
  private RelativeLayout tv2_1;
  private RelativeLayout tv2_2;
  private RelativeLayout tv2_3;
  private RelativeLayout set;
  private RelativeLayout fed_back;
  /**
   * Static, so the value survives outside any single instance; the portrait and llset listeners
   * set it, and onResume clears it after calling loadHead.
   */
  public static boolean changeTouXiang = false; // 标志位，确保只在修改头像的时候刷新头像
  private ImageView iv_vip;
  private ImageView iv_plus;
  private ImageView iv_repai;
  private ImageView iv_shangjia;
  private LinearLayout llset; // 头像这行所有区域
  private LinearLayout llApp; // 这里那三个应用所有区域
  // 白色小数字
  private TextView tv1_num;
  private TextView tv2_num;
  private TextView tv3_num;
  /**
   * Container for tv1_num. The HANDLE_NUM branch hides it when its count is zero and shows it
   * otherwise, and tv2_layout and tv3_layout follow the same rule.
   */
  private RelativeLayout tv1_layout;
  private RelativeLayout tv2_layout;
  private RelativeLayout tv3_layout;
  /**
   * Registered in onCreate and unregistered in onDestroy, so it receives broadcasts only for the
   * lifetime of this instance.
   */
  private MyBroadcastReceiver myBroadcastReceiver;

  // 个人中心的内容
  private RelativeLayout mCLayout;
  /**
   * Personal-center count written by the loadPCData thread; zero hides rightNumLayout in the
   * MEGALLNUMBER branch.
   */
  private int mCNumber = 0;
  private RelativeLayout rightNumLayout;
  private TextView rightNum;

  /**
   * Created as a field initializer while the activity is being constructed, so it is bound to the
   * main thread's looper, and handleMessage runs there even though the loaders post from worker
   * threads.
   */
  Handler handler = new Handler(){
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        // HANDLE_ERROR has no break and runs the same branch as HANDLE_INFO. Failures from
        // loadData, loadHead and loadNum all land here, and they redraw the profile area only if
        // infoBean was already set.
        case SomeFlagCode.HANDLE_ERROR:
        case SomeFlagCode.HANDLE_INFO:
          if (infoBean != null) {
            // Data has arrived, so the login button gives way to the account header.
            login.setVisibility(View.GONE);
            head.setVisibility(View.VISIBLE);
            // A nick that is null, empty or the literal text "null" falls back to the phone
            // number. For example, nick "null" with phone set shows the phone number.
            if ((infoBean.getRp_nick() == null)
                || ("".equals(infoBean.getRp_nick()))
                || ("null".equals(infoBean.getRp_nick()))){
              zhanghao.setText(infoBean.getRp_phone());
            } else {
              zhanghao.setText(infoBean.getRp_nick());
            }
            // An empty icon URL hides the whole llApp row, which holds the app icons; any other
            // value shows it.
            if(infoBean.getIcon().equalsIgnoreCase("")){

              llApp.setVisibility(View.GONE);
            }else{
              llApp.setVisibility(View.VISIBLE);
            }
            vip_url = infoBean.getGrowth_url().toString();
            plus_url = infoBean.getGrowth_purl().toString();
            repai_url = infoBean.getUrl().toString();
            shangjia_url = infoBean.getUrl1().toString();

            // The four images use the shared AppFlag loader and options, each taking its URL from
            // the matching infoBean getter.
            AppFlag.imageLoader.displayImage(infoBean.getGrowth_pic().toString(), iv_vip,
                AppFlag.options);
            AppFlag.imageLoader.displayImage(infoBean.getGrowth_opic().toString(), iv_plus,
                AppFlag.options);
            AppFlag.imageLoader
            .displayImage(infoBean.getIcon().toString(), iv_repai, AppFlag.options);
            AppFlag.imageLoader.displayImage(infoBean.getIcon1().toString(), iv_shangjia,
                AppFlag.options);
          }
          break;
        case SomeFlagCode.HANDLE_HEAD:
          // user_avatar stays null if the avatar lookup returned null, and then the default
          // drawable is shown instead of loading a URL.
          if (user_avatar != null) {
            // touxiang is passed as the loader's fallback image for this portrait view.
            imageLoader.DisplayImage(user_avatar, MeActivity.this, portrait, 0,
                R.drawable.touxiang, "2");
          } else {
            portrait.setImageResource(R.drawable.touxiang);
          }
          break;
        case SomeFlagCode.HANDLE_NUM: // 我是卖家 我是买家
          if (numBean != null) {
            // The badges map type0 to tv1, type3 to tv2 and type4 to tv3. For example, getType3()
            // == 2 shows tv2_layout with the text "2", and getType4() == 0 hides tv3_layout.
            if (numBean.getType0() == 0) {
              tv1_layout.setVisibility(View.GONE);
            } else {
              tv1_layout.setVisibility(View.VISIBLE);
              tv1_num.setText(numBean.getType0() + "");
            }
            if (numBean.getType3() == 0) {
              tv2_layout.setVisibility(View.GONE);
            } else {
              tv2_layout.setVisibility(View.VISIBLE);
              tv2_num.setText(numBean.getType3() + "");
            }
            if (numBean.getType4() == 0) {
              tv3_layout.setVisibility(View.GONE);} else {
              tv3_layout.setVisibility(View.VISIBLE);
              tv3_num.setText(numBean.getType4() + "");
            }
          }
          break;
        case SomeFlagCode.MEGALLNUMBER:
          // For example, mCNumber = 5 shows rightNumLayout with the text "5"; mCNumber = 0 hides
          // it.
          if (mCNumber != 0) {
            rightNumLayout.setVisibility(View.VISIBLE);
            rightNum.setText(mCNumber + "");
          } else {
            rightNumLayout.setVisibility(View.GONE);
          }
          break;
        case SomeFlagCode.MEGALLNUMBERERROR:
          // mCNumber keeps whatever value it had before, but the badge is hidden.
          rightNumLayout.setVisibility(View.GONE);
          break;
        default:
          break;
      }
    };
  };

  @Override
  protected void onCreate(Bundle arg0) {
    super.onCreate(arg0);
    // init must run after setContentView and before the loaders and listener(), because the
    // handler and every listener use the view fields that init assigns.
    setContentView(R.layout.fragment_me);

    PushAgent.getInstance(getApplicationContext()).onAppStart();
    // Registers this activity with the application object's activity list.
    MyApplication.getInstance().addActivity(this);

    // Read before the loaders start, because loadData, loadHead and loadNum build their URLs from
    // this field.
    access_token = AppFlag.getAccess_token();
    init();
    loadData();
    // loadPCData is the only loader that is skipped when logged out. The other three run with a
    // null token, which string concatenation turns into the text "null" in the URL.
    if (access_token != null) {
      loadPCData();
    }
    loadHead();
    loadNum();
    listener();

    // 动态注册广播接收者
    IntentFilter mIntentFilter = new IntentFilter();
    // Any broadcast with the action "myaction" reaches MyBroadcastReceiver, which reloads the
    // personal-center count.
    mIntentFilter.addAction("myaction");
    myBroadcastReceiver = new MyBroadcastReceiver();
    registerReceiver(myBroadcastReceiver, mIntentFilter);

  }

  /**
   * Wires a click handler to each tappable view. Most of them drop repeated taps through
   * SomeUtil.isFastClick(), and each opens its next screen with the push_right_in/push_left_out
   * animation applied through the parent activity.
   */
  private void listener() {
    mCLayout.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // access_token is read when the tap happens, so it reflects the last onResume and not the
        // value at wiring time.
        if(!SomeUtil.isFastClick()){
          Intent intent;
          if (access_token != null) {
            intent = new Intent(MeActivity.this.getApplicationContext(),
                PersionCenterActivity.class);
            startActivity(intent);
            // The transition is set on getParent(), since this activity runs hosted inside a
            // parent and the animation has to be applied there.
            MeActivity.this.getParent().overridePendingTransition(
                R.anim.push_right_in, R.anim.push_left_out);
          }else{
            intent = new Intent(MeActivity.this.getApplicationContext(),
                LoginActivity.class);
            // Tells the login screen that the tap came from the personal-center entry.
            intent.putExtra("flag", SomeFlagCode.PERSIONCENTER);
            startActivity(intent);
            MeActivity.this.getParent().overridePendingTransition(
                R.anim.push_right_in, R.anim.push_left_out);
          }

        }
      }
    });

    login.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!SomeUtil.isFastClick()) {
          Intent intent = new Intent(MeActivity.this, LoginActivity.class);
          intent.putExtra("flag", 4);
          startActivity(intent);
          MeActivity.this.getParent().overridePendingTransition(R.anim.push_right_in,
              R.anim.push_left_out);
        }
      }
    });

    // The token is added as an extra query parameter to the VIP URL from the profile data. Unlike
    // the order rows, this icon has no fast-click check and no logged-out branch.
    iv_vip.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        Intent intent = new Intent(MeActivity.this, WebActivity.class);
        intent.putExtra("url", vip_url + "&access_token="+access_token);
        startActivity(intent);
        MeActivity.this.getParent().overridePendingTransition(R.anim.push_right_in,
            R.anim.push_left_out);
      }
    });

    iv_plus.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        Intent intent = new Intent(MeActivity.this, WebActivity.class);
        intent.putExtra("url", plus_url + "&access_token="+access_token);
        startActivity(intent);
        MeActivity.this.getParent().overridePendingTransition(R.anim.push_right_in,
            R.anim.push_left_out);
      }
    });

    iv_repai.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        Intent intent = new Intent(MeActivity.this, WebActivity.class);
        // The icon URL is passed as it is, with no token appended.
        intent.putExtra("url", repai_url);
        startActivity(intent);
        MeActivity.this.getParent().overridePendingTransition(R.anim.push_right_in,
            R.anim.push_left_out);
      }
    });

    iv_shangjia.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        Intent intent = new Intent(MeActivity.this, WebActivity.class);
        intent.putExtra("url", shangjia_url);
        startActivity(intent);
        MeActivity.this.getParent().overridePendingTransition(R.anim.push_right_in,
            R.anim.push_left_out);
      }
    });

    // 全部订单
    layout1.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if(!SomeUtil.isFastClick()){
          if (access_token != null) {
            Intent intent = new Intent(MeActivity.this, WebActivity.class);
            // Each order row uses the base HttpUrl.oderstatus and differs by its type parameter: 0
            // for all orders, then 3, 4, 5 and 10 for the rows below. The all-orders row also adds
            // the pay and collect_pay parameters.
            intent.putExtra("url", HttpUrl.oderstatus + "&access_token=" + access_token+"&pay=weixin&collect_pay=1" + "&type=" + 0);
            startActivity(intent);
            MeActivity.this.getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
          } else {
            Intent intent = new Intent(MeActivity.this,LoginActivity.class);
            // When logged out, the same URL without the token goes to LoginActivity, together with
            // the isweb extra.
            intent.putExtra("url", HttpUrl.oderstatus+"&pay=weixin&collect_pay=1"+"&type="+0);
            intent.putExtra("isweb", 0);
            startActivity(intent);
            MeActivity.this.getParent().overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
          }
        }
      }
    });

    // 待付款
    layout2.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if(!SomeUtil.isFastClick()){
          if (access_token != null) {
            Intent intent = new Intent(MeActivity.this, WebActivity.class);
            intent.putExtra("url", HttpUrl.oderstatus + "&access_token=" + access_token+"&type=" + 3);
            startActivity(intent);
            MeActivity.this.getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
          } else {
            Intent intent = new Intent(MeActivity.this,LoginActivity.class);
            intent.putExtra("url", HttpUrl.oderstatus+"&type=" + 3);
            intent.putExtra("isweb", 0);
            startActivity(intent);
            MeActivity.this.getParent().overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
          }
        }
      }
    });

    // 待发货
    layout3.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if(!SomeUtil.isFastClick()){
          if (access_token != null) {
            Intent intent = new Intent(MeActivity.this, WebActivity.class);
            intent.putExtra("url", HttpUrl.oderstatus+ "&access_token=" + access_token+"&type=" + 4);
            startActivity(intent);
            MeActivity.this.getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
          } else {
            Intent intent = new Intent(MeActivity.this,LoginActivity.class);
            intent.putExtra("url", HttpUrl.oderstatus+"&type=" + 4);
            intent.putExtra("isweb", 0);
            startActivity(intent);
            MeActivity.this.getParent().overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
          }
        }
      }
    });

    // 待收货
    layout4.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if(!SomeUtil.isFastClick()){
          if (access_token != null) {
            Intent intent = new Intent(MeActivity.this, WebActivity.class);
            intent.putExtra("url", HttpUrl.oderstatus+ "&access_token=" + access_token+"&type=" + 5);
            startActivity(intent);
            MeActivity.this.getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
          } else {
            Intent intent = new Intent(MeActivity.this,LoginActivity.class);
            intent.putExtra("url", HttpUrl.oderstatus+"&type=" + 5);
            // This row sets isweb as the String "0", while the other rows put the int 0.
            intent.putExtra("isweb", "0");
            startActivity(intent);
            MeActivity.this.getParent().overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
          }
        }
      }
    });

    // 已完成
    layout5.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if(!SomeUtil.isFastClick()){
          if (access_token != null) {
            Intent intent = new Intent(MeActivity.this, WebActivity.class);
            intent.putExtra("url", HttpUrl.oderstatus + "&access_token=" + access_token +"&type=" + 10);
            startActivity(intent);
            MeActivity.this.getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
          } else {
            Intent intent = new Intent(MeActivity.this,LoginActivity.class);
            intent.putExtra("url", HttpUrl.oderstatus +"&type=" + 10);
            intent.putExtra("isweb", 0);
            startActivity(intent);
            MeActivity.this.getParent().overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
          }
        }
      }
    });

    // 兑换优惠券
    tv1_1.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if(!SomeUtil.isFastClick()){
          if (access_token != null) {
            Intent intent = new Intent(MeActivity.this, WebActivity.class);
            // Logged-in web rows in this group also pass flag 4 to WebActivity.
            intent.putExtra("flag", 4);
            intent.putExtra("url", HttpUrl.duihuan + "&access_token=" + access_token);
            startActivity(intent);
            MeActivity.this.getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
          } else {
            Intent intent = new Intent(MeActivity.this,LoginActivity.class);
            intent.putExtra("url", HttpUrl.duihuan);
            intent.putExtra("isweb", 0);
            startActivity(intent);
            MeActivity.this.getParent().overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
          }
        }
      }
    });

    //代金券管理
    tv1_2.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if(!SomeUtil.isFastClick()){
          if (access_token != null) {
            Intent intent = new Intent(MeActivity.this, WebActivity.class);
            intent.putExtra("flag", 4);
            intent.putExtra("url", HttpUrl.rebi + "&access_token=" + access_token);
            startActivity(intent);
            MeActivity.this.getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
          } else {
            Intent intent = new Intent(MeActivity.this,LoginActivity.class);
            intent.putExtra("url", HttpUrl.rebi);
            intent.putExtra("isweb", 0);
            startActivity(intent);
            MeActivity.this.getParent().overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
          }
        }
      }
    });

    //奖品管理
    tv1_3.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if(!SomeUtil.isFastClick()){
          if (access_token != null) {
            Intent intent = new Intent(MeActivity.this, WebActivity.class);
            // Only the prize row adds the "add" extra.
            intent.putExtra("add", "add");
            intent.putExtra("flag", 4);
            intent.putExtra("url", HttpUrl.jiangpin + "&access_token=" + access_token);
            startActivity(intent);
            MeActivity.this.getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
          } else {
            Intent intent = new Intent(MeActivity.this,LoginActivity.class);
            intent.putExtra("url", HttpUrl.jiangpin);
            intent.putExtra("isweb", 0);
            startActivity(intent);
            MeActivity.this.getParent().overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
          }
        }
      }
    });
    //收藏管理
    tv1_4.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if(!SomeUtil.isFastClick()){
          if (access_token != null) {
            // Collections open a native screen instead of a web page. When logged out,
            // LoginActivity gets the COLLECT flag instead of a URL.
            Intent intent = new Intent(MeActivity.this, CollectActivity.class);
            startActivity(intent);
            MeActivity.this.getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
          } else {
            Intent intent = new Intent(MeActivity.this, LoginActivity.class);
            intent.putExtra("flag", SomeFlagCode.COLLECT);
            startActivity(intent);
            MeActivity.this.getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
          }
        }
      }
    });

    //地址管理
    tv2_1.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if(!SomeUtil.isFastClick()){
          if (access_token != null) {
            Intent intent = new Intent(MeActivity.this, WebActivity.class);
            intent.putExtra("flag", 4);
            intent.putExtra("url", HttpUrl.address + "&access_token=" + access_token);
            startActivity(intent);
            MeActivity.this.getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
          } else {

            Intent intent = new Intent(MeActivity.this,LoginActivity.class);
            intent.putExtra("url", HttpUrl.address);
            intent.putExtra("isweb", 0);
            startActivity(intent);
            MeActivity.this.getParent().overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
          }
        }
      }
    });
    //我的vip
    tv2_2.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if(!SomeUtil.isFastClick()){
          if (access_token != null) {
            Intent intent = new Intent(MeActivity.this, WebActivity.class);
            intent.putExtra("flag", 4);
            intent.putExtra("url", HttpUrl.vip + "&access_token=" + access_token);
            startActivity(intent);
            MeActivity.this.getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
          } else{
            Intent intent = new Intent(MeActivity.this,LoginActivity.class);
            intent.putExtra("url", HttpUrl.vip);
            intent.putExtra("isweb", 0);
            startActivity(intent);
            MeActivity.this.getParent().overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
          }
        }
      }
    });
    
    //联系客服
    tv2_3.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if(!SomeUtil.isFastClick()){
          // Customer service and settings open without any login check.
          Intent intent = new Intent(MeActivity.this.getApplicationContext(),CustomerServiceActivity.class);
          startActivity(intent);
          MeActivity.this.getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }
      }
    });

    // 设置按钮
    set.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if(!SomeUtil.isFastClick()){
          Intent intent = new Intent(MeActivity.this, NewSettingActivity.class);
          startActivity(intent);
          MeActivity.this.getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }
      }
    });

    // Feedback opens on every tap, with no fast-click check and no custom transition.
    fed_back.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        Intent i = new Intent(MeActivity.this, FedBackActivity.class);
        startActivity(i);
      }
    });

    // 个人信息页
    portrait.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!SomeUtil.isFastClick()) {
          // Setting the flag before leaving makes onResume call loadHead when the user comes back,
          // so an avatar changed in NewMyInfoActivity is shown.
          changeTouXiang = true;
          Intent intent = new Intent(MeActivity.this, NewMyInfoActivity.class);
          // The alias is taken from the displayed text, so it is the nick or the phone number,
          // whichever the handler chose.
          intent.putExtra("alias", zhanghao.getText().toString());
          intent.putExtra("birth", infoBean.getRp_birthday());
          intent.putExtra("sex", infoBean.getRp_sex());
          startActivity(intent);
          MeActivity.this.getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }
      }
    });

    llset.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        if (!SomeUtil.isFastClick()) {
          // Same behaviour as the portrait listener, but for taps anywhere on the avatar row.
          changeTouXiang = true;
          Intent intent = new Intent(MeActivity.this, NewMyInfoActivity.class);
          intent.putExtra("alias", zhanghao.getText().toString());
          intent.putExtra("birth", infoBean.getRp_birthday());
          intent.putExtra("sex", infoBean.getRp_sex());
          startActivity(intent);
          MeActivity.this.getParent().overridePendingTransition(
              R.anim.push_right_in, R.anim.push_left_out);
        }
      }
    });

    // 查看全部订单
    checkallorder.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View arg0) {
        if (!SomeUtil.isFastClick()) {
          if (access_token != null) {
            Intent intent = new Intent(MeActivity.this, WebActivity.class);
            // The all-orders link adds the channel, the shce value and the app oid. The shce value
            // differs between the logged-in and logged-out branches.
            intent.putExtra("url", HttpUrl.oderstatus + "&access_token=" + access_token
                + "&app_channel=android&shce=demouser" + "&app_oid=" + AppInfoHelper.getAppoid(MeActivity.this));
            startActivity(intent);
            MeActivity.this.getParent().overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
          } else {
            Intent intent = new Intent(MeActivity.this,LoginActivity.class);
            intent.putExtra("url", HttpUrl.oderstatus+"&app_channel=android&shce=repaiziying"+ "&app_oid=" + AppInfoHelper.getAppoid(MeActivity.this));
            intent.putExtra("isweb", 0);
            startActivity(intent);
            MeActivity.this.getParent().overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
          }
        }
      }
    });

  }

  // 加载信息
  private void loadData() {
    // Built on the calling thread before the worker starts. The token appears twice, once straight
    // after the base URL and once as access_token, followed by the app oid, a fixed app id, the
    // installed version and fixed channel parameters.
    final String infoUrl = HttpUrl.infoUrl
        + access_token
        + "&access_token="
        + access_token
        + "&app_oid="
        + AppInfoHelper.getAppoid(MeActivity.this)
        + "&app_id="
        + 1338599900
        + "&app_version="
        + SomeUtil.GetVersion(getApplicationContext())
        + "&app_channel=anzhuorepai&shce=sdsdad&pay=weixin&senddata=20150922&collect_pay=1";
    // Each call starts a new thread, and onResume calls this again, so overlapping fetches can
    // each overwrite infoBean.
    new Thread(new Runnable() {

      @Override
      public void run() {
        // 我的信息
        try {
          // Success posts HANDLE_INFO. An exception posts HANDLE_ERROR, which the handler treats
          // like HANDLE_INFO, so the last infoBean, if any, is redrawn.
          infoBean = dataParsing.getInfo(MeActivity.this, infoUrl);
          handler.sendMessage(handler.obtainMessage(SomeFlagCode.HANDLE_INFO));
        } catch (Exception e) {
          handler.sendMessage(handler.obtainMessage(SomeFlagCode.HANDLE_ERROR));
          e.printStackTrace();
        }
      }
    }).start();


  }

  private void loadHead() {
    // Only the token is appended to the same info base URL that loadData uses, without loadData's
    // extra query parameters.
    final String user_avatar_url = HttpUrl.infoUrl + access_token;
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          user_avatar = dataParsing.getAvatar(MeActivity.this, user_avatar_url);
          // On failure HANDLE_ERROR is sent instead of HANDLE_HEAD, so the portrait keeps whatever
          // image it had.
          handler.sendMessage(handler.obtainMessage(SomeFlagCode.HANDLE_HEAD));
        } catch (Exception e) {
          handler.sendMessage(handler.obtainMessage(SomeFlagCode.HANDLE_ERROR));
          e.printStackTrace();
        }
      }
    }).start();
  }

  // 加载我是卖家、我是买家等右上角未收货数字提示
  private void loadNum() {
    // The badge counts URL is the base plus the token field as it stood when this method was
    // called.
    final String numUrl = HttpUrl.numUrl + access_token;
    new Thread(new Runnable() {

      @Override
      public void run() {
        try {
          // Sends HANDLE_NUM even when the result is null; the handler then leaves all three
          // badges as they were.
          numBean = dataParsing.getNum(MeActivity.this, numUrl);
          handler.sendMessage(handler.obtainMessage(SomeFlagCode.HANDLE_NUM));
        } catch (Exception e) {
          handler.sendMessage(handler.obtainMessage(SomeFlagCode.HANDLE_ERROR));
          e.printStackTrace();
        }
      }
    }).start();
  }

  /**
   * Assigns each view field from the fragment_me layout. It must run before any code that touches
   * these fields, because they start out null.
   */
  private void init() {
    ll0 = (LinearLayout) findViewById(R.id.ll0);
    ll1 = (LinearLayout) findViewById(R.id.ll1);
    ll2 = (LinearLayout) findViewById(R.id.ll2);
    login = (ImageView) findViewById(R.id.login);
    head = (RelativeLayout) findViewById(R.id.head);
    checkallorder = (RelativeLayout) findViewById(R.id.checkallorder);
    portrait = (ImageView) findViewById(R.id.portrait);
    zhanghao = (TextView) findViewById(R.id.zhanghao);
    iv_vip = (ImageView) findViewById(R.id.iv_vip);
    iv_plus = (ImageView) findViewById(R.id.iv_plus);
    iv_repai = (ImageView) findViewById(R.id.iv_repai);
    iv_shangjia = (ImageView) findViewById(R.id.iv_shangjia);
    llset = (LinearLayout) findViewById(R.id.llset);
    layout1 = (RelativeLayout) findViewById(R.id.layout1);
    layout2 = (RelativeLayout) findViewById(R.id.layout2);
    layout3 = (RelativeLayout) findViewById(R.id.layout3);
    layout4 = (RelativeLayout) findViewById(R.id.layout4);
    layout5 = (RelativeLayout) findViewById(R.id.layout5);
    tv1_1 = (RelativeLayout) findViewById(R.id.tv1_1);
    tv1_2 = (RelativeLayout) findViewById(R.id.tv1_2);
    tv1_3 = (RelativeLayout) findViewById(R.id.tv1_3);
    tv1_4 = (RelativeLayout) findViewById(R.id.tv1_4);
    tv2_1 = (RelativeLayout) findViewById(R.id.tv2_1);
    tv2_2 = (RelativeLayout) findViewById(R.id.tv2_2);
    tv2_3 = (RelativeLayout) findViewById(R.id.tv2_3);
    set = (RelativeLayout) findViewById(R.id.set);
    fed_back = (RelativeLayout) findViewById(R.id.fed_back);
    llApp = (LinearLayout) findViewById(R.id.llApp);
    tv1_num = (TextView) findViewById(R.id.tv1_num);
    tv2_num = (TextView) findViewById(R.id.tv2_num);
    tv3_num = (TextView) findViewById(R.id.tv3_num);
    tv1_layout = (RelativeLayout) findViewById(R.id.tv1_layout);
    tv2_layout = (RelativeLayout) findViewById(R.id.tv2_layout);
    tv3_layout = (RelativeLayout) findViewById(R.id.tv3_layout);
    // 个人中心选项
    mCLayout = (RelativeLayout) findViewById(R.id.mCLayout);
    rightNumLayout = (RelativeLayout) findViewById(R.id.rightNumLayout);
    rightNum = (TextView) findViewById(R.id.rightNum);
  }

  // 加载个人中心的数字信息
  private void loadPCData(){

    // Reads the token from AppFlag directly, so a call from the broadcast receiver uses the
    // current token even before onResume refreshes the field.
    final String pcNumberUrl = HttpUrl.PCALLNUMBER+"&access_token=" +
        AppFlag.getAccess_token();
    new Thread(new Runnable() {

      @Override
      public void run() {
        try {
          // The count is written on the worker thread and read later on the main thread in the
          // MEGALLNUMBER branch.
          mCNumber = dataParsing.getPCAllNumber(pcNumberUrl, MeActivity.this);
          handler.sendMessage(handler.obtainMessage(SomeFlagCode.MEGALLNUMBER));
        } catch (Exception e) {
          System.out.println("***************加载头部出错");
          // Any exception, including a parse error, hides the badge through MEGALLNUMBERERROR.
          handler.sendMessage(handler.obtainMessage(SomeFlagCode.MEGALLNUMBERERROR));
          e.printStackTrace();
        }
      }
    }).start();

  }

  /**
   * Back does not close this screen. It clicks the radio_main button and switches the TabHost to
   * the "main" tab, then returns true so the default finish is skipped. Other keys go to the
   * default handler.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      RadioGroup radioGroup = AppFlag.getRadioGroup();
      radioGroup.findViewById(R.id.radio_main).performClick();
      TabHost mTabHost = AppFlag.getTabHost();
      mTabHost.setCurrentTabByTag("main");
      return true;
    } else {
      return super.onKeyDown(keyCode, event);
    }

  }

  /**
   * Reloads the personal-center count only if a token exists when the broadcast arrives; otherwise
   * it does nothing.
   */
  public class MyBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context arg0, Intent arg1) {
      if (AppFlag.getAccess_token() != null) {
        loadPCData();
      }
    }

  }

  @Override
  public void onResume() {
    super.onResume();
    // Refreshed on every resume, because login or logout can happen on screens opened from here.
    access_token = AppFlag.getAccess_token();
    // When logged out, every account-specific view is hidden, so data shown during an earlier
    // logged-in session does not stay visible.
    if (access_token == null) {
      login.setVisibility(View.VISIBLE);
      head.setVisibility(View.GONE);
      llApp.setVisibility(View.GONE);
      tv1_layout.setVisibility(View.GONE);
      tv2_layout.setVisibility(View.GONE);
      tv3_layout.setVisibility(View.GONE);
      rightNumLayout.setVisibility(View.GONE);
    } else {
      // 等用户登陆后获取数据
      loadPCData();
      loadData();
      loadNum();
      // Page tracking and the Umeng and Baidu resume calls run only while logged in; onPause
      // checks the same condition so the start and end calls stay paired.
      MobclickAgent.onPageStart("我的");
      // umeng的统计
      MobclickAgent.onResume(this);
      // 百度的统计
      StatService.onResume(this);
    }
    // Runs whether or not the user is logged in. The flag is cleared right after the reload
    // starts, so each trip to the profile editor triggers one reload.
    if (changeTouXiang) {
      loadHead();
      changeTouXiang = false;
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // access_token here is the value from the last onResume, so this check matches the one that
    // started tracking.
    if (access_token != null) { // 与onResume相同, 只统计已登录时
      MobclickAgent.onPageEnd("我的");
      MobclickAgent.onPause(this);
      StatService.onPause(this);
    }
  }

  @Override
  protected void onDestroy() {
    // Unregisters before super.onDestroy(); it is safe to call because onCreate always registered
    // this receiver.
    unregisterReceiver(myBroadcastReceiver);
    super.onDestroy();
  }

}
