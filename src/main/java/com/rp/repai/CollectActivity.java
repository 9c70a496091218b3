/*
 * Shows the signed-in user's favourite products in a pull-to-refresh list. onCreate reads the
 * access token, binds the views, starts the first load and wires the listeners. loadData fetches
 * on a plain thread and hands the result to the main-thread handler, which builds a new adapter
 * and toggles the progress layout and the empty-state image. A pull-down waits two seconds and
 * then calls loadData again, so every refresh goes through the same handler path. The shared
 * fields productBeans, params and app_oid feed each new adapter.
 */
package com.rp.repai;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.repai.hulala.R;
import com.rp.repai.adapter.CollectContentListViewAdapter;
import com.rp.repai.application.MyApplication;
import com.rp.repai.dataload.DataParsing;
import com.rp.repai.myhelper.AppInfoHelper;
import com.rp.repai.util.AppFlag;
import com.rp.repai.util.HttpUrl;
import com.rp.repai.util.SomeFlagCode;
import com.rp.repai.utils.lib.app.SwipeBackActivity;
import com.rp.repai.view.PullToRefreshBase;
import com.rp.repai.view.PullToRefreshListView;
import com.rp.repai.vo.ProductBean;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.List;

public class CollectActivity extends SwipeBackActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	
	/**
	 * Read once in onCreate and used by each loadData to build the request URL, so a token that
	 * changes later is not picked up while this activity lives.
	 */
	private String access_token;

	private PullToRefreshListView lv = null;
	private TextView titleText;
	private int arg = 0;
	private DataParsing dataParsing = new DataParsing();
	private String collectUrl = null;
	private CollectContentListViewAdapter collectContentListViewAdapter = null;
	private RelativeLayout relativeLayoutPB = null;
	private ImageView top = null;
	private ImageView back = null;
	private String adUrl = null;
	/**
	 * Built once in init and passed to every adapter this screen creates, so all rows share one
	 * thumbnail size.
	 */
	private LinearLayout.LayoutParams params = null;
	private int dt;
	/**
	 * Written by the loader thread and read by the handler; null stands for no favourites when the
	 * empty image is chosen.
	 */
	private List<ProductBean> productBeans;
	private String app_oid;
	private TelephonyManager tm;
	private ImageView no_shoucang;// 没有收藏时显示的图

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect);
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		MyApplication.getInstance().addActivity(this);
		// The token must be read before loadData, which puts it into the URL, and init must run
		// before loadData, which shows relativeLayoutPB.
		access_token = AppFlag.getAccess_token();
		init();
		loadData();
		listener();
	}

	private void init() {

		lv = (PullToRefreshListView) findViewById(R.id.mylv);
		// Pull-down is the only refresh direction; onPullDownToRefresh is the path that reloads
		// the list.
		lv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		lv.setOnRefreshListener(this);
		relativeLayoutPB = (RelativeLayout) findViewById(R.id.relativeLayoutPB);
		top = (ImageView) findViewById(R.id.top);
		back = (ImageView) findViewById(R.id.titleBack);
		titleText = (TextView) findViewById(R.id.titleText);
		no_shoucang = (ImageView) findViewById(R.id.no_shoucang);
		titleText.setText("我的收藏");

		// Square side of three sixteenths of the phone width, with integer arithmetic: at 720
		// pixels wide, 720 * 3 / 16 = 135.
		params = new LinearLayout.LayoutParams((AppFlag.getPhoneWidth() * 3) / 16, AppFlag.getPhoneWidth() * 3/ 16);
        app_oid = AppInfoHelper.getAppoid(getApplicationContext());

	}

	/**
	 * Shows the progress layout on the calling thread, then fetches on a new thread; each call
	 * starts its own thread, so for two quick loads the last message handled sets the list.
	 */
	private void loadData() {
		collectUrl = HttpUrl.collect_path + "&access_token=" + access_token;
		 relativeLayoutPB.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					productBeans = dataParsing.getCollectBean(collectUrl,
							CollectActivity.this);
					// productBeans is written on the worker thread and read in handleMessage; the
					// message send is what hands it over.
					handler.sendMessage(handler.obtainMessage(SomeFlagCode.HANDLE_PRODUCT));

				} catch (Exception e) {
					// On failure HANDLE_ERROR hides the progress layout; the empty-state image shows
					// unless an earlier load gave favourites.
					handler.sendMessage(handler.obtainMessage(SomeFlagCode.HANDLE_ERROR));
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * Created as a field while the activity is constructed on the main thread, so it runs on that
	 * looper and is the one place where load results touch views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SomeFlagCode.HANDLE_PRODUCT:
				// Each result gets a fresh adapter instead of updating the old one, so the list
				// always shows just the latest fetch.
				collectContentListViewAdapter = new CollectContentListViewAdapter(
						CollectActivity.this, productBeans, params,app_oid);
				lv.setAdapter(collectContentListViewAdapter);
				relativeLayoutPB.setVisibility(View.GONE);
				
				// Only a null result (getCollectBean's answer for no favourites) shows the empty
				// image; a later result with favourites hides it again.
				no_shoucang.setVisibility(productBeans==null ? View.VISIBLE : View.GONE);
				break;
			case SomeFlagCode.HANDLE_ERROR:
				// A failed load keeps what the last load gave: its list, or the empty image.
				relativeLayoutPB.setVisibility(View.GONE);
				no_shoucang.setVisibility(productBeans==null ? View.VISIBLE : View.GONE);
				break;

			default:
				break;
			}
		};
	};

	private void listener() {

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
				// Called right after finish so the closing uses these slide animations instead of
				// the default.
				overridePendingTransition(R.anim.push_left_in, R.anim.out);
			}
		});
		top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Jumps the inner ListView straight to row 0 at offset 0, with no smooth scroll.
				lv.mRefreshableView.setSelectionFromTop(0, 0);
			}
		});
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The top button hides during a fling and, once scrolling stops, shows only past
				// row 5: a first visible position of 6 shows it, 5 hides it.
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					System.out.println("开始滚动...");
					top.setVisibility(View.GONE);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					if (view.getFirstVisiblePosition() > 5) {
						top.setVisibility(View.VISIBLE);
					} else {
						top.setVisibility(View.GONE);
					}
					System.out.println("停止...");
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					System.out.println("正在滑动...");
					break;

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

		});

	}

	@Override
	public void onResume() {
		super.onResume();

		// The same page name is ended in onPause, so the two calls pair up for each visit.
		MobclickAgent.onPageStart("我的收藏");

		MobclickAgent.onResume(this);
		StatService.onResume(this);

	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd("我的收藏");

		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// Waits two seconds off the main thread, then reloads in onPostExecute on the main thread;
		// the pull indicator closes as soon as the load starts, and relativeLayoutPB covers the
		// rest of the fetch.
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
				lv.onRefreshComplete();
			}
		}.execute(null, null, null);
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// Only closes the pull indicator after the same two-second wait; nothing is loaded on this
		// path.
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
				lv.onRefreshComplete();
			}
		}.execute(null, null, null);
	}

}
