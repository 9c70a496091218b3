/*
 * Shows product search results for the keyword passed in the launching intent's "data" extra, and
 * falls back to a top list when the search finds nothing. A query URL is built once in init, and
 * loadData appends the current sort suffix and fetches on a new thread. The handler then builds
 * the list adapter on the first non-empty result and refreshes it after that, on the UI thread.
 * The sort buttons change sortData and reload, while the list-type button opens a popup that
 * switches cells between big-image and list mode and saves the choice. The shared state is
 * urlString and sortData, which the background thread reads, and isFirst and img2list, which
 * decide how the adapter is built.
 */
package com.rp.repai;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.repai.hulala.R;
import com.rp.repai.adapter.MainContentListViewAdapter;
import com.rp.repai.application.MyApplication;
import com.rp.repai.cache.SharePreference;
import com.rp.repai.dataload.DataParsing;
import com.rp.repai.util.AppFlag;
import com.rp.repai.util.HttpUrl;
import com.rp.repai.util.SomeFlagCode;
import com.rp.repai.util.SomeUtil;
import com.rp.repai.utils.lib.app.SwipeBackActivity;
import com.rp.repai.view.PullToRefreshBase;
import com.rp.repai.view.PullToRefreshBase.Mode;
import com.rp.repai.view.PullToRefreshBase.OnRefreshListener2;
import com.rp.repai.view.PullToRefreshListView;
import com.rp.repai.vo.ProductBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own pull-to-refresh listener and as the click listener for the sort buttons, the
 * backdrop and both popup choices, so every such tap goes through onClick and is told apart by
 * view id.
 */
