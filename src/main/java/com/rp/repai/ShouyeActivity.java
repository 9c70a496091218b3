/*
 * Runs the home screen: a pull-to-refresh product list whose header holds an auto-advancing ad
 * carousel with a dot indicator, a horizontally scrolling category strip and grids of image
 * buttons, plus a copy of the category strip pinned under the title bar. Plain worker threads
 * fetch the ads, the product pages and a user-centre count, then post to one main-thread Handler,
 * which stores the results in shared fields and updates the views. Product replies carry a request
 * number so only the newest is shown, and failed ad or product loads are retried after three
 * seconds. Category taps and pull-down refresh reset paging to page 1, while onScroll loads the
 * next page near the end of the list. onStart and onStop start and stop the five-second carousel
 * timer, onResume refreshes the count and the saved list style, and the header button clicks all
 * go through one onClick that picks a destination from fixed items of the latest product result.
 */
package com.rp.repai;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.repai.hulala.R;
import com.rp.repai.adapter.MainCatGvAdapter;
import com.rp.repai.adapter.MainContentListViewAdapter;
import com.rp.repai.application.BasicActivity;
import com.rp.repai.application.MyApplication;
import com.rp.repai.cache.SharePreference;
import com.rp.repai.dataload.DataCenter;
import com.rp.repai.dataload.DataParsing;
import com.rp.repai.dataload.ImageLoader;
import com.rp.repai.myhelper.AppInfoHelper;
import com.rp.repai.myview.MyHorizontalScrollView;
import com.rp.repai.myview.MyViewPager;
import com.rp.repai.myview.MyViewPager.OnSingleTouchListener;
import com.rp.repai.util.AppFlag;
import com.rp.repai.util.HttpUrl;
import com.rp.repai.util.SomeFlagCode;
import com.rp.repai.util.SomeUtil;
import com.rp.repai.view.PullToRefreshBase;
import com.rp.repai.view.PullToRefreshBase.Mode;
import com.rp.repai.view.PullToRefreshBase.OnRefreshListener2;
import com.rp.repai.view.PullToRefreshListView;
import com.rp.repai.vo.ADBean;
import com.rp.repai.vo.CatBean;
import com.rp.repai.vo.ProductBean;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the list's refresh listener and as a shared click listener: the header image buttons,
 * the top button, the style button and the badge layout all register this object, and onClick
 * tells them apart by view id.
 */
public class ShouyeActivity extends BasicActivity implements OnRefreshListener2<ListView>, OnClickListener {
	/**
	 * The pull-to-refresh list; initHead adds the header view to its inner ListView, so the
	 * product rows follow the carousel, the button grids and the in-list category strip.
	 */
	private PullToRefreshListView ptrlv = null;
	/**
	 * Made visible 50 ms after a category change brings in its first result, and hidden again as
	 * soon as the user starts a touch scroll.
	 */
	private View hintview;
	/**
	 * Index of the page whose dot is currently white. It starts at 0 so the first HANDLE_AD marks
	 * the dot of page 0, and onPageSelected clears that dot before marking the new page.
	 */
	private int prevPage = 0;
	private LinearLayout sousuoLayout;
	/**
	 * maxY is the on-screen y of the bottom edge of main_title, set in onWindowFocusChanged;
	 * onScroll compares the in-list category strip's y against it to decide whether the pinned
	 * strip is shown.
	 */
	private int maxY = 0, lvY = 0;
	/**
	 * Badge with the user-centre count. It is hidden when there is no access token, when the count
	 * fails to load or when the count is zero, and onScroll recolours it to match the title bar.
	 */
	private RelativeLayout rightNumLayout;
	private RelativeLayout mCLayout;
	private TextView rightNum;
	/**
	 * Progress layout: loadData makes it visible, and the handler hides it on the next message of
	 * any kind.
	 */
	private LinearLayout pblayout;
	/**
	 * One parser instance is shared by the ad, product and count worker threads.
	 */
	private DataParsing dataParsing = new DataParsing();
	/**
	 * Loads the carousel images and every header button image from their URLs into the given
	 * ImageViews.
	 */
	private ImageLoader imageLoader = new ImageLoader(ShouyeActivity.this);

	private ImageView top, Ilbtn, zuji; // 回顶部和切换列表样式timg

	/**
	 * Each of these header buttons reads one fixed item of productBeans when clicked: qiandao,
	 * shequ, xinrenlibao and huiyuan use items 0 to 3 of group 1, iv1 to iv3_2 use items 1 to 4 of
	 * group 2, and shenghuojia to shumaguan use items 1 to 5 of group 3.
	 */
	private ImageView qiandao, shequ, xinrenlibao, huiyuan, iv1,
			iv2_1, iv3_1, iv3_2, shenghuojia, lirenjie, meizhuangguan, nanrenzhuang,
			shumaguan; // 一组按钮

	private LinearLayout zhutiLayout,chaoliuLayout, temaiLayout;
	private ImageView zhutiImg , chaoliuImg, temaiImg;

	/**
	 * ll_dot holds the dot indicator row; HANDLE_AD hides it when there are more than eight ads.
	 */
	private LinearLayout catImagesLayout, ll_dot, fourButton, pickMarket, fenlei,
			main_title; // 一大堆和布局

	/**
	 * Eight dot slots, one for each possible ad; HANDLE_AD shows only the first adCount entries of
	 * ldots and dots.
	 */
	private LinearLayout ldot1 , ldot2 , ldot3 , ldot4 , ldot5 , ldot6 , ldot7 , ldot8;
	private LinearLayout[] ldots;
	
	private ImageView dot1 , dot2 , dot3 , dot4 , dot5 , dot6 , dot7 ,dot8 ;
	private ImageView[] dots;
					
	private LinearLayout ll_vPager; // 轮播图layout

	private MyViewPager mvpager; // 轮播图viewpager

	/**
	 * Null until the ad thread returns. HANDLE_AD, setAd, AdPagerAdapter and the pager's
	 * single-touch handler all read it on the main thread.
	 */
	private List<ADBean> adBeans = null; // 轮播图实体数据类集合
	/**
	 * Built by setAd with one view per ad, in the same order as adBeans, so page i shows
	 * adBeans.get(i); null until then.
	 */
	private List<ImageView> imageViews; // viewpager的布局集合
	/**
	 * Written by ScrollTask on the executor thread and by onPageSelected on the main thread; the
	 * single-touch handler uses it to pick which ad's link to open.
	 */
	private int currentPage = 0; // 当前viewpager的索引
	/**
	 * While true, the next accepted product result builds a new list adapter instead of handing
	 * its data to the existing one. A category tap or a pull-down refresh sets it back to true,
	 * and onResume skips its style check while it is true because no adapter may exist yet.
	 */
	private boolean isFirst = true;

	/**
	 * Latest accepted product result, grouped by index: group 0 holds the list rows (item 0
	 * carries the hot words, item 1 the is_end flag), group 1 the four buttons starting at
	 * qiandao, group 2 the five images starting at zhutiImg, group 3 chaoliuImg plus five buttons,
	 * and group 4 is passed to the list adapter.
	 */
	private List<List<ProductBean>> productBeans;// 今日推荐实体数据类 主打商品实体数据类

	private SharePreference mSharePreference;
	/**
	 * true means list style with paramsList, false means image style with paramsImg. The value is
	 * saved through SharePreference and compared again in onResume.
	 */
	private boolean img2list; // 切换图片和列表样式标志

	/**
	 * Read once in init, before initHead starts loadAd, and appended to the ad, product and
	 * HttpUrl.zuji URLs.
	 */
	private String app_oid; // 请求url所需的参数
	/**
	 * Created anew in each onStart and shut down in each onStop, because an executor that has been
	 * shut down cannot be started again.
	 */
	private ScheduledExecutorService scheduledExecutorService; // 轮播图自动轮播线程池
	/**
	 * Incremented on the main thread in loadData. Each request thread carries its number in
	 * msg.arg1, and HANDLE_PRODUCT drops any reply whose number is not the current value: two fast
	 * category taps start requests 3 and 4, and if request 3 answers last, it is ignored.
	 */
	private int loads = 0; // 商品请求的序号，只显示最近一次请求的结果
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it stays live for the whole
	 * lifetime of the activity.
	 */
	private MyBroadcastReceiver myBroadcastReceiver;

	/**
	 * List-style image size: on a 720px-wide screen 720 * 5 / 16 gives 225 pixels square. Both
	 * sizes are fixed when the activity is constructed, so AppFlag.getPhoneWidth must already be
	 * set by then.
	 */
	LayoutParams paramsList = new LayoutParams(AppFlag.getPhoneWidth() * 5 / 16, AppFlag.getPhoneWidth() * 5 / 16);
	/**
	 * Image-style size: 720 * 15 / 32 = 337.5, which integer division turns into 337.
	 */
	LayoutParams paramsImg = new LayoutParams(AppFlag.getPhoneWidth() * 15 / 32, AppFlag.getPhoneWidth() * 15 / 32);
	/**
	 * Written by the count thread just before it sends MEGALLNUMBER, and read by the handler when
	 * that message arrives.
	 */
	private int mCNumber = 0; // 用户中心数量
	/**
	 * Sent as the page parameter. A category change or a refresh resets it to 1, and each accepted
	 * product result raises it by one, so the next loadData asks for the following page.
	 */
	private int page = 1; // 推荐有多页，当前页标志
	private boolean hasNextPage; // 判断推荐是否有多页
	private boolean canLoad = false; // 推荐分页加载防止重复多次加载
	private boolean canShowTitle = true; // pullrefresh时，隐藏主标题，回弹过程中，防止主标题出现

