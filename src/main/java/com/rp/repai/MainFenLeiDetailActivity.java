/*
 * Shows a product list for one category, fetched from a URL passed in the intent, with sort
 * buttons, a popup that switches between two item layouts, and a right-side sliding menu of
 * categories. Every fetch goes through loadData: it runs on a worker thread and posts the result
 * to the handler, which builds the adapter on the first non-empty result and refreshes it after
 * that. The request URL is urlString plus sortData. The right menu replaces urlString and the sort
 * buttons replace sortData. The layout choice img2list is read from SharePreference in onCreate
 * and saved again when the user switches layouts.
 */
package com.rp.repai;

import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.repai.hulala.R;
import com.rp.repai.adapter.MainContentListViewAdapter;
import com.rp.repai.cache.SharePreference;
import com.rp.repai.dataload.DataParsing;
import com.rp.repai.slidingmenuview.SMLeftFragment;
import com.rp.repai.slidingmenuview.SMRightFragment;
import com.rp.repai.slidingmenuview.SlidingFragmentActivity;
import com.rp.repai.slidingmenuview.SlidingMenu;
import com.rp.repai.util.AppFlag;
import com.rp.repai.util.SomeFlagCode;
import com.rp.repai.util.SomeUtil;
import com.rp.repai.view.PullToRefreshBase;
import com.rp.repai.view.PullToRefreshListView;
import com.rp.repai.vo.MainCatBean;
import com.rp.repai.vo.ProductBean;

import java.util.List;

public class MainFenLeiDetailActivity extends SlidingFragmentActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {
	/**
	 * Its inner ListView, mRefreshableView, is used directly to jump back to the first item.
	 */
	private PullToRefreshListView pcListView;
	private LinearLayout pbLayout;
	private TextView titleText;
	private ImageView titleLeftImage;
	private ImageView top;
	private String urlString;
	private String text;
	private DataParsing dataParsing = new DataParsing();
	private ImageView renqi;
	private ImageView jiage;
	private ImageView xiaoliang;
	private ImageView liebiao;
	private ImageView beijing;
	private ImageView datu;
	private ImageView xiaotu;
	private MainCatBean mainCatBean = null;
	private List<ProductBean> productBeans;
	private MainContentListViewAdapter mainContentListViewAdapter;
	/**
	 * Index of the first visible item at the previous onScroll call. It is compared with the new
	 * index to set isScroolUp, which becomes true when the index decreases.
	 */
	int lastVisibleItemPosition = 0;
	private boolean isScroolUp = false;
	/**
	 * Stays true until the first non-empty result creates the adapter. Later results go through
	 * setFresh on that same adapter.
	 */
	private boolean isFirst = true;
	/**
	 * Query suffix appended to urlString. The renqi button sets type 1, xiaoliang sets type 2, and
	 * jiage sets type 3 with an ascending or descending sort.
	 */
	private String sortData = "&type=1";
	/**
	 * Read and written only on the main thread, by loadData and by the handler.
	 */
	private int loads = 0;// 加载的序号，只显示最近一次加载的结果
	/**
	 * Square item size used when img2list is true, at 5/16 of the phone width. For example, a
	 * width of 1080 gives 5400 / 16 = 337 px after integer division.
	 */
	LinearLayout.LayoutParams paramsList = new LinearLayout.LayoutParams(
			AppFlag.getPhoneWidth() * 5 / 16, AppFlag.getPhoneWidth() * 5 / 16);
	/**
	 * Square item size used when img2list is false, at 15/32 of the phone width. For example, 1080
	 * gives 16200 / 32 = 506 px.
	 */
	LinearLayout.LayoutParams paramsImg = new LinearLayout.LayoutParams(
			AppFlag.getPhoneWidth() * 15 / 32,
			AppFlag.getPhoneWidth() * 15 / 32);
	/**
	 * True while the layout popup is closed, so the next liebiao click opens it.
	 */
	private boolean liebiaoFlag = true;
	/**
	 * Starts false, so the first jiage click sorts descending, and each later click flips the
	 * order.
	 */
	private boolean jiageFlag;
	/**
	 * True selects the paramsList layout and false selects the paramsImg layout. The value is
	 * persisted through SharePreference.
	 */
	private boolean img2list;
	private PopupWindow popupWindow;
	SharePreference mSharePreference;
	/**
	 * The right menu receives category data only from the first result that gets past the
	 * handler's checks.
	 */
	private Boolean isRightFirst = true;
	private SlidingMenu slidingMenu;
	private SMLeftFragment smLeftFragment;
	private TextView rl_tv;
	private SMRightFragment smRightFragment;
	// 更新右菜单数据监听
	public interface UpdateCatDataListener {
		public void updateCatData(String myUrl, String title);
		