public class SouSuoDetailActivity extends SwipeBackActivity implements
		OnRefreshListener2<ListView>, OnClickListener {
	private PullToRefreshListView pcListView;
	private DataParsing dataParsing = new DataParsing();
	private String urlString;
	private List<ProductBean> productBeans;
	/**
	 * Holds the first visible index seen by the previous onScroll call, so each call can compare
	 * against it.
	 */
	int lastVisibleItemPosition = 0;
	private ImageView top;
	/**
	 * Set true when the first visible index falls and false when it rises, and left as it was when
	 * the index is equal.
	 */
	private boolean isScroolUp = false;
	private MainContentListViewAdapter mainContentListViewAdapter;

	/**
	 * Stays true until the first non-empty result has built the adapter; after that, results
	 * replace the adapter's data instead.
	 */
	private boolean isFirst = true;

	private ImageView renqi;
	private ImageView liebiao;
	private ImageView xiaoliang;
	private ImageView jiage;
	private ImageView beijing;
	private ImageView datu;
	private ImageView xiaotu;
	private ImageView cancle;

	private TextView searchEdit;
	private ImageView searchCancle;
	private LinearLayout noResult;

	/**
	 * Holds the query suffix for the current sort. loadData compares its argument to this field,
	 * so only the newest sort's result is shown.
	 */
	private String sortData = "&sort=1";

	private PopupWindow popupWindow;

	/**
	 * Square cells at 5/16 of the phone width for list mode; for a width of 720 that is 3600/16 =
	 * 225 pixels.
	 */
	LinearLayout.LayoutParams paramsList = new LinearLayout.LayoutParams(
			AppFlag.getPhoneWidth() * 5 / 16, AppFlag.getPhoneWidth() * 5 / 16);
	/**
	 * Square cells at 15/32 of the width for big-image mode; for a width of 720, 10800/32 is
	 * truncated to 337 pixels.
	 */
	LinearLayout.LayoutParams paramsImg = new LinearLayout.LayoutParams(
			AppFlag.getPhoneWidth() * 15 / 32, AppFlag.getPhoneWidth() * 15 / 32);

	/**
	 * When true, the next price tap sorts with sort_by=2, and when false, with sort_by=1.
	 */
	private boolean jiageFlag = true;
	/**
	 * True while the type popup is closed, so the next tap on liebiao opens it.
	 */
	private boolean liebiaoFlag = true;
	SharePreference mSharePreference;
	/**
	 * True means list cells sized by paramsList and false means big-image cells sized by
	 * paramsImg. It is read from preferences in init.
	 */
	private boolean img2list;
	private String text;
	private LinearLayout pbLayout;
	int imgIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sousuo_detail);
		MyApplication.getInstance().addActivity(this);
		// init must run before initSort and loadData, because it reads img2list and sets
		// urlString, which both of those use.
		init();
		initSort();
		loadData(sortData);
		listener();
		Timer timer = new Timer();
		// Runs on the Timer's own thread one second after creation, and acts only when the
		// launching intent's "flag" extra is 1.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				int flag = getIntent().getIntExtra("flag", 0);
				if (flag == 1) {
					MyApplication.getInstance().finishLastActivity(1);
				}
			}
		}, 1000);
	}

	private void listener() {
		pcListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					// Once scrolling stops, the back-to-top button is shown only past position 2,
					// so position 3 shows it and position 2 hides it.
					if (view.getFirstVisiblePosition() > 2) {
						top.setVisibility(View.VISIBLE);
					} else {
						top.setVisibility(View.INVISIBLE);
					}
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					System.out.println("正在滑动...");
					break;
				case OnScrollListener.SCROLL_STATE_FLING:
					System.out.println("开始滚动...");
					break;
				default:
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
		top.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Jumps straight to the first row with no offset, and hides the button until the
				// next idle state shows it again.
				pcListView.mRefreshableView
						.setSelectionFromTop(0, 0);
				top.setVisibility(View.INVISIBLE);
			}

		});
		searchEdit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the search screen prefilled with the keyword this screen was opened with,
				// along with flag 1.
				Intent intent = new Intent(getApplicationContext(),
						SouSuoActivity.class);
				intent.putExtra("data", text);
				intent.putExtra("flag", 1);
				startActivity(intent);
			}
		});
		searchCancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!SomeUtil.isFastClick()) {
					// Clears only the shown text. The text field and urlString keep the old
					// keyword, so a later tap on searchEdit still passes that original keyword.
					searchEdit.setText("");
				}

			}

		});
		cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!SomeUtil.isFastClick()) {
					finish();
				}
			}
		});
	}

	private void init() {
		pcListView = (PullToRefreshListView) findViewById(R.id.pcListView);
		// Pull-down is the only mode enabled on the list.
		pcListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
		pcListView.setOnRefreshListener(this);
		mSharePreference = new SharePreference(this);
		img2list = mSharePreference.getImg2list();
		pbLayout = (LinearLayout) findViewById(R.id.pbLayout);
		top = (ImageView) findViewById(R.id.top);
		// The "data" extra must be non-null, because URLEncoder.encode throws NullPointerException
		// on null. A keyword such as "a b" is encoded as "a+b".
		text = getIntent().getStringExtra("data");
		try {
			urlString = HttpUrl.SOUSUODATA + "&keywords=" + URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		cancle = (ImageView) findViewById(R.id.cancle);
		searchCancle = (ImageView) findViewById(R.id.searchCancle);
		searchEdit = (TextView) findViewById(R.id.searchEdit);
		searchEdit.setText(text);
		noResult = (LinearLayout) findViewById(R.id.noResult);
	}

	private void initSort() {
		renqi = (ImageView) findViewById(R.id.renqi);
		jiage = (ImageView) findViewById(R.id.jiage);
		xiaoliang = (ImageView) findViewById(R.id.xiaoliang);
		liebiao = (ImageView) findViewById(R.id.liebiao);
		beijing = (ImageView) findViewById(R.id.beijing);
		// The type icon matches the saved cell mode as soon as the screen opens.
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
	 * Each call hands its own list to the handler from a new thread. The sort suffix is appended
	 * to urlString at request time, so the same urlString serves every sort.
	 */
	private void loadData(final String data) {
		Log.i("message", "url->>>" + urlString + data);
		// The request runs off the main thread, since Android does not allow network access on it.
		new Thread(new Runnable() {
			public void run() {
				try {
					List<ProductBean> list = dataParsing.getProductBeanSingle(urlString
							+ data, SouSuoDetailActivity.this);
					// A null result sends no message, so the progress layout stays as it is. Only
					// an exception sends HANDLE_ERROR. A result for a sort no longer chosen is dropped.
					if (list != null && data.equals(sortData)) {
						handler.sendMessage(handler
								.obtainMessage(SomeFlagCode.SOUSUODETAIL, list));
					}
				} catch (Exception e) {
					handler.sendMessage(handler
							.obtainMessage(SomeFlagCode.HANDLE_ERROR));
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Created as a field on the UI thread, so handleMessage runs there and may touch views. Every
	 * message hides the progress layout first, including the HANDLE_ERROR message, which has no case
	 * of its own.
	 */
	Handler handler = new Handler() {
		// The unchecked cast on msg.obj relies on loadData being the only sender of SOUSUODETAIL,
		// and it always attaches a List<ProductBean>.
		public void handleMessage(Message msg) {
			pbLayout.setVisibility(View.GONE);
			switch (msg.what) {
			case SomeFlagCode.SOUSUODETAIL:
				productBeans = (List<ProductBean>) msg.obj;
				if (productBeans.size() == 0) {
					// nothing found: show the top list instead
					noResult.setVisibility(View.VISIBLE);
					// When a search finds nothing, the view switches to the top list: urlString is
					// replaced and the current sort suffix is reloaded. Any later sort or refresh
					// then queries that list, not the keyword. An empty top list is not reloaded.
					if (!HttpUrl.RPTOP30.equals(urlString)) {
						urlString = HttpUrl.RPTOP30;
						loadData(sortData);
					}
				} else {
					// The cell size follows img2list at the time of the first non-empty result;
					// later mode changes go through setFlag instead.
					if (isFirst) {
						if (img2list) {
							mainContentListViewAdapter = new MainContentListViewAdapter(
									SouSuoDetailActivity.this, productBeans,
									paramsList, false, img2list);
						} else {
							mainContentListViewAdapter = new MainContentListViewAdapter(
									SouSuoDetailActivity.this, productBeans,
									paramsImg, false, img2list);
						}
						pcListView.setAdapter(mainContentListViewAdapter);
						isFirst = false;
					} else {
						// Later results swap the data into the existing adapter and scroll back to
						// the top, so a new sort starts from its first item.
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
		};
	};

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// Waits two seconds in the background and then, on the UI thread, reloads the current
		// sort. The refresh indicator closes right away, before the asynchronous load returns.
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
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// Only the delay and the completion run here; no data is loaded when pulling up.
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
		// The three sort buttons each reset the other icons, set sortData before calling loadData
		// so the result check there matches, show the progress layout, and close the type popup
		// and its backdrop.
		switch (v.getId()) {
		case R.id.renqi:
			if (!SomeUtil.isFastClick()) {
				renqi.setImageResource(R.drawable.moods_bt_active);
				xiaoliang.setImageResource(R.drawable.sales_bt_normal);
				jiage.setImageResource(R.drawable.price_bt_normal);
				if (img2list) {
					liebiao.setImageResource(R.drawable.type_bt_normal);
				} else {
					liebiao.setImageResource(R.drawable.type2_bt_normal);
				}
				sortData = "&sort=2";
				loadData(sortData);
				pbLayout.setVisibility(View.VISIBLE);
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				beijing.setVisibility(View.GONE);
				liebiaoFlag = true;
			}
			break;
		case R.id.xiaoliang:
			if (!SomeUtil.isFastClick()) {
				renqi.setImageResource(R.drawable.moods_bt_normal);
				xiaoliang.setImageResource(R.drawable.sales_bt_active);
				jiage.setImageResource(R.drawable.price_bt_normal);
				if (img2list) {
					liebiao.setImageResource(R.drawable.type_bt_normal);
				} else {
					liebiao.setImageResource(R.drawable.type2_bt_normal);
				}
				sortData = "&sort=3";
				loadData(sortData);
				pbLayout.setVisibility(View.VISIBLE);
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				beijing.setVisibility(View.GONE);
				liebiaoFlag = true;
			}
			break;
		case R.id.jiage:
			if (!SomeUtil.isFastClick()) {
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
				// The price button toggles on each tap. With jiageFlag true, a tap picks sort_by=2
				// and the active1 icon and sets the flag false; the next tap picks sort_by=1 and
				// active2 and sets it true again.
				if (jiageFlag) {
					jiage.setImageResource(R.drawable.price_bt_active1);
					jiageFlag = false;
					sortData = "&sort=1&sort_by=2";
					loadData(sortData);
					pbLayout.setVisibility(View.VISIBLE);
				} else {
					jiage.setImageResource(R.drawable.price_bt_active2);
					jiageFlag = true;
					sortData = "&sort=1&sort_by=1";
					loadData(sortData);
					pbLayout.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.liebiao:
			if (!SomeUtil.isFastClick()) {
				// Opens or closes the type popup. The beijing view is shown as a backdrop while
				// the popup is open and hidden when it closes.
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
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
					beijing.setVisibility(View.GONE);
				}
			}
			break;
		case R.id.datu:
			// The choice is saved to preferences, so the next screen opens in the same layout. The
			// adapter keeps its data and only its cell mode and size change. Before the first list
			// has built the adapter, a choice does nothing.
			if (!SomeUtil.isFastClick() && mainContentListViewAdapter != null) {
				liebiao.setImageResource(R.drawable.type2_bt_normal);
				img2list = false;
				mSharePreference.setImg2list(img2list);
				mainContentListViewAdapter.setFlag(img2list, paramsImg);
				mainContentListViewAdapter.notifyDataSetChanged();
				// popupWindow is non-null here, because datu and xiaotu only get click listeners
				// inside showPopupWindow.
				popupWindow.dismiss();
				beijing.setVisibility(View.GONE);
				liebiaoFlag = true;
			}
			break;
		case R.id.xiaotu:
			if (!SomeUtil.isFastClick() && mainContentListViewAdapter != null) {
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
		}
	}

	/**
	 * Each call inflates a new layout and replaces the popupWindow field. The active icon marks
	 * the current mode, with flag false meaning big-image. The size is 1/4 by 36/130 of the phone
	 * width, which for 720 gives 180 by 199 pixels (25920/130 truncated). The popup is anchored
	 * below liebiao.
	 */
	public void showPopupWindow(boolean flag) {
		LinearLayout ll_popup = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.activity_rexun_list_pop, null);
		datu = (ImageView) ll_popup.findViewById(R.id.datu);
		xiaotu = (ImageView) ll_popup.findViewById(R.id.xiaotu);
		datu.setOnClickListener(this);
		xiaotu.setOnClickListener(this);
		if (!flag) {
			datu.setImageResource(R.drawable.big_bt_active);
			xiaotu.setImageResource(R.drawable.list_bt_normal);
		} else {
			datu.setImageResource(R.drawable.big_bt_normal);
			xiaotu.setImageResource(R.drawable.list_bt_active);
		}
		popupWindow = new PopupWindow(ll_popup,
				AppFlag.getPhoneWidth() * 1 / 4,
				AppFlag.getPhoneWidth() * 36 / 130);
		popupWindow.setFocusable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
		popupWindow.showAsDropDown(liebiao, 0, 0);
	}
}