	private MainContentListViewAdapter mainContentListViewAdapter;
	private MyHorizontalScrollView mhsv0 = null, mhsv1 = null; //首页主分类布局的水平滑动矛
	private GridView gv0 = null, gv1 = null; //分类横向排列gridview
	private TextView hotText; // 热词
	/**
	 * Index in catList of the selected category; each tap sets the previous item's flag back to 0
	 * and the new one's to 1.
	 */
	private int catFlag = 0; //主分类列表当前指定分类的标志 默认0
	/**
	 * Category id sent with each product request; taken from the tapped CatBean.
	 */
	private String cid = "0";
	private List<CatBean> catList = null; // 主分类列表（上面热词那一栏）
	private MainCatGvAdapter mainCatGvAdapter = null;
	/**
	 * Set by a category tap; the next product result then selects list position 2 after 50 ms and
	 * clears the flag.
	 */
	private Boolean scrollFlag = false;
	private Boolean lvScrollFlag = false;
	/**
	 * Cleared on each category change, and set once onScroll reaches the end of a list that has no
	 * next page.
	 */
	private Boolean hasShow = false;
	/**
	 * Ad count from the last HANDLE_AD; the dot index arithmetic in onPageSelected and in
	 * HANDLE_AD uses it.
	 */
	private int adCount;

	/**
	 * Order matters here: init and initHead find the views that loadData, loadPCData and listener
	 * use, and the saved style is read before loadData so that the first adapter is built in the
	 * right style.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_main);

		// Enables the push agent and asks the update agent to check for a new version when the
		// screen opens.
		PushAgent mPushAgent = PushAgent.getInstance(ShouyeActivity.this);
		mPushAgent.enable();
		UmengUpdateAgent.update(ShouyeActivity.this);
		// Registers the activity with the application object, whose exit() is what the back-key
		// dialog calls.
		MyApplication.getInstance().addActivity(ShouyeActivity.this);
		mSharePreference = new SharePreference(ShouyeActivity.this);
		img2list = mSharePreference.getImg2list();
		init();
		// The count is requested only when an access token exists; onResume repeats this check and
		// hides the badge when there is no token.
		if (null != AppFlag.getAccess_token())
			loadPCData();
		loadData();
		listener();
		//收到广播后重新加载用户中心数量
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("myaction");
		// The receiver is kept in a field so that onDestroy can unregister the same instance.
		myBroadcastReceiver = new MyBroadcastReceiver();
		registerReceiver(myBroadcastReceiver, intentFilter);
	}

	/**
	 * Undoes onCreate's registration. Removing every pending handler message and callback also
	 * drops queued scroll ticks and the delayed retries, so none of them run after the activity is
	 * destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myBroadcastReceiver);
		handler.removeCallbacksAndMessages(null); // 不再重试出错的加载
	}

	/**
	 * Finds the views of fragment_main and builds the list header. initHead must run after ptrlv
	 * is found, because it adds its header to that list, and after app_oid is read, because it
	 * starts loadAd.
	 */
	private void init() {
		ptrlv = (PullToRefreshListView) findViewById(R.id.mylv);
		// Only pull-down refresh is enabled; the next page is loaded from onScroll rather than
		// from a pull-up gesture.
		ptrlv.setMode(Mode.PULL_DOWN_TO_REFRESH);
		ptrlv.setOnRefreshListener(this);
		pblayout = (LinearLayout) findViewById(R.id.pblayout);
		top = (ImageView) findViewById(R.id.top);
		Ilbtn = (ImageView) findViewById(R.id.Ilbtn);
		zuji = (ImageView) findViewById(R.id.zhuji);
		mCLayout = (RelativeLayout) findViewById(R.id.mCLayout);
		rightNumLayout = (RelativeLayout) findViewById(R.id.rightNumLayout);
		rightNum = (TextView) findViewById(R.id.rightNum);
		mCLayout.setOnClickListener(this);
		app_oid = AppInfoHelper.getAppoid(getApplicationContext());
		sousuoLayout = (LinearLayout) findViewById(R.id.sousuoLayout);
		fenlei = (LinearLayout) findViewById(R.id.fenlei);
		main_title = (LinearLayout) findViewById(R.id.main_title);
		hotText = (TextView) findViewById(R.id.hotText);
		
		gv0 = (GridView)findViewById(R.id.gv0);
		mhsv0 = (MyHorizontalScrollView)findViewById(R.id.mhsv0);
		hintview = findViewById(R.id.hintview);
		initHead();
	}

	/**
	 * Inflates the header layout and adds it to the list. initMainCat needs gv0, gv1, mhsv0 and
	 * mhsv1 from both layouts, setParams sizes the header sections, and loadAd starts the ad
	 * request last.
	 */
	private void initHead() {
		View headView = getLayoutInflater()
				.inflate(R.layout.nine_head, null);
		gv1 = (GridView)headView.findViewById(R.id.gv1);
		mhsv1 = (MyHorizontalScrollView)headView.findViewById(R.id.mhsv1);
		// Added before any adapter is set on the list, which ListView requires on older platform
		// versions.
		ptrlv.mRefreshableView.addHeaderView(headView);
		ll_vPager = (LinearLayout) headView.findViewById(R.id.ll_vPager);
		catImagesLayout = (LinearLayout) headView.findViewById(R.id.ll);
		fourButton = (LinearLayout) headView.findViewById(R.id.fourbutton);
		pickMarket = (LinearLayout) headView.findViewById(R.id.pickMarket);
		mvpager = (MyViewPager) headView.findViewById(R.id.mvpager);
		qiandao = (ImageView) headView.findViewById(R.id.qiandao);
		shequ = (ImageView) headView.findViewById(R.id.shequ);
		xinrenlibao = (ImageView) headView.findViewById(R.id.xinrenlibao);
		huiyuan = (ImageView) headView.findViewById(R.id.huiyuan);
		iv1 = (ImageView) headView.findViewById(R.id.iv1);
		iv2_1 = (ImageView) headView.findViewById(R.id.iv2_1);
		iv3_1 = (ImageView) headView.findViewById(R.id.iv3_1);
		iv3_2 = (ImageView) headView.findViewById(R.id.iv3_2);
		shenghuojia = (ImageView) headView.findViewById(R.id.shenghuojia);
		lirenjie = (ImageView) headView.findViewById(R.id.lirenjie);
		meizhuangguan = (ImageView) headView.findViewById(R.id.meizhuangguan);
		nanrenzhuang = (ImageView) headView.findViewById(R.id.nanrenzhuang);
		shumaguan = (ImageView) headView.findViewById(R.id.shumaguan);
		
		zhutiImg = (ImageView) headView.findViewById(R.id.zhutiImg);
		// zhutiImg gets its click listener here; the other header buttons get theirs in
		// listener().
		zhutiImg.setOnClickListener(this);
		chaoliuImg = (ImageView) headView.findViewById(R.id.chaoliuImg);
		temaiImg = (ImageView) headView.findViewById(R.id.temaiImg);
		zhutiLayout = (LinearLayout)headView.findViewById(R.id.zhutiLayout);
		chaoliuLayout = (LinearLayout)headView.findViewById(R.id.chaoliuLayout);
		temaiLayout = (LinearLayout)headView.findViewById(R.id.temaiLayout);
		
		ll_dot = (LinearLayout) headView.findViewById(R.id.ll_dot);
		
				// These are looked up in reverse order on purpose: index i of ldots and dots holds
				// the view with id number 8-i. The position maths in onPageSelected and in handler
				// case HANDLE_AD depends on this order.
				ldot1 = (LinearLayout)headView.findViewById(R.id.l_dot8);
				ldot2 = (LinearLayout)headView.findViewById(R.id.l_dot7);
				ldot3 = (LinearLayout)headView.findViewById(R.id.l_dot6);
				ldot4 = (LinearLayout)headView.findViewById(R.id.l_dot5);
				ldot5 = (LinearLayout)headView.findViewById(R.id.l_dot4);
				ldot6 = (LinearLayout)headView.findViewById(R.id.l_dot3);
				ldot7 = (LinearLayout)headView.findViewById(R.id.l_dot2);
				ldot8 = (LinearLayout)headView.findViewById(R.id.l_dot1);
				
				ldots = new LinearLayout[]{ldot1,ldot2,ldot3,ldot4,ldot5,ldot6,ldot7,ldot8};
		
				dot1 = (ImageView)headView.findViewById(R.id.dot8);
				dot2 = (ImageView)headView.findViewById(R.id.dot7);
				dot3 = (ImageView)headView.findViewById(R.id.dot6);
				dot4 = (ImageView)headView.findViewById(R.id.dot5);
				dot5 = (ImageView)headView.findViewById(R.id.dot4);
				dot6 = (ImageView)headView.findViewById(R.id.dot3);
				dot7 = (ImageView)headView.findViewById(R.id.dot2);
				dot8 = (ImageView)headView.findViewById(R.id.dot1);
				
				dots = new ImageView[]{dot1,dot2,dot3,dot4,dot5,dot6,dot7,dot8};
		initMainCat();
		setParams();
		loadAd();

	}
	
