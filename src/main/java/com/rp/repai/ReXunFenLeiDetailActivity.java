/*
 * Shows a product list for the URL and title passed in the starting intent, and offers sort
 * buttons and a popup that switches between a small-list and a large-image layout. onCreate reads
 * the extras, wires the buttons and starts the first loadData with the current sortData suffix.
 * loadData fetches on a plain thread and posts a message to handler, which either builds the
 * adapter (first non-empty result) or swaps its data and scrolls to the top. The fields sortData,
 * loads, img2list, liebiaoFlag and jiageFlag carry state between onClick, the refresh callbacks
 * and handler, all of which run on the UI thread.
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
import com.rp.repai.util.AppFlag;
import com.rp.repai.util.SomeFlagCode;
import com.rp.repai.util.SomeUtil;
import com.rp.repai.utils.lib.app.SwipeBackActivity;
import com.rp.repai.view.PullToRefreshBase;
import com.rp.repai.view.PullToRefreshListView;
import com.rp.repai.vo.ProductBean;

import java.util.List;

public class ReXunFenLeiDetailActivity extends SwipeBackActivity
		implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {
	private PullToRefreshListView pcListView;
	private DataParsing dataParsing = new DataParsing();

	private LinearLayout pbLayout;

	int imgIndex;

	private List<ProductBean> productBeans;

	/**
	 * onScroll compares the new first visible position with the one stored here to set isScroolUp,
	 * then stores the new position.
	 */
	int lastVisibleItemPosition = 0;
	private boolean isScroolUp = false;
	/**
	 * Stays true until a load brings a non-empty list and creates the adapter; after that, handler
	 * replaces the adapter's data instead of creating a new adapter.
	 */
	private boolean isFirst = true;

	/**
	 * Query suffix appended to urlString on every load, including pull-down refresh, so a refresh
	 * repeats the last chosen sort; it starts with the same value the renqi button sets.
	 */
	private String sortData = "&type=1";

	private ImageView titleLeftImage;
	private TextView titleText;

	private ImageView renqi, jiage, xiaoliang, top, liebiao, beijing, datu,
			xiaotu;// 人气 价格 销量
	/**
	 * Direction of the next price sort: it starts false, so the first price click asks for
	 * "sort=desc" and sets it true, and the next click asks for "sort=asc".
	 */
	private boolean jiageFlag;
	private String urlString, text;
	SharePreference mSharePreference;// 图片两种截图缓存

	/**
	 * Square sizes for list rows, derived from the screen width: for a width of 720 the small
	 * layout gets 720*5/16 = 225 px and the large one gets 720*15/32 = 337 px, because integer
	 * division drops the .5.
	 */
	LinearLayout.LayoutParams paramsList = new LinearLayout.LayoutParams(AppFlag.getPhoneWidth() * 5 / 16,
			AppFlag.getPhoneWidth() * 5 / 16);// 控制图宽高
	LinearLayout.LayoutParams paramsImg = new LinearLayout.LayoutParams(AppFlag.getPhoneWidth() * 15 / 32,
			AppFlag.getPhoneWidth() * 15 / 32);// 控制图宽高
	/**
	 * True selects the small layout (paramsList and the type_bt icons); false selects the large
	 * one (paramsImg and the type2_bt icons); it is read from SharePreference in onCreate and
	 * written back by the datu and xiaotu clicks.
	 */
	private boolean img2list;// 图片显示分两种
	private MainContentListViewAdapter mainContentListViewAdapter;
	private PopupWindow popupWindow;
	/**
	 * True while the layout popup is closed: a liebiao click opens the popup when this is true and
	 * closes it when it is false, and every sort or layout click that dismisses the popup sets it
	 * back to true.
	 */
	private boolean liebiaoFlag = true;
	private int loads = 0;// 加载的序号，只显示最近一次加载的结果

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rexun_fenlei);
		pcListView = (PullToRefreshListView) findViewById(R.id.pcListView);
		// Only the pull-down gesture is enabled, which reaches onPullDownToRefresh.
		pcListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		pcListView.setOnRefreshListener(this);
		mSharePreference = new SharePreference(this);
		// Must be read before initSort, which picks the liebiao icon from this value.
		img2list = mSharePreference.getImg2list();
		pbLayout = (LinearLayout) findViewById(R.id.pbLayout);
		top = (ImageView) findViewById(R.id.top);
		urlString = getIntent().getStringExtra("url");
		text = getIntent().getStringExtra("text");

		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText(text);
		titleLeftImage = (ImageView) findViewById(R.id.titleBack);
		titleLeftImage.setBackgroundResource(R.drawable.back_iv);
		initSort();
		loadData(sortData);
		pcListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 当屏幕停止滚动时
					// 第一个可见项超过第3行时显示回到顶部按钮
					if (view.getFirstVisiblePosition() > 2) {
						top.setVisibility(View.VISIBLE);
					} else {// 否则隐藏按钮
						top.setVisibility(View.INVISIBLE);
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 手指触摸屏幕滚动时
					System.out.println("正在滑动...");
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					System.out.println("开始滚动...");
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem > lastVisibleItemPosition) {
					isScroolUp = false;
				}
				if (firstVisibleItem < lastVisibleItemPosition) {
					isScroolUp = true;
				}
				lastVisibleItemPosition = firstVisibleItem;
			}

		});
		top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// mRefreshableView is the inner ListView; setSelectionFromTop(0, 0) jumps straight
				// to the first row, and the button is hidden because the list is now at the top.
				pcListView.mRefreshableView
						.setSelectionFromTop(0, 0);
				top.setVisibility(View.INVISIBLE);
			}
		});
		titleLeftImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
				// Called right after finish() so the closing uses these animations.
				overridePendingTransition(R.anim.push_left_in, R.anim.out);
			}
		});
	}

	/**
	 * 按人气，价格，销量排序
	 */
	private void initSort() {
		renqi = (ImageView) findViewById(R.id.renqi);
		jiage = (ImageView) findViewById(R.id.jiage);
		xiaoliang = (ImageView) findViewById(R.id.xiaoliang);
		liebiao = (ImageView) findViewById(R.id.liebiao);
		beijing = (ImageView) findViewById(R.id.beijing);
		// The layout button's icon reflects the saved layout from the moment the screen opens.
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

	/**
	 * Runs the fetch on a plain thread and reports back through handler; the list goes with the
	 * message, tagged with its load, and handleMessage shows only the latest load's list, so an
	 * older load that finishes later does not replace a newer sort.
	 */
	private void loadData(final String data) {
		Log.i("message", "url->>>"+urlString+data);
		// The counter is incremented on the UI thread before the thread starts. For example, a
		// sort click starts load 1 and a second click starts load 2; if load 1 finishes last, its
		// arg1 of 1 no longer equals loads (2), so handler drops it.
		final int load = ++loads;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<ProductBean> list = dataParsing.getProductBeanSingle(urlString
							+ data, ReXunFenLeiDetailActivity.this);
					// A null list sends no message at all.
					if (list != null) {
						handler.sendMessage(handler.obtainMessage(SomeFlagCode.FENGLEI, load, 0, list));

					}
				} catch (Exception e) {
					// Any exception reports HANDLE_ERROR, which handleMessage only uses to hide the
					// progress layout.
					handler.sendMessage(handler.obtainMessage(SomeFlagCode.HANDLE_ERROR));
					e.printStackTrace();
				}

			}
		}).start();
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The progress layout is hidden for every message, including outdated loads and
			// errors.
			pbLayout.setVisibility(View.GONE);
			switch (msg.what) {
			case SomeFlagCode.FENGLEI:
				if (msg.arg1 != loads)// 之后又有新的加载，这个结果已过时
					break;
				productBeans = (List<ProductBean>) msg.obj;
				// An empty result leaves the list that is already shown unchanged.
				if (productBeans.size() > 0) {
					if (isFirst) {// 第一次加载
						if (img2list) {// 小图
							// The adapter gets the row size that matches the saved layout, so the
							// rows are drawn at the right size from the first time they appear.
							mainContentListViewAdapter = new MainContentListViewAdapter(
									ReXunFenLeiDetailActivity.this,
									productBeans, paramsList, false, img2list);
						} else {// 大图
							mainContentListViewAdapter = new MainContentListViewAdapter(
									ReXunFenLeiDetailActivity.this,
									productBeans, paramsImg, false, img2list);
						}

						pcListView.setAdapter(mainContentListViewAdapter);
						isFirst = false;
					} else {
						// Later loads reuse the adapter and jump to the top, so a new sort order
						// is seen from its first item.
						mainContentListViewAdapter.setFresh(productBeans);
						mainContentListViewAdapter.notifyDataSetChanged();
						pcListView.mRefreshableView
								.setSelectionFromTop(0, 0);
					}
				}

				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Waits two seconds off the UI thread, then on the UI thread starts loadData and ends the
		// refresh indicator at once; the new list arrives later through handler.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// simulates a background job.
				try {
					Thread.sleep(2000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			protected void onPostExecute(Void result) {
				loadData(sortData);
				pcListView.onRefreshComplete();
			};
		}.execute(new Void[] { null, null, null });
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Only closes the refresh indicator; no data is loaded here.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// simulates a background job.
				try {
					Thread.sleep(2000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			protected void onPostExecute(Void result) {
				pcListView.onRefreshComplete();
			};
		}.execute(new Void[] { null, null, null });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.renqi:
			// isFastClick filters out repeated taps, so each sort button starts at most one load
			// per accepted click.
			if (!SomeUtil.isFastClick()) {
				renqi.setImageResource(R.drawable.moods_bt_active);
				xiaoliang.setImageResource(R.drawable.sales_bt_normal);
				jiage.setImageResource(R.drawable.price_bt_normal);
				if (img2list) {
					liebiao.setImageResource(R.drawable.type_bt_normal);
				} else {
					liebiao.setImageResource(R.drawable.type2_bt_normal);
				}
				// sortData is set before loadData so a later pull-down refresh repeats this sort.
				sortData = "&type=1";
				loadData(sortData);
				// Shown after the load starts; handler hides it when any message arrives.
				pbLayout.setVisibility(View.VISIBLE);
				if (null != popupWindow) {
					popupWindow.dismiss();
				}
				beijing.setVisibility(View.GONE);
				liebiaoFlag = true;
			}
			break;
		case R.id.xiaoliang:// 销量排序
			if (!SomeUtil.isFastClick()) {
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
				pbLayout.setVisibility(View.VISIBLE);
				if (null != popupWindow) {
					popupWindow.dismiss();
				}
				beijing.setVisibility(View.GONE);
				liebiaoFlag = true;
			}
			break;
		case R.id.jiage:// 价格排序
			if (!SomeUtil.isFastClick()) {
				renqi.setImageResource(R.drawable.moods_bt_normal);
				xiaoliang.setImageResource(R.drawable.sales_bt_normal);
				if (img2list) {
					liebiao.setImageResource(R.drawable.type_bt_normal);
				} else {
					liebiao.setImageResource(R.drawable.type2_bt_normal);
				}
				if (null != popupWindow) {
					popupWindow.dismiss();
				}
				beijing.setVisibility(View.GONE);
				liebiaoFlag = true;
				// The price button alternates between ascending and descending each time it is
				// clicked, and its icon shows which direction is now loaded.
				if (jiageFlag) {
					jiage.setImageResource(R.drawable.price_bt_active1);
					jiageFlag = false;
					sortData = "&type=3&&sort=asc";
					loadData(sortData);
					pbLayout.setVisibility(View.VISIBLE);
				} else {
					jiage.setImageResource(R.drawable.price_bt_active2);
					jiageFlag = true;
					sortData = "&type=3&&sort=desc";
					loadData(sortData);
					pbLayout.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.liebiao:
			if (!SomeUtil.isFastClick()) {
				if (liebiaoFlag) {
					if (img2list) {
						liebiao.setImageResource(R.drawable.type_bt_active);
					} else {
						liebiao.setImageResource(R.drawable.type2_bt_active);
					}
					// A new popup is built on each opening, with icons that reflect the current
					// img2list.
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
					// popupWindow is not null here: liebiaoFlag only becomes false right after
					// showPopupWindow has created it.
					popupWindow.dismiss();
					beijing.setVisibility(View.GONE);
				}
			}
			break;
		case R.id.datu:
		// Requires the adapter, which only exists after the first load that brought products;
		// the choice is saved so the next visit starts in the same layout.
		if (!SomeUtil.isFastClick() && (mainContentListViewAdapter != null)) {
			liebiao.setImageResource(R.drawable.type2_bt_normal);
			img2list = false;
			mSharePreference.setImg2list(img2list);
			// setFlag passes the new layout mode and row size to the adapter, and
			// notifyDataSetChanged redraws the rows without reloading them.
			mainContentListViewAdapter.setFlag(img2list, paramsImg);
			mainContentListViewAdapter.notifyDataSetChanged();
			// datu and xiaotu only receive clicks from inside the popup, so popupWindow exists
			// when this runs.
			popupWindow.dismiss();
			beijing.setVisibility(View.GONE);
			liebiaoFlag = true;
		}

		break;
		case R.id.xiaotu:
			if (!SomeUtil.isFastClick() && (mainContentListViewAdapter != null)) {
				liebiao.setImageResource(R.drawable.type_bt_normal);
				img2list = true;
				mSharePreference.setImg2list(img2list);
				mainContentListViewAdapter.setFlag(img2list, paramsList);
				mainContentListViewAdapter.notifyDataSetChanged();
				popupWindow.dismiss();
				beijing.setVisibility(View.GONE);
				liebiaoFlag = true;
			}

		break;
		default:
	}
}

	/**
	 * Inflates the popup layout, points the datu and xiaotu fields at its new views, and routes
	 * their clicks to onClick. The active icon marks the current layout: flag false means large
	 * images and flag true means the small list.
	 */
	public void showPopupWindow(boolean flag) {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.activity_rexun_list_pop, null);
		datu = (ImageView) layout.findViewById(R.id.datu);
		xiaotu = (ImageView) layout.findViewById(R.id.xiaotu);
		datu.setOnClickListener(this);
		xiaotu.setOnClickListener(this);
		if (!flag) {
			datu.setImageResource(R.drawable.big_bt_active);
			xiaotu.setImageResource(R.drawable.list_bt_normal);
		} else {
			datu.setImageResource(R.drawable.big_bt_normal);
			xiaotu.setImageResource(R.drawable.list_bt_active);
		}

		// Size follows the screen width: for a width of 720 the popup is 720/4 = 180 px wide and
		// 720*36/130 = 199 px tall, because integer division drops the fraction.
		popupWindow = new PopupWindow(layout, AppFlag.getPhoneWidth() * 1 / 4,
				AppFlag.getPhoneWidth() * 36 / 130);

		// With the popup not focusable, taps outside it still reach the activity's views.
		popupWindow.setFocusable(false);
		// 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));

		// Anchored directly below the layout button with no offset.
		popupWindow.showAsDropDown(liebiao, 0, 0);
	}

}