		void closeWindows();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rexun_fenlei);
		pcListView = (PullToRefreshListView) findViewById(R.id.pcListView);
		pcListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		pcListView.setOnRefreshListener(this);
		mSharePreference = new SharePreference(this);
		// Must be read before initSort and the first result, because both choose icons and item
		// sizes from it.
		img2list = mSharePreference.getImg2list();
		pbLayout = (LinearLayout) findViewById(R.id.pbLayout);
		top = (ImageView) findViewById(R.id.top);
		// The "url" extra is the base URL that every request appends sortData to.
		urlString = getIntent().getStringExtra("url");
		text = getIntent().getStringExtra("text");
		titleText = (TextView) findViewById(R.id.titleText);
		rl_tv = (TextView) findViewById(R.id.rl_tv);
		rl_tv.setVisibility(View.VISIBLE);
		titleText.setText(text);
		titleLeftImage = (ImageView) findViewById(R.id.titleBack);
		titleLeftImage.setBackgroundResource(R.drawable.back_iv);
		initSort();
		// This runs before initSlidingMenu. The result still reaches smRightFragment safely,
		// because the handler runs on the main thread only after onCreate has returned.
		loadData(sortData);
		// 加载menu
        initSlidingMenu();
		pcListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// The back-to-top button appears only once scrolling stops with the first
					// visible item past index 2.
					if (view.getFirstVisiblePosition() > 2) {
						top.setVisibility(View.VISIBLE);
					} else {
						top.setVisibility(View.INVISIBLE);
					}

					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					System.out.println("正在滑动...");
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					System.out.println("开始滚动...");
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 判断滚动方向
				if (firstVisibleItem > lastVisibleItemPosition) { // 上滑
					isScroolUp = false;
				}
				if (firstVisibleItem < lastVisibleItemPosition) {// 下滑
					isScroolUp = true;
				}
				lastVisibleItemPosition = firstVisibleItem;
			}

		});
		top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Jumps straight to item 0 and hides the button, since the list is now at the top.
				pcListView.mRefreshableView.setSelectionFromTop(0, 0);
				top.setVisibility(View.INVISIBLE);
			}
		});
		titleLeftImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.out);
			}
		});
		// smRightFragment is created in initSlidingMenu, so that call must come before this line.
		smRightFragment.setUpdateCatDataListener(new UpdateCatDataListener() {
			
			@Override
			public void updateCatData(String myUrl, String title) {
				// 更新商品列表数据
				System.out.println("title===>"+title);
				// A new category replaces the base URL but keeps the current sortData, so the
				// active sort carries over.
				urlString=myUrl;
				loadData(sortData);
				titleText.setText(title);
				slidingMenu.toggle();
			}
			
			@Override
			public void closeWindows() {
				slidingMenu.toggle();
			}
		});
		rl_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				slidingMenu.toggle();
			}
		});
		// rl_tv's label follows the menu state, switching between the open and closed texts on
		// these two callbacks.
		slidingMenu
				.setOnClosedListener(new SlidingMenu.OnClosedListener() {
					@Override
					public void onClosed() {
						rl_tv.setText("筛选");
					}
				});
		slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

			@Override
			public void onOpened() {
				rl_tv.setText("取消");
			}
		});
	}

	/**
	 * Creates both menu fragments and places them in the behind and secondary containers. The menu
	 * width is 4/5 of the phone width.
	 */
	private void initSlidingMenu() {
		smLeftFragment = new SMLeftFragment();
		smRightFragment = new SMRightFragment();
		slidingMenu = this.getSlidingMenu();
		// 设置阴影宽度
		slidingMenu.setShadowWidth(10);
		// 设置触摸模式
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		// 设置滑动模式
		slidingMenu.setMode(SlidingMenu.RIGHT);
		// 设置左侧滑动菜单宽度
		slidingMenu.setBehindWidthRes(AppFlag.getPhoneWidth() * 4 / 5);
		// 设置左侧阴影
		slidingMenu.setShadowDrawable(R.drawable.sm_left_shadow);
		// 设置左侧菜单布局
		setBehindContentView(R.layout.layout_sm_left);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.tabbar_left, smLeftFragment).commit();
		// 设置右侧菜单布局
		slidingMenu.setSecondaryMenu(R.layout.layout_sm_right);
		// 设置右侧滑动菜单宽度
		slidingMenu.setRightBehindWidthRes(AppFlag.getPhoneWidth() * 4 / 5);
		// 设置右侧阴影
		slidingMenu.setSecondaryShadowDrawable(R.drawable.sm_right_shadow);
		// Commits asynchronously, so the fragment's view may not exist yet when onCreate
		// continues. Its setData is only called later, from the handler.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.tabbar_right, smRightFragment).commit();
	}
	
	// 人气，价格，销量排序
	private void initSort() {
		renqi = (ImageView) findViewById(R.id.renqi);
		jiage = (ImageView) findViewById(R.id.jiage);
		xiaoliang = (ImageView) findViewById(R.id.xiaoliang);
		liebiao = (ImageView) findViewById(R.id.liebiao);
		beijing = (ImageView) findViewById(R.id.beijing);

		// The liebiao icon starts from the saved layout: the type icon for list mode, the type2
		// icon for big-image mode.
		if (img2list) {
			liebiao.setImageResource(R.drawable.type_bt_normal);
		} else {
			liebiao.setImageResource(R.drawable.type2_bt_normal);
		}
		renqi.setOnClickListener(this);
		jiage.setOnClickListener(this);
		liebiao.setOnClickListener(this);
		xiaoliang.setOnClickListener(this);
		beijing.setOnClickListener(this);
	}
	
	// 加载数据
	private void loadData(final String data) {
		pbLayout.setVisibility(View.VISIBLE);
		android.util.Log.i("message", "url->>>" + urlString+data);
		System.out.println("url->>>" + urlString+data);
		// Each call takes the next number. Only the result whose number still equals loads is
		// shown, so an earlier request that finishes late is dropped.
		final int load = ++loads;
		// A new thread is started for every call. Earlier threads are not stopped; their results
		// are simply ignored when they arrive.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Runs on a worker thread. The result goes with message FENGLEI, tagged with its
					// load, so the handler never sees a half-finished or another load's result.
					MainCatBean bean = dataParsing.getMainCatProductBean(urlString+data,
							MainFenLeiDetailActivity.this);
					handler.sendMessage(handler.obtainMessage(SomeFlagCode.FENGLEI, load, 0, bean));
				} catch (Exception e) {
					// Any parse or network exception posts HANDLE_ERROR. The handler only hides the
					// progress bar for it, so the current list stays as it was.
					handler.sendMessage(handler.obtainMessage(SomeFlagCode.HANDLE_ERROR));
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Created with no Looper argument while the activity is built on the main thread, so
	 * handleMessage runs on the main thread and may touch views.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Runs for every message, before the switch, so errors and dropped results also hide
			// the progress bar.
			pbLayout.setVisibility(View.GONE);
			switch (msg.what) {
			case SomeFlagCode.FENGLEI:
				// A result of an older load (sort or category changed since), or none (offline,
				// nothing cached), changes nothing on screen.
				if (msg.arg1 != loads || msg.obj == null)
					break;
				mainCatBean = (MainCatBean) msg.obj;
				productBeans = mainCatBean.getProductBeans();

				// An empty product list keeps the previous list on screen. The right menu may
				// still be filled below.
				if (productBeans.size() > 0) {
					if (isFirst) {
						// The item size is picked from the current layout mode: paramsList for
						// list mode and paramsImg otherwise.
						if (img2list)
							mainContentListViewAdapter = new MainContentListViewAdapter(
									MainFenLeiDetailActivity.this, productBeans,
									paramsList, false, img2list);
						else
							mainContentListViewAdapter = new MainContentListViewAdapter(
									MainFenLeiDetailActivity.this, productBeans,
									paramsImg, false, img2list);
						// 初始化数据适配器
						pcListView.setAdapter(mainContentListViewAdapter);
						isFirst = false;
					} else {
						// Later loads swap the data into the existing adapter and scroll back to
						// the top, because the order or category changed.
						mainContentListViewAdapter.setFresh(productBeans);
						mainContentListViewAdapter.notifyDataSetChanged();// 通知数据改变
						pcListView.mRefreshableView
								.setSelectionFromTop(0, 0);
					}
				}
				if(isRightFirst){
					smRightFragment.setData(mainCatBean.getCatBeans());
					isRightFirst = false;
				}
				break;
			default:
				break;
			}
		};
	};

	// 下拉刷新
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Waits 2 s in the background, then starts loadData on the main thread and ends the pull
		// indicator at once. After that, pbLayout shows the progress of the actual fetch.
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
				loadData(sortData);
				pcListView.onRefreshComplete();
			}
		}.execute(null, null, null);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Only ends the pull indicator after 2 s and fetches nothing.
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
				pcListView.onRefreshComplete();
			}
		}.execute(null, null, null);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.renqi:
			// Each sort button does nothing when SomeUtil.isFastClick() returns true. Otherwise it
			// highlights itself, resets the other icons, closes the layout popup and the beijing
			// overlay, and starts a new load.
			if (SomeUtil.isFastClick())
				return;
			renqi.setImageResource(R.drawable.moods_bt_active);
			xiaoliang.setImageResource(R.drawable.sales_bt_normal);
			jiage.setImageResource(R.drawable.price_bt_normal);
			if (img2list) {
				liebiao.setImageResource(R.drawable.type_bt_normal);
			} else {
				liebiao.setImageResource(R.drawable.type2_bt_normal);
			}
			sortData = "&type=1";
			loadData(sortData);
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			beijing.setVisibility(View.GONE);
			liebiaoFlag = true;
			break;
		case R.id.xiaoliang:
			if (SomeUtil.isFastClick())
				return;
			renqi.setImageResource(R.drawable.moods_bt_normal);
			xiaoliang.setImageResource(R.drawable.sales_bt_active);
			jiage.setImageResource(R.drawable.price_bt_normal);
			if (img2list) {
				liebiao.setImageResource(R.drawable.type_bt_normal);
			} else {
				liebiao.setImageResource(R.drawable.type2_bt_normal);
			}
			sortData = "&type=2";
			loadData(sortData);
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			beijing.setVisibility(View.GONE);
			liebiaoFlag = true;
			break;
		case R.id.jiage:
			if (SomeUtil.isFastClick())
				return;
			renqi.setImageResource(R.drawable.moods_bt_normal);
			xiaoliang.setImageResource(R.drawable.sales_bt_normal);
			if (img2list) {
				liebiao.setImageResource(R.drawable.type_bt_normal);
			} else {
				liebiao.setImageResource(R.drawable.type2_bt_normal);
			}
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			beijing.setVisibility(View.GONE);
			liebiaoFlag = true;
			// The price order alternates on each click: false leads to desc (active2), then asc
			// (active1), then desc again.
			if (jiageFlag) {
				jiage.setImageResource(R.drawable.price_bt_active1);
				jiageFlag = false;
				sortData = "&type=3&&sort=asc";
				loadData(sortData);
			} else {
				jiage.setImageResource(R.drawable.price_bt_active2);
				jiageFlag = true;
				sortData = "&type=3&&sort=desc";

				loadData(sortData);
			}
			break;
		case R.id.liebiao:
			if (SomeUtil.isFastClick())
				return;
			// Each click toggles the popup. The icon switches to its active or normal form
			// according to img2list.
			if (liebiaoFlag) {
				if (img2list) {
					liebiao.setImageResource(R.drawable.type_bt_active);
				} else {
					liebiao.setImageResource(R.drawable.type2_bt_active);
				}
				showPopupWindow(img2list);
				beijing.setVisibility(View.VISIBLE);
				liebiaoFlag = false;
			} else {
				if (img2list) {
					liebiao.setImageResource(R.drawable.type_bt_normal);
				} else {
					liebiao.setImageResource(R.drawable.type2_bt_normal);
				}
				liebiaoFlag = true;
				// popupWindow is set here, because liebiaoFlag only becomes false after
				// showPopupWindow has run.
				popupWindow.dismiss();
				beijing.setVisibility(View.GONE);
			}

			break;
		// The datu and xiaotu buttons live inside the popup. They are ignored until a result has
		// created the adapter.
		case R.id.datu:

			if (SomeUtil.isFastClick())
				return;
			if (productBeans == null || mainContentListViewAdapter == null)
				return;
			liebiao.setImageResource(R.drawable.type2_bt_normal);
			// Saves the choice, then tells the adapter to redraw every row with the matching size
			// without fetching again.
			img2list = false;
			mSharePreference.setImg2list(img2list);
			mainContentListViewAdapter.setFlag(img2list, paramsImg);
			mainContentListViewAdapter.notifyDataSetChanged();
			popupWindow.dismiss();
			beijing.setVisibility(View.GONE);
			liebiaoFlag = true;
			break;
		case R.id.xiaotu:
			if (SomeUtil.isFastClick())
				return;
			if (productBeans == null || mainContentListViewAdapter == null)
				return;
			liebiao.setImageResource(R.drawable.type_bt_normal);
			img2list = true;
			mSharePreference.setImg2list(img2list);
			mainContentListViewAdapter.setFlag(img2list, paramsList);
			mainContentListViewAdapter.notifyDataSetChanged();
			popupWindow.dismiss();
			beijing.setVisibility(View.GONE);
			liebiaoFlag = true;
			break;
		default:
			break;

		}
	}

	/**
	 * Builds a new popup on every call. isList chooses which of its two buttons is shown as
	 * active.
	 */
	public void showPopupWindow(boolean isList) {

		// 一个自定义的布局，作为显示的内容
		LinearLayout contentView = (LinearLayout) LayoutInflater.from(MainFenLeiDetailActivity.this)
				.inflate(R.layout.activity_rexun_list_pop, null);
		datu = (ImageView) contentView.findViewById(R.id.datu);
		xiaotu = (ImageView) contentView.findViewById(R.id.xiaotu);
		datu.setOnClickListener(this);
		xiaotu.setOnClickListener(this);
		// isList true marks the list-style (xiaotu) button as active, false marks datu.
		if (!isList) {
			datu.setImageResource(R.drawable.big_bt_active);
			xiaotu.setImageResource(R.drawable.list_bt_normal);
		} else {
			datu.setImageResource(R.drawable.big_bt_normal);
			xiaotu.setImageResource(R.drawable.list_bt_active);
		}
		// The size is a quarter of the phone width by 36/130 of it. For example, a width of 1080
		// gives 270 by 38880 / 130 = 299 px.
		popupWindow = new PopupWindow(contentView,
				AppFlag.getPhoneWidth() * 1 / 4,
				AppFlag.getPhoneWidth() * 36 / 130);
		// Not focusable, so touches outside the popup still reach the activity, and the liebiao
		// button can close it again.
		popupWindow.setFocusable(false);
		// 设置背景图片
		popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));

		// Anchored directly below the liebiao button with no offset.
		popupWindow.showAsDropDown(liebiao, 0, 0);

	}

}