	/**
	 * Fills both category grids from DataCenter and marks the category at catFlag (initially 0) as
	 * selected. Each grid gets one column per category, so all categories lie in one row that its
	 * horizontal scroll view scrolls. Both grids share one adapter, so a selection change redraws
	 * both, and the pinned strip mhsv0 starts hidden until onScroll shows it.
	 */
	private void initMainCat(){
		catList = DataCenter.getMainCatData();
		catList.get(catFlag).setFlag(1);
		gv0.setNumColumns(catList.size());
		gv1.setNumColumns(catList.size());
		mainCatGvAdapter = new MainCatGvAdapter(ShouyeActivity.this, catList);
		gv0.setAdapter(mainCatGvAdapter);
		gv1.setAdapter(mainCatGvAdapter);
		mhsv0.setVisibility(View.GONE);
	}

	private void setParams() {
		int width = AppFlag.getPhoneWidth();
		// All header heights are fractions of the screen width, so the proportions stay the same
		// on every device. For example, on a 720px-wide screen catImagesLayout is 290px tall and the
		// pager area is 360px tall.
		LayoutParams params1 = new LayoutParams(width, width * 290 / 720);
		LayoutParams params3 = new LayoutParams(width, width * 4 / 8);
		// On a 720px-wide screen the four-button row is 120px tall and pickMarket is 342px tall.
		LayoutParams fourButtonParams = new LayoutParams(width, width * 1 / 6);
		LayoutParams pickMarketParams = new LayoutParams(width, width * 19 / 40);
		// zhutiLayout is two thirds of the width; on a 720px screen it is 480 by 32 pixels, since
		// 4320 / 133 rounds down to 32.
		LayoutParams jiangeParams = new LayoutParams(width * 2 / 3, width * 6 / 133);
		// chaoliuLayout and temaiLayout share these params: 108 by 45 pixels on a 720px-wide
		// screen.
		LayoutParams jiangeParams2 = new LayoutParams(width * 3 / 20, width * 40 / 640);
		// Both category grids get the same fixed size: eleven px222 cells wide and one px160 tall,
		// however many categories catList holds.
		LayoutParams catGridParams = new LayoutParams( (int) getResources().getDimension(R.dimen.px222)*11 , (int) getResources().getDimension(R.dimen.px160));
		gv1.setLayoutParams(catGridParams);
		gv0.setLayoutParams(catGridParams);
		// These margins are raw pixels, so unlike the sizes above they do not scale with the
		// screen width.
		jiangeParams.setMargins(15, 20, 15, 15);
		jiangeParams2.setMargins(15, 20, 15, 15);
		ll_vPager.setLayoutParams(params3);
		catImagesLayout.setLayoutParams(params1);
		fourButton.setLayoutParams(fourButtonParams);
		pickMarket.setLayoutParams(pickMarketParams);
		zhutiLayout.setLayoutParams(jiangeParams);
		chaoliuLayout.setLayoutParams(jiangeParams2);
		temaiLayout.setLayoutParams(jiangeParams2);
	}

	/**
	 * 加载轮播图
	 */
	private void loadAd() {
		final String adUrl = HttpUrl.ad_path + "&app_oid=" + app_oid;
		Log.i("message", "轮播图＝" + adUrl);
		// The request runs on a plain thread and reports back through handler, whose HANDLE_AD
		// case fills the dots and calls setAd.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// adBeans is written on this worker thread and then read on the main thread
					// after message HANDLE_AD arrives.
					adBeans = dataParsing.getNewAd(getApplicationContext(),
							adUrl);
					handler.sendMessage(handler.obtainMessage(SomeFlagCode.HANDLE_AD));
				} catch (Exception e) {
					// arg1 = 1 tells HANDLE_ERROR to retry loadAd; product failures leave arg1 at
					// 0.
					handler.sendMessage(handler
							.obtainMessage(SomeFlagCode.HANDLE_ERROR, 1, 0));
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 加载今日推荐和主打商品信息
	 */
	private void loadData() {
		pblayout.setVisibility(View.VISIBLE);
		// Requests up to 50 items of the current page for the selected cid. page and cid are read
		// now, so a later change does not affect a request that has already started.
		final String dayUrl = HttpUrl.main_path + "&app_oid=" + app_oid
				+ "&page=" + page + "&limit=50" + "&cid=" + cid+"&show_cate="+1;
		Log.i("message", "dayUrl==" + dayUrl);
		// The number is taken on the main thread before the worker starts, so each request carries
		// a distinct, increasing number for HANDLE_PRODUCT to check against loads.
		final int load = ++loads;
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					List<List<ProductBean>> list = dataParsing.getProductBean(dayUrl,
							getApplicationContext());

					// A null result sends no message, so the progress layout stays visible and
					// nothing is retried. The list goes with the message, tagged with its request.
					if (null != list) {
						handler.sendMessage(handler
								.obtainMessage(SomeFlagCode.HANDLE_PRODUCT, load, 0, list));
					}
				} catch (Exception e) {
					// HANDLE_ERROR with arg1 left at 0 makes the handler call loadData again three
					// seconds later; that retry takes a new number and uses the page and cid
					// current at that time.
					handler.sendMessage(handler
							.obtainMessage(SomeFlagCode.HANDLE_ERROR));
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 加载用户中心数量
	 */
	private void loadPCData() {
		// The token is read when the URL is built, so each call uses the latest login.
		final String headUrl = HttpUrl.PCALLNUMBER + "&access_token="
				+ AppFlag.getAccess_token();

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// The count goes into a field rather than into the message, so the handler
					// shows whatever value the most recent successful call stored.
					mCNumber = dataParsing.getPCAllNumber(headUrl,
							ShouyeActivity.this);
					handler.sendMessage(handler.obtainMessage(SomeFlagCode.MEGALLNUMBER));
				} catch (Exception e) {
					System.out.println("***************loadPCData出错");
					// MEGALLNUMBERERROR only hides the badge; the count is not retried.
					handler.sendMessage(handler.obtainMessage(SomeFlagCode.MEGALLNUMBERERROR));
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 配置轮播图数据
	 */
	protected void setAd() { 

		// Builds one ImageView per ad and a new AdPagerAdapter over them. HANDLE_AD calls this
		// only when there are at most eight ads, so the dot arithmetic below stays within the
		// eight dot slots.
		imageViews = new ArrayList<ImageView>();
		for (int i = 0; i < adBeans.size(); i++) {
			ImageView imageView = new ImageView(this);
			imageLoader.DisplayImage(adBeans.get(i).getAdImage(), this,
					imageView, 400, 0, false);
			imageView.setScaleType(ScaleType.CENTER_CROP);
			imageViews.add(imageView);
		}
		// The adapter reads adBeans for its count and imageViews for its pages, so both must be
		// set before this line.
		mvpager.setAdapter(new AdPagerAdapter());
		mvpager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentPage = position;
				// Only touches the dots when adCount is at most 8, matching the number of dot views.
				// prevPage remembers the previous page so its dot can be reset before the new one is
				// marked.
				if(adCount<9){
					// With adCount = 4, moving from page 1 to page 2 clears dots[2] and whitens
					// dots[1].
					dots[adCount-1-prevPage].setBackgroundResource(R.drawable.lunbo_dot_kong);
					prevPage = position;
					dots[adCount-1-position].setBackgroundResource(R.drawable.lunbo_dot_white);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * 轮播图自动轮播
	 */
	private class ScrollTask implements Runnable {

		@Override
		public void run() {
			// Locks on mvpager while it reads imageViews and advances currentPage; no other code
			// in this class locks on it.
			synchronized (mvpager) {
				// The index wraps at the ad count, so the carousel loops from the last image back
				// to the first. This depends on imageViews, which setAd only builds after the ads
				// arrive; until then (or with more than eight ads) a tick does nothing.
				if (null == imageViews)
					return;
				// With four ads, page 3 advances to (3 + 1) % 4 = 0.
				currentPage = (currentPage + 1) % imageViews.size();

				// The background thread only advances the index. The pager itself must be moved on
				// the main thread, so the move is done in handler case HANDLE_SCROLLTASK.
				handler.sendMessage(handler.obtainMessage(SomeFlagCode.HANDLE_SCROLLTASK));
			}
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5,
				TimeUnit.SECONDS);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops further ticks; a message that a tick has already posted is still handled.
		scheduledExecutorService.shutdown();
	}
	
	/**
	 * Callback type that both MyHorizontalScrollView strips take in setScrollViewListener; it
	 * receives the scrolled view and its new and old offsets.
	 */
	public interface HorizontalScrollViewListener {
		public void onScrollChanged(HorizontalScrollView hscrollview, int x,
				int y, int oldx, int oldy);
	}
	
	/**
	 * 配置监听
	 */
	private void listener() {
		
		top.setOnClickListener(this);
		Ilbtn.setOnClickListener(this);
		zuji.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens FenleiItemActivity with the HttpUrl.zuji URL, adding the access token and
				// app_oid read at click time, plus a fixed title and flag 1.
				Intent intent = new Intent(ShouyeActivity.this,
						FenleiItemActivity.class);
				intent.putExtra(
						"url",
						HttpUrl.zuji + "&access_token="
								+ AppFlag.getAccess_token() + "&app_oid="
								+ app_oid);
				intent.putExtra("title", "足迹");
				intent.putExtra("flag", 1);
				startActivity(intent);
			}
		});
		// Each strip is scrolled to the offset reported by the strip that scrolled, so the pinned
		// strip and the in-list strip keep the same horizontal offset. This runs on the main thread
		// that reports the scroll; the echo back finds the offset already equal and stops there.
		mhsv0.setScrollViewListener(new HorizontalScrollViewListener() {
			
			@Override
			public void onScrollChanged(final HorizontalScrollView horizontalScrollView,
					int x, int y, int oldx, int oldy) {
				mhsv1.scrollTo(horizontalScrollView.getScrollX(), 0);
				
			}
		});
		mhsv1.setScrollViewListener(new HorizontalScrollViewListener() {
			
			@Override
			public void onScrollChanged(final HorizontalScrollView horizontalScrollView,
					int x, int y, int oldx, int oldy) {
				mhsv0.scrollTo(horizontalScrollView.getScrollX(), 0);
			}
		});
		gv0.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A category tap in the pinned strip moves the selection flag to the new category,
				// takes its cid and redraws both grids through the shared adapter. It also
				// restarts paging at page 1 with isFirst set, so the next result builds a fresh
				// adapter, and sets scrollFlag so that result selects position 2. The gv1 listener
				// repeats these steps and must be kept in step with this one.
				hasShow = false;
				catList.get(catFlag).setFlag(0);
				catFlag = position;
				catList.get(catFlag).setFlag(1);
				cid = catList.get(catFlag).getCid();
				mainCatGvAdapter.notifyDataSetChanged();
	        	scrollFlag = true;
				isFirst = true;
				canShowTitle = true;
	            page = 1;
	            loadData();
			}
		});
		gv1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Same steps as the gv0 listener, for taps in the in-list strip.
				hasShow = false;
				catList.get(catFlag).setFlag(0);
				catFlag = position;
				catList.get(catFlag).setFlag(1);
				cid = catList.get(catFlag).getCid();
				mainCatGvAdapter.notifyDataSetChanged();
				scrollFlag = true;
				isFirst = true;
				canShowTitle = true;
	            page = 1;
	            loadData();
			}
		});
		
		ptrlv.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The top button appears when scrolling stops with the first visible position past
				// 1; it is hidden during a fling or by a tap on it.
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 停止滚动状态
					if (view.getFirstVisiblePosition() > 1) {
						top.setVisibility(View.VISIBLE);
					}
					break;

				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 触摸滚动状态
					hintview.setVisibility(View.GONE);
					break;

				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 甩动滚动状态
					top.setVisibility(View.INVISIBLE);
					break;
					
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				Log.i("sssssssssssssssss", "1");
				// The pinned strip mhsv0 is hidden while the in-list strip mhsv1 is still below
				// the bottom of the title bar, and shown once mhsv1 reaches or passes it. With
				// maxY = 146, mhsv1 at y = 400 keeps mhsv0 hidden and at y = 120 shows it.
				// getLocation also re-measures mhsv1 on every scroll event.
				int y1 = getLocation(mhsv1)[1];
				if(y1>maxY){
					Log.i("sssssssssssssssss", "2");
					mhsv0.setVisibility(View.GONE);
				}else{
					mhsv0.setVisibility(View.VISIBLE);
					Log.i("sssssssssssssssss", "3");
				}
				// canShowTitle is false while a pull-down refresh is running. This keeps the title bar
				// hidden during the bounce-back; onPostExecute sets it true again.
				if (canShowTitle) {
					// Past the first row the title bar turns solid red and the badge gets a white
					// background; at the top the bar is transparent and the badge text is white.
					if (firstVisibleItem > 0) {
						Log.i("sssssssssssssssss", "4");
						main_title.setVisibility(View.VISIBLE);
						main_title.setBackgroundColor(Color
								.parseColor("#d32626"));
						rightNumLayout.setBackgroundResource(R.drawable.baise);
						rightNum.setTextColor(getResources().getColor(
								R.color.main_color));
					} else if (firstVisibleItem == 0) {
						Log.i("sssssssssssssssss", "5");
						main_title.setVisibility(View.VISIBLE);
						main_title.setBackgroundColor(Color.TRANSPARENT);
						rightNumLayout.setBackgroundResource(R.drawable.news_flag);
						rightNum.setTextColor(Color.WHITE);
					} else if (firstVisibleItem < 0) {
						Log.i("sssssssssssssssss", "6");
						main_title.setVisibility(View.GONE);
					}
				}

				// Paging starts only once an adapter exists and holds rows.
				if (null != mainContentListViewAdapter
						&& mainContentListViewAdapter.getCount() > 0) {

					// Starts loading the next page when the first visible row comes within three
					// rows of the end. For example, with 50 items and 8 rows visible, a load
					// starts once firstVisibleItem > 39. canLoad is cleared at once so later
					// scroll events do not start the same page again; the HANDLE_PRODUCT case sets it
					// back to true.
					if (firstVisibleItem > (mainContentListViewAdapter
							.getCount() - visibleItemCount - 3)) {
						Log.i("sssssssssssssssss", "7");
						// hasNextPage is true when the server reports is_end "false", which means
						// there is another page to load.
						if (hasNextPage) { // 判断是否有下一页
							if (canLoad) {
								loadData();
								canLoad = false;
							}
						} else {
							if(!hasShow){
								Log.i("sssssssssssssssss", "1");
								hasShow = true;
							}
						}
					}
				}
			}
		});
		iv1.setOnClickListener(this);
		iv2_1.setOnClickListener(this);
		iv3_1.setOnClickListener(this);
		iv3_2.setOnClickListener(this);
		qiandao.setOnClickListener(this);
		shequ.setOnClickListener(this);
		xinrenlibao.setOnClickListener(this);
		huiyuan.setOnClickListener(this);
		shenghuojia.setOnClickListener(this);
		nanrenzhuang.setOnClickListener(this);
		lirenjie.setOnClickListener(this);
		meizhuangguan.setOnClickListener(this);
		shumaguan.setOnClickListener(this);
		mvpager.setOnSingleTouchListener(new OnSingleTouchListener() {

			@Override
			public void onSingleTouch() {

				// A tap on the carousel opens the link of the ad at currentPage. With an access
				// token the link opens in WebActivity, except links containing one fixed address,
				// which open nothing; without a token, LoginActivity gets the link with isweb 0.
				// The slide transition is applied through getParent(), as in onClick.
				if (null != adBeans) {
					String url = adBeans.get(currentPage).getAdLink();
					if (!SomeUtil.isFastClick()) {
						if (null != AppFlag.getAccess_token()) {
							if (!url.contains("http://jq.qq.com/")) {
								Log.i("message", "url==_______" + url);
								Intent intent = new Intent(
										ShouyeActivity.this,
										WebActivity.class);
								intent.putExtra("url", url);
								startActivity(intent);
								getParent().overridePendingTransition(
										R.anim.push_right_in,
										R.anim.push_left_out);
							}
						} else {
							Intent intent = new Intent(ShouyeActivity.this,
									LoginActivity.class);
							intent.putExtra("url", url);
							intent.putExtra("isweb", 0);
							startActivity(intent);
							getParent()
									.overridePendingTransition(
											R.anim.push_right_in,
											R.anim.push_left_out);
						}
					}
				}
			}
		});
		sousuoLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!SomeUtil.isFastClick()) {
					Intent intent = new Intent(getApplicationContext(),
							SouSuoActivity.class);
					// Passes the hot word currently shown in hotText, which HANDLE_PRODUCT
					// updates.
					intent.putExtra("data", hotText.getText().toString());
					startActivity(intent);
				}
			}
		});
		fenlei.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!SomeUtil.isFastClick()) {
					Intent intent = new Intent(ShouyeActivity.this,TabbarActivity.class);
					// Opens TabbarActivity with flag 5.
					intent.putExtra("flag", 5);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Serves the prebuilt imageViews as pages. instantiateItem adds the view for a position to the
	 * pager and returns that same view as the page key, which is why isViewFromObject compares by
	 * identity and destroyItem removes the key as a view. The count comes from adBeans, and setAd
	 * builds imageViews to match its size.
	 */
	private class AdPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return adBeans.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((MyViewPager) container).addView(imageViews.get(position));
			return imageViews.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((MyViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	/**
	 * The back key opens a confirm dialog instead of leaving: confirm calls MyApplication.exit(),
	 * and cancel closes the dialog. Returning true consumes the key so that the default back
	 * handling does not also run; other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			new AlertDialog.Builder(this).setTitle("退出"+getResources().getString(R.string.app_name)+"?").setMessage("您确定要退出"+getResources().getString(R.string.app_name)+"吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							MyApplication.getInstance().exit();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).show();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Each time the screen comes back, this restarts page tracking, refreshes the user-centre
	 * count (or hides the badge when there is no token) and applies the list style saved in
	 * SharePreference if it differs from the one in use.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getResources().getString(R.string.app_name));
		MobclickAgent.onResume(ShouyeActivity.this);
		StatService.onResume(this);
		if (null != AppFlag.getAccess_token())
			loadPCData();
		else
			rightNumLayout.setVisibility(View.GONE);
		if (!isFirst) {
			// Only a changed preference triggers a redraw: true switches to list style with
			// paramsList, false to image style with paramsImg, and the style button icon is
			// switched to match, using the same mapping as onClick.
			if (img2list != mSharePreference.getImg2list()) {
				img2list = mSharePreference.getImg2list();
				if (mSharePreference.getImg2list()) {
					mainContentListViewAdapter.setFlag(img2list, paramsList);
					mainContentListViewAdapter.notifyDataSetChanged();
					Ilbtn.setBackgroundResource(R.drawable.img_btn);
				} else {
					mainContentListViewAdapter.setFlag(img2list, paramsImg);
					mainContentListViewAdapter.notifyDataSetChanged();
					Ilbtn.setBackgroundResource(R.drawable.list_btn);
				}
			}
		}
	}

	/**
	 * Ends the page tracking started in onResume, with the same page name.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getResources().getString(R.string.app_name));
		MobclickAgent.onPause(ShouyeActivity.this);
		StatService.onPause(this);
	}

	/**
	 * Receives the "myaction" broadcast registered in onCreate and reloads the count when logged
	 * in; without a token it does nothing, so the badge keeps its current state.
	 */
	public class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (null != AppFlag.getAccess_token())
				loadPCData();
		}
	}

	/**
	 * Pull-down refresh: the title bar is hidden and kept hidden, and a background task waits two
	 * seconds. Then, on the main thread, paging restarts at page 1 with isFirst set, loadData is
	 * called and the refresh indicator is closed.
	 */
	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		canShowTitle = false;
		main_title.setVisibility(View.GONE);
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					// The sleep runs off the main thread, so the refresh indicator stays open for
					// two seconds without blocking the UI.
					Thread.sleep(2000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				isFirst = true;
				canShowTitle = true;
				page = 1;
				loadData();
				ptrlv.onRefreshComplete();
			}
		}.execute(null, null, null);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Waits two seconds in the background, then loads the current page without resetting page
		// or isFirst, so the result goes to the existing adapter.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					Thread.sleep(2000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				loadData();
			}
		}.execute(null, null, null);

	}
	
	/**
	 * Shared click handler for the header buttons, the top button, the style button and the badge
	 * layout. Every branch skips taps that SomeUtil.isFastClick() reports as too quick, and the
	 * product-driven branches do nothing until the first product result has set productBeans.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.top:
			if (!SomeUtil.isFastClick()) {
				// Jumps the inner list to position 0 with no offset and hides the button until
				// onScrollStateChanged shows it again.
				ptrlv.mRefreshableView.setSelectionFromTop(0, 0);
				top.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.Ilbtn:
			if (!SomeUtil.isFastClick()) {
				// Flips the style, saves it, gives the adapter the matching image size and
				// switches the button icon; notifyDataSetChanged then redraws the rows in the new
				// style.
				if (img2list) {
					img2list = false;
					mSharePreference.setImg2list(img2list);
					mainContentListViewAdapter.setFlag(img2list, paramsImg);
					Ilbtn.setBackgroundResource(R.drawable.list_btn);
				} else {
					img2list = true;
					mSharePreference.setImg2list(img2list);
					mainContentListViewAdapter.setFlag(img2list, paramsList);
					Ilbtn.setBackgroundResource(R.drawable.img_btn);
				}
				mainContentListViewAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.mCLayout:
			if (!SomeUtil.isFastClick()) {
				// With a token this opens PersionCenterActivity; without one it opens
				// LoginActivity with flag PERSIONCENTER.
				if (null != AppFlag.getAccess_token()) {
					intent = new Intent(getApplicationContext(),
							PersionCenterActivity.class);
					startActivity(intent);
					getParent().overridePendingTransition(
							R.anim.push_right_in, R.anim.push_left_out);
				} else {
					intent = new Intent(getApplicationContext(),
							LoginActivity.class);
					intent.putExtra("flag", SomeFlagCode.PERSIONCENTER);
					startActivity(intent);
					getParent().overridePendingTransition(
							R.anim.push_right_in, R.anim.push_left_out);
				}
			}
			break;

		case R.id.qiandao:
			// qiandao uses item 0 of group 1. With a token, it opens WebActivity only when that
			// item's is_web is "1", adding HttpUrl.mainFix and the access token to its URL.
			// Without a token, it opens LoginActivity with the URL plus mainFix and isweb 0,
			// whatever is_web holds. shequ, xinrenlibao and huiyuan follow the same steps with
			// items 1, 2 and 3.
			if (null != productBeans) {
				if (productBeans.get(1).size() > 0) {
					if (!SomeUtil.isFastClick()) {
						if (null != AppFlag.getAccess_token()) {
							if (productBeans.get(1).get(0).getIs_web().equals("1")) {
								intent = new Intent(this, WebActivity.class);
								intent.putExtra("url", productBeans
										.get(1).get(0).getUrl()
										+ HttpUrl.mainFix
										+ "&access_token="
										+ AppFlag.getAccess_token());
								startActivity(intent);
								getParent().overridePendingTransition(
										R.anim.push_right_in,
										R.anim.push_left_out);
							}

						} else {
							intent = new Intent(this, LoginActivity.class);
							intent.putExtra("url", productBeans.get(1)
									.get(0).getUrl()
									+ HttpUrl.mainFix);
							intent.putExtra("isweb", 0);
							startActivity(intent);
							getParent().overridePendingTransition(
									R.anim.push_right_in,
									R.anim.push_left_out);
						}
					}
				}
			}
			break;

		case R.id.shequ:
			if (null != productBeans) {
				if (productBeans.get(1).size() > 0) {
					if (!SomeUtil.isFastClick()) {
						if (null != AppFlag.getAccess_token()) {
							if (productBeans.get(1).get(1).getIs_web().equals("1")) {
								intent = new Intent(this, WebActivity.class);
								String url = productBeans.get(1).get(1)
										.getUrl()
										+ HttpUrl.mainFix
										+ "&access_token="
										+ AppFlag.getAccess_token();
								// Removes every occurrence of the literal text
								// "?target=present&tcid=" from the URL; the brackets make "?" a
								// literal character in the regular expression rather than a
								// quantifier. Only the logged-in URL gets this removal.
								String newUrl = url.replaceAll(
										"[?]target=present&tcid=", "");
								intent.putExtra("url", newUrl);
								startActivity(intent);
								getParent().overridePendingTransition(
										R.anim.push_right_in,
										R.anim.push_left_out);
							}

						} else {
							intent = new Intent(this, LoginActivity.class);
							intent.putExtra("url", productBeans.get(1)
									.get(1).getUrl()
									+ HttpUrl.mainFix);
							intent.putExtra("isweb", 0);
							startActivity(intent);
							getParent().overridePendingTransition(
									R.anim.push_right_in,
									R.anim.push_left_out);
						}
					}
				}
			}
			break;

		case R.id.xinrenlibao:
			if (null != productBeans) {
				if (productBeans.get(1).size() > 0) {
					if (!SomeUtil.isFastClick()) {
						if (null != AppFlag.getAccess_token()) {
							if (productBeans.get(1).get(2).getIs_web().equals("1")) {
								intent = new Intent(this, WebActivity.class);
								intent.putExtra("url", productBeans
										.get(1).get(2).getUrl()
										+ HttpUrl.mainFix
										+ "&access_token="
										+ AppFlag.getAccess_token());
								startActivity(intent);
								getParent().overridePendingTransition(
										R.anim.push_right_in,
										R.anim.push_left_out);
							}

						} else {
							intent = new Intent(this, LoginActivity.class);
							intent.putExtra("url", productBeans.get(1)
									.get(2).getUrl()
									+ HttpUrl.mainFix);
							intent.putExtra("isweb", 0);
							startActivity(intent);
							getParent().overridePendingTransition(
									R.anim.push_right_in,
									R.anim.push_left_out);
						}
					}
				}
			}
			break;

		case R.id.huiyuan:
			if (null != productBeans) {
				if (productBeans.get(1).size() > 0) {
					if (!SomeUtil.isFastClick()) {
						if (null != AppFlag.getAccess_token()) {
							if (productBeans.get(1).get(3).getIs_web().equals("1")) {
								intent = new Intent(this, WebActivity.class);
								intent.putExtra("url", productBeans
										.get(1).get(3).getUrl()
										+ HttpUrl.mainFix
										+ "&access_token="
										+ AppFlag.getAccess_token());
								startActivity(intent);
								getParent().overridePendingTransition(
										R.anim.push_right_in,
										R.anim.push_left_out);
							}

						} else {
							intent = new Intent(this, LoginActivity.class);
							intent.putExtra("url", productBeans.get(1)
									.get(3).getUrl()
									+ HttpUrl.mainFix);
							intent.putExtra("isweb", 0);
							startActivity(intent);
							getParent().overridePendingTransition(
									R.anim.push_right_in,
									R.anim.push_left_out);
						}
					}
				}

			}
			break;

		case R.id.zhutiImg:
			// zhutiImg uses item 0 of group 2 and branches on is_web first. "1" opens WebActivity
			// with mainFix and the token, or LoginActivity when there is no token; "2" opens
			// FenLeiActivity with the URL and cid; "3" opens FenLeiActivity with the URL and text;
			// any other value does nothing.
			if (null != productBeans) {
				if (productBeans.get(2).size() > 0) {
					if (!SomeUtil.isFastClick()) {
						if(productBeans.get(2).get(0).getIs_web().equals("1") ){
							if (null != AppFlag.getAccess_token()) {
								Log.i("xsggsx", "1");
								intent = new Intent(this,WebActivity.class);
								intent.putExtra("url", productBeans.get(2).get(0).getUrl()+HttpUrl.mainFix+"&access_token="+AppFlag.getAccess_token());
								startActivity(intent);
								getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
							}else {
								Log.i("xsggsx", "2");
								intent = new Intent(this,LoginActivity.class);
								intent.putExtra("url", productBeans.get(2).get(0).getUrl()+HttpUrl.mainFix);
								intent.putExtra("isweb", 0);
								startActivity(intent);
								getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
							}
						}else if(productBeans.get(2).get(0).getIs_web().equals("2") ){
							Log.i("xsggsx", "3");
							intent = new Intent(this, FenLeiActivity.class);
							intent.putExtra("url", productBeans
									.get(2).get(0).getUrl());
							intent.putExtra("cid", productBeans.get(2).get(0).getCid());
							startActivity(intent);
							getParent().overridePendingTransition(
									R.anim.push_right_in, R.anim.push_left_out);
						}else if(productBeans.get(2).get(0).getIs_web().equals("3") ){
							Log.i("xsggsx", "4");
							intent = new Intent(this, FenLeiActivity.class);
							intent.putExtra("url", productBeans
									.get(2).get(0).getUrl());
							intent.putExtra("text", productBeans.get(2).get(0).getText());
							startActivity(intent);
							getParent().overridePendingTransition(
									R.anim.push_right_in, R.anim.push_left_out);
						}
					}

				}

			}
			break;

		case R.id.iv1:
			// iv1 uses item 1 of group 2 with the same branches as zhutiImg, except that is_web
			// "3" opens ReXunFenLeiDetailActivity.
			if (null != productBeans) {
				if (productBeans.get(2).size() > 0) {
					if (!SomeUtil.isFastClick()) {
						if(productBeans.get(2).get(1).getIs_web().equals("1") ){
							if (null != AppFlag.getAccess_token()) {
								Log.i("xsggsx", "1");
								intent = new Intent(this,WebActivity.class);
								intent.putExtra("url", productBeans.get(2).get(1).getUrl()+HttpUrl.mainFix+"&access_token="+AppFlag.getAccess_token());
								startActivity(intent);
								getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
							}else {
								Log.i("xsggsx", "2");
								intent = new Intent(this,LoginActivity.class);
								intent.putExtra("url", productBeans.get(2).get(1).getUrl()+HttpUrl.mainFix);
								intent.putExtra("isweb", 0);
								startActivity(intent);
								getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
							}
						}else if(productBeans.get(2).get(1).getIs_web().equals("2") ){
							Log.i("xsggsx", "3");
							intent = new Intent(this, FenLeiActivity.class);
							intent.putExtra("url", productBeans
									.get(2).get(1).getUrl());
							intent.putExtra("cid", productBeans.get(2).get(1).getCid());
							startActivity(intent);
							getParent().overridePendingTransition(
									R.anim.push_right_in, R.anim.push_left_out);
						}else if(productBeans.get(2).get(1).getIs_web().equals("3") ){
							Log.i("xsggsx", "4");
							intent = new Intent(this, ReXunFenLeiDetailActivity.class);
							intent.putExtra("url", productBeans
									.get(2).get(1).getUrl());
							intent.putExtra("text", productBeans.get(2).get(1).getText());
							startActivity(intent);
							getParent().overridePendingTransition(
									R.anim.push_right_in, R.anim.push_left_out);
						}
					}

				}

			}
			break;

		case R.id.iv2_1:
			// Item 2 of group 2, handled exactly as iv1.
			if (null != productBeans) {
				if (productBeans.get(2).size() > 0) {
					if (!SomeUtil.isFastClick()) {
						if(productBeans.get(2).get(2).getIs_web().equals("1") ){
							if (null != AppFlag.getAccess_token()) {
								intent = new Intent(this,WebActivity.class);
								intent.putExtra("url", productBeans.get(2).get(2).getUrl()+HttpUrl.mainFix+"&access_token="+AppFlag.getAccess_token());
								startActivity(intent);
								getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
							}else {
								intent = new Intent(this,LoginActivity.class);
								intent.putExtra("url", productBeans.get(2).get(2).getUrl()+HttpUrl.mainFix);
								intent.putExtra("isweb", 0);
								startActivity(intent);
								getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
							}
						}else if(productBeans.get(2).get(2).getIs_web().equals("2") ){
							intent = new Intent(this, FenLeiActivity.class);
							intent.putExtra("url", productBeans
									.get(2).get(2).getUrl());
							intent.putExtra("cid", productBeans.get(2).get(2).getCid());
							startActivity(intent);
							getParent().overridePendingTransition(
									R.anim.push_right_in, R.anim.push_left_out);
						}else if(productBeans.get(2).get(2).getIs_web().equals("3") ){
							intent = new Intent(this, ReXunFenLeiDetailActivity.class);
							intent.putExtra("url", productBeans
									.get(2).get(2).getUrl());
							intent.putExtra("text", productBeans.get(2).get(2).getText());
							startActivity(intent);
							getParent().overridePendingTransition(
									R.anim.push_right_in, R.anim.push_left_out);
						}
					}

				}

			}
			break;

		case R.id.iv3_1:
			// Item 3 of group 2, handled exactly as iv1.
			if (null != productBeans) {
				if (productBeans.get(2).size() > 0) {
					if (!SomeUtil.isFastClick()) {
						if(productBeans.get(2).get(3).getIs_web().equals("1") ){
							if (null != AppFlag.getAccess_token()) {
								intent = new Intent(this,WebActivity.class);
								intent.putExtra("url", productBeans.get(2).get(3).getUrl()+HttpUrl.mainFix+"&access_token="+AppFlag.getAccess_token());
								startActivity(intent);
								getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
							}else {
								intent = new Intent(this,LoginActivity.class);
								intent.putExtra("url", productBeans.get(2).get(3).getUrl()+HttpUrl.mainFix);
								intent.putExtra("isweb", 0);
								startActivity(intent);
								getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
							}
						}else if(productBeans.get(2).get(3).getIs_web().equals("2") ){
							intent = new Intent(this, FenLeiActivity.class);
							intent.putExtra("url", productBeans
									.get(2).get(3).getUrl());
							intent.putExtra("cid", productBeans.get(2).get(3).getCid());
							startActivity(intent);
							getParent().overridePendingTransition(
									R.anim.push_right_in, R.anim.push_left_out);
						}else if(productBeans.get(2).get(3).getIs_web().equals("3") ){
							intent = new Intent(this, ReXunFenLeiDetailActivity.class);
							intent.putExtra("url", productBeans
									.get(2).get(3).getUrl());
							intent.putExtra("text", productBeans.get(2).get(3).getText());
							startActivity(intent);
							getParent().overridePendingTransition(
									R.anim.push_right_in, R.anim.push_left_out);
						}
					}

				}

			}
			break;

		case R.id.iv3_2:
			// Item 4 of group 2, handled exactly as iv1.
			if (null != productBeans) {
				if (productBeans.get(2).size() > 0) {
					if (!SomeUtil.isFastClick()) {
						if(productBeans.get(2).get(4).getIs_web().equals("1") ){
							if (null != AppFlag.getAccess_token()) {
								intent = new Intent(this,WebActivity.class);
								intent.putExtra("url", productBeans.get(2).get(4).getUrl()+HttpUrl.mainFix+"&access_token="+AppFlag.getAccess_token());
								startActivity(intent);
								getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
							}else {
								intent = new Intent(this,LoginActivity.class);
								intent.putExtra("url", productBeans.get(2).get(4).getUrl()+HttpUrl.mainFix);
								intent.putExtra("isweb", 0);
								startActivity(intent);
								getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
							}
						}else if(productBeans.get(2).get(4).getIs_web().equals("2") ){
							intent = new Intent(this, FenLeiActivity.class);
							intent.putExtra("url", productBeans
									.get(2).get(4).getUrl());
							intent.putExtra("cid", productBeans.get(2).get(4).getCid());
							startActivity(intent);
							getParent().overridePendingTransition(
									R.anim.push_right_in, R.anim.push_left_out);
						}else if(productBeans.get(2).get(4).getIs_web().equals("3") ){
							intent = new Intent(this, ReXunFenLeiDetailActivity.class);
							intent.putExtra("url", productBeans
									.get(2).get(4).getUrl());
							intent.putExtra("text", productBeans.get(2).get(4).getText());
							startActivity(intent);
							getParent().overridePendingTransition(
									R.anim.push_right_in, R.anim.push_left_out);
						}
					}

				}

			}
			break;

		case R.id.shenghuojia:
			// shenghuojia uses item 1 of group 3 (item 0 only supplies chaoliuImg's picture) with
			// the same branches as zhutiImg, including "3" opening FenLeiActivity with the text.
			// lirenjie, meizhuangguan, nanrenzhuang and shumaguan follow with items 2 to 5.
			if (null != productBeans) {
				if (productBeans.get(3).size() > 0) {
					if (!SomeUtil.isFastClick()) {
						if(productBeans.get(3).get(1).getIs_web().equals("1") ){
							if (null != AppFlag.getAccess_token()) {
								Log.i("ssssssssssssssssssssss", "1");
								intent = new Intent(this,WebActivity.class);
								intent.putExtra("url", productBeans.get(3).get(1).getUrl()+HttpUrl.mainFix+"&access_token="+AppFlag.getAccess_token());
								startActivity(intent);
								getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
							}else {
								Log.i("ssssssssssssssssssssss", "2");
								intent = new Intent(this,LoginActivity.class);
								intent.putExtra("url", productBeans.get(3).get(1).getUrl()+HttpUrl.mainFix);
								intent.putExtra("isweb", 0);
								startActivity(intent);
								getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
							}
						}else if(productBeans.get(3).get(1).getIs_web().equals("2") ){
							Log.i("ssssssssssssssssssssss", "3");
							intent = new Intent(this, FenLeiActivity.class);
							intent.putExtra("url", productBeans
									.get(3).get(1).getUrl());
							intent.putExtra("cid", productBeans.get(3).get(1).getCid());
							startActivity(intent);
							getParent().overridePendingTransition(
									R.anim.push_right_in, R.anim.push_left_out);
						}else if(productBeans.get(3).get(1).getIs_web().equals("3") ){
							Log.i("ssssssssssssssssssssss", "4");
							intent = new Intent(this, FenLeiActivity.class);
							intent.putExtra("url", productBeans
									.get(3).get(1).getUrl());
							intent.putExtra("text", productBeans.get(3).get(1).getText());
							startActivity(intent);
							getParent().overridePendingTransition(
									R.anim.push_right_in, R.anim.push_left_out);
						}
					}
				}
			}
			break;

		case R.id.lirenjie:
			if (null != productBeans) {
				if (productBeans.get(3).size() > 0) {
					if (!SomeUtil.isFastClick()) {
						if(productBeans.get(3).get(2).getIs_web().equals("1") ){
							if (null != AppFlag.getAccess_token()) {
								intent = new Intent(this,WebActivity.class);
								intent.putExtra("url", productBeans.get(3).get(2).getUrl()+HttpUrl.mainFix+"&access_token="+AppFlag.getAccess_token());
								startActivity(intent);
								getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
							}else {
								intent = new Intent(this,LoginActivity.class);
								intent.putExtra("url", productBeans.get(3).get(2).getUrl()+HttpUrl.mainFix);
								intent.putExtra("isweb", 0);
								startActivity(intent);
								getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
							}
						}else if(productBeans.get(3).get(2).getIs_web().equals("2") ){
							intent = new Intent(this, FenLeiActivity.class);
							intent.putExtra("url", productBeans
									.get(3).get(2).getUrl());
							intent.putExtra("cid", productBeans.get(3).get(2).getCid());
							startActivity(intent);
							getParent().overridePendingTransition(
									R.anim.push_right_in, R.anim.push_left_out);
						}else if(productBeans.get(3).get(2).getIs_web().equals("3") ){
							intent = new Intent(this, FenLeiActivity.class);
							intent.putExtra("url", productBeans
									.get(3).get(2).getUrl());
							intent.putExtra("text", productBeans.get(3).get(2).getText());
							startActivity(intent);
							getParent().overridePendingTransition(
									R.anim.push_right_in, R.anim.push_left_out);
						}
						
					}
				}
			}
			break;

		case R.id.meizhuangguan:
			if (null != productBeans) {
				if (productBeans.get(3).size() > 0) {
					if (!SomeUtil.isFastClick()) {
						if(productBeans.get(3).get(3).getIs_web().equals("1") ){
							if (null != AppFlag.getAccess_token()) {
								intent = new Intent(this,WebActivity.class);
								intent.putExtra("url", productBeans.get(3).get(3).getUrl()+HttpUrl.mainFix+"&access_token="+AppFlag.getAccess_token());
								startActivity(intent);
								getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
							}else {
								intent = new Intent(this,LoginActivity.class);
								intent.putExtra("url", productBeans.get(3).get(3).getUrl()+HttpUrl.mainFix);
								intent.putExtra("isweb", 0);
								startActivity(intent);
								getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
							}
						}else if(productBeans.get(3).get(3).getIs_web().equals("2") ){
							intent = new Intent(this, FenLeiActivity.class);
							intent.putExtra("url", productBeans
									.get(3).get(3).getUrl());
							intent.putExtra("cid", productBeans.get(3).get(3).getCid());
							startActivity(intent);
							getParent().overridePendingTransition(
									R.anim.push_right_in, R.anim.push_left_out);
						}else if(productBeans.get(3).get(3).getIs_web().equals("3") ){
							intent = new Intent(this, FenLeiActivity.class);
							intent.putExtra("url", productBeans
									.get(3).get(3).getUrl());
							intent.putExtra("text", productBeans.get(3).get(3).getText());
							startActivity(intent);
							getParent().overridePendingTransition(
									R.anim.push_right_in, R.anim.push_left_out);
						}
						
					}
				}
			}
			break;

		case R.id.nanrenzhuang:
			if (null != productBeans) {
				if (productBeans.get(3).size() > 0) {
					if (!SomeUtil.isFastClick()) {
						if(productBeans.get(3).get(4).getIs_web().equals("1") ){
							if (null != AppFlag.getAccess_token()) {
								intent = new Intent(this,WebActivity.class);
								intent.putExtra("url", productBeans.get(3).get(4).getUrl()+HttpUrl.mainFix+"&access_token="+AppFlag.getAccess_token());
								startActivity(intent);
								getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
							}else {
								intent = new Intent(this,LoginActivity.class);
								intent.putExtra("url", productBeans.get(3).get(4).getUrl()+HttpUrl.mainFix);
								intent.putExtra("isweb", 0);
								startActivity(intent);
								getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
							}
						}else if(productBeans.get(3).get(4).getIs_web().equals("2") ){
							intent = new Intent(this, FenLeiActivity.class);
							intent.putExtra("url", productBeans
									.get(3).get(4).getUrl());
							intent.putExtra("cid", productBeans.get(3).get(4).getCid());
							startActivity(intent);
							getParent().overridePendingTransition(
									R.anim.push_right_in, R.anim.push_left_out);
						}else if(productBeans.get(3).get(4).getIs_web().equals("3") ){
							intent = new Intent(this, FenLeiActivity.class);
							intent.putExtra("url", productBeans
									.get(3).get(4).getUrl());
							intent.putExtra("text", productBeans.get(3).get(4).getText());
							startActivity(intent);
							getParent().overridePendingTransition(
									R.anim.push_right_in, R.anim.push_left_out);
						}
					}
				}
			}
			break;

		case R.id.shumaguan:
			if (null != productBeans) {
				if (productBeans.get(3).size() > 0) {
					if (!SomeUtil.isFastClick()) {
						if(productBeans.get(3).get(5).getIs_web().equals("1") ){
							if (null != AppFlag.getAccess_token()) {
								intent = new Intent(this,WebActivity.class);
								intent.putExtra("url", productBeans.get(3).get(5).getUrl()+HttpUrl.mainFix+"&access_token="+AppFlag.getAccess_token());
								startActivity(intent);
								getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
							}else {
								intent = new Intent(this,LoginActivity.class);
								intent.putExtra("url", productBeans.get(3).get(5).getUrl()+HttpUrl.mainFix);
								intent.putExtra("isweb", 0);
								startActivity(intent);
								getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
							}
						}else if(productBeans.get(3).get(5).getIs_web().equals("2") ){
							intent = new Intent(this, FenLeiActivity.class);
							intent.putExtra("url", productBeans
									.get(3).get(5).getUrl());
							intent.putExtra("cid", productBeans.get(3).get(5).getCid());
							startActivity(intent);
							getParent().overridePendingTransition(
									R.anim.push_right_in, R.anim.push_left_out);
						}else if(productBeans.get(3).get(5).getIs_web().equals("3") ){
							intent = new Intent(this, FenLeiActivity.class);
							intent.putExtra("url", productBeans
									.get(3).get(5).getUrl());
							intent.putExtra("text", productBeans.get(3).get(5).getText());
							startActivity(intent);
							getParent().overridePendingTransition(
									R.anim.push_right_in, R.anim.push_left_out);
						}
					}
				}
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Recomputed on each focus change, after layout, when screen positions are known. maxY is the
	 * title bar's screen y plus its measured height: a title at y = 50 that is 96 pixels tall
	 * gives maxY = 146. lvY adds the pinned strip's height to the title's height, less one.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		int[] loc = getLocation(main_title);
		maxY = loc[1] + loc[3];
		int[] loc1 = getLocation(mhsv0);
		lvY = loc1[3] + loc[3] - 1;
		
	}
	/**
	 * Returns {x, y, width, height}. x and y are the view's position on screen, while width and
	 * height come from measuring it with UNSPECIFIED specs, that is, the size the view asks for
	 * with no limit, which can differ from its laid-out size.
	 */
	public int[] getLocation(View v) {
		int[] loc = new int[4];
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		loc[0] = location[0];
		loc[1] = location[1];
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		v.measure(w, h);
		loc[2] = v.getMeasuredWidth();
		loc[3] = v.getMeasuredHeight();
		return loc;
	}
	/**
	 * Runs on the main thread and receives results from the worker threads. HANDLE_AD means ads
	 * loaded, HANDLE_SCROLLTASK an auto-scroll tick, HANDLE_PRODUCT products loaded, HANDLE_ERROR a
	 * failed load (the failed load, ads or products, is tried again three seconds later), and
	 * MEGALLNUMBER/MEGALLNUMBERERROR mean the user-centre count succeeded or failed. Every message
	 * hides the progress layout first.
	 */
	Handler handler = new Handler() {

		// Every case runs on the main thread, so the views can be changed here; adBeans and
		// mCNumber, filled by worker threads, are read here after their message arrives.
		public void handleMessage(Message msg) {
			pblayout.setVisibility(View.GONE);

			switch (msg.what) {
			case SomeFlagCode.HANDLE_AD:
				if(null!=adBeans){
					 adCount = adBeans.size();
					// With more than eight ads, the dot row is hidden and setAd is skipped.
					// Otherwise the first adCount dot slots are shown, the dot of page prevPage (0
					// on the first load) is whitened and the pager is built.
					if(adCount > 8){
						ll_dot.setVisibility(View.GONE);
					}else{
						// With adCount = 3 this shows the views with ids dot8, dot7 and dot6,
						// together with their l_dot layouts.
						for(int i = 0;i<adCount;i++){
							dots[i].setVisibility(View.VISIBLE);
							ldots[i].setVisibility(View.VISIBLE);
						}
						// The dot arrays were filled in reverse (dot1 is R.id.dot8 and so on), so
						// page p maps to dots[adCount-1-p]. For example, with adCount = 3, page 0 uses
						// dots[2].
						dots[adCount-1-prevPage].setBackgroundResource(R.drawable.lunbo_dot_white);
						setAd();
					}
				}
				break;

			case SomeFlagCode.HANDLE_SCROLLTASK:
				// Moving the pager to a different item makes it call onPageSelected, which moves
				// the white dot.
				mvpager.setCurrentItem(currentPage);
				break;

			case SomeFlagCode.HANDLE_PRODUCT:
					// A reply to an older request (the category, page or refresh has changed
					// since) is dropped; only the latest request's list is shown.
					if (msg.arg1 != loads)
						break;
					// The list travels in msg.obj, so the accepted reply replaces productBeans
					// directly. page goes up by one (an answer for page 1 means page 2 next), and
					// canLoad lets onScroll start that next page.
					productBeans = (List<List<ProductBean>>) msg.obj;
					ptrlv.setVisibility(View.VISIBLE);
					page = page + 1;
					canLoad = true;
				// Only a result with four or five groups updates the list and the header; with any
				// other size they stay unchanged, even though page and canLoad have already moved
				// on.
				if (productBeans.size() == 5 || productBeans.size() == 4) {
					if (productBeans.get(0).size() > 0) {
						Log.i("tttttttttttttttttt", "1");
						// hasNextPage is read from the is_end field of the second row and the hot
						// word from the first, so group 0 is expected to hold at least two rows
						// here.
						if ("false".equals(productBeans.get(0).get(1).getIs_end())) {
							hasNextPage = true;
						} else {
							hasNextPage = false;
						}  

						String hot_words = productBeans.get(0).get(0).getHot_words();
						if (null != hot_words)
							hotText.setText(hot_words);

						// The first result after start, a category change or a refresh builds a
						// new adapter over group 0 in the current style, with group 4 as its extra
						// data, and sets it on the list; later pages hand group 0 to the same
						// adapter through setData.
						if (isFirst) {
							if (img2list) {
								mainContentListViewAdapter = new MainContentListViewAdapter(
										ShouyeActivity.this,
										productBeans.get(0), paramsList, true,
										img2list, productBeans.get(4));
							} else {
								mainContentListViewAdapter = new MainContentListViewAdapter(
										ShouyeActivity.this,
										productBeans.get(0), paramsImg, true,
										img2list, productBeans.get(4));
							}
							ptrlv.setAdapter(mainContentListViewAdapter);
							isFirst = false;
						} else {
							mainContentListViewAdapter.setData(productBeans
									.get(0));
							mainContentListViewAdapter.notifyDataSetChanged();
						}

						// Ilbtn and zuji are made visible once list rows have arrived.
						Ilbtn.setVisibility(View.VISIBLE);
						zuji.setVisibility(View.VISIBLE);
					}

					// Header pictures: group 1 fills the four buttons in item order, group 2 fills
					// zhutiImg and iv1 to iv3_2, and group 3 fills chaoliuImg and the five buttons
					// after it. Each click in onClick reads the same item.
					if (productBeans.get(1).size() > 0) {
						imageLoader.DisplayImage(productBeans.get(1)
								.get(0).getPic(), ShouyeActivity.this,
								qiandao, 0, 0, "0");
						imageLoader.DisplayImage(productBeans.get(1)
								.get(1).getPic(), ShouyeActivity.this,
								shequ, 0, 0, "0");
						imageLoader.DisplayImage(productBeans.get(1)
								.get(2).getPic(), ShouyeActivity.this,
								xinrenlibao, 0, 0, "0");
						imageLoader.DisplayImage(productBeans.get(1)
								.get(3).getPic(), ShouyeActivity.this,
								huiyuan, 0, 0, "0");

					}

					if (productBeans.get(2).size() > 0) {

						imageLoader.DisplayImage(productBeans.get(2)
								.get(0).getPic(), ShouyeActivity.this,
								zhutiImg, 0, 0, false);
						imageLoader.DisplayImage(productBeans.get(2)
								.get(1).getPic(), ShouyeActivity.this, iv1,
								0, 0, false);
						imageLoader.DisplayImage(productBeans.get(2)
								.get(2).getPic(), ShouyeActivity.this,
								iv2_1, 0, 0, false);


						imageLoader.DisplayImage(productBeans.get(2)
								.get(3).getPic(), ShouyeActivity.this,
								iv3_1, 0, 0, false);

						imageLoader.DisplayImage(productBeans.get(2)
								.get(4).getPic(), ShouyeActivity.this,
								iv3_2, 0, 0, false);
					}
					
					if(productBeans.get(3).size()>0){
						imageLoader.DisplayImage(productBeans.get(3).get(0).getPic(), ShouyeActivity.this, chaoliuImg, 0, 0, false);
						
						imageLoader.DisplayImage(productBeans.get(3).get(1).getPic(), ShouyeActivity.this, shenghuojia, 0, 0, "0");
						imageLoader.DisplayImage(productBeans.get(3).get(2).getPic(), ShouyeActivity.this, lirenjie, 0, 0, "0");
						imageLoader.DisplayImage(productBeans.get(3).get(3).getPic(), ShouyeActivity.this, meizhuangguan, 0, 0, "0");
						imageLoader.DisplayImage(productBeans.get(3).get(4).getPic(), ShouyeActivity.this, nanrenzhuang, 0, 0, "0");
						imageLoader.DisplayImage(productBeans.get(3).get(5).getPic(), ShouyeActivity.this, shumaguan, 0, 0, "0");
					}
				}
					// After a category tap, this waits 50 ms, then shows hintview, selects list
					// position 2 and shows the pinned strip. The flag is cleared at once so that
					// later pages do not jump.
					if (scrollFlag) {
						// The new Handler is created on the main thread here, so the delayed
						// runnable also runs there.
						new Handler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
								hintview.setVisibility(View.VISIBLE);
								ptrlv.setSelection(2);
								mhsv0.setVisibility(View.VISIBLE);
							}
						}, 50);
						scrollFlag = false;
					}
				
				break;
				
			case SomeFlagCode.MEGALLNUMBERERROR:
				rightNumLayout.setVisibility(View.GONE);
				break;
			case SomeFlagCode.MEGALLNUMBER:
				// A count of zero hides the badge instead of showing 0.
				if (mCNumber != 0) {
					rightNumLayout.setVisibility(View.VISIBLE);
					rightNum.setText(mCNumber + "");
				}else {
					rightNumLayout.setVisibility(View.GONE);
				}
				break;

			// Each failure schedules one retry, so a load that keeps throwing is retried every
			// three seconds until it succeeds or onDestroy removes the pending callbacks.
			case SomeFlagCode.HANDLE_ERROR:
				// 网络出错时过三秒重新加载出错的一项：轮播图（arg1 为 1）或商品
				final boolean ad = msg.arg1 == 1;
				// ad is copied into a final local so the delayed runnable still knows which load
				// failed after msg has been recycled.
				postDelayed(new Runnable() {
					@Override
					public void run() {
						if (ad)
							loadAd();
						else
							loadData();
					}
				}, 3000);
				break;
			}
		};
	};
}
