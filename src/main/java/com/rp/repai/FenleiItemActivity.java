/*
 * Shows the products of one subcategory, taking its title, source URL and a flag from the
 * launching intent. loadData fetches through getFenleiItemData on a worker thread, stores the
 * result in productBeans and posts FENGLEI or HANDLE_ERROR to handler. The handler builds the
 * adapter once and refreshes it on later loads. Pull-down waits 2 s and reloads, scroll direction
 * drives a back-to-top button, and a toggle switches item layouts, sharing the saved choice with
 * FenLeiActivity through SharePreference.
 */
package com.rp.repai;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.repai.hulala.R;
import com.rp.repai.adapter.MainContentListViewAdapter;
import com.rp.repai.cache.SharePreference;
import com.rp.repai.dataload.DataParsing;
import com.rp.repai.util.AppFlag;
import com.rp.repai.util.SomeFlagCode;
import com.rp.repai.utils.lib.app.SwipeBackActivity;
import com.rp.repai.view.PullToRefreshBase;
import com.rp.repai.view.PullToRefreshListView;
import com.rp.repai.vo.ProductBean;

import java.util.List;

/**
* <p>Description: 细分类的商品界面</p>
 */
public class FenleiItemActivity extends SwipeBackActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * Null until the first non-empty FENGLEI result; afterwards reused through setFresh.
	 */
	private MainContentListViewAdapter mainContentListViewAdapter;
	private PullToRefreshListView pcListView;
	private DataParsing dataParsing = new DataParsing();
	/**
	 * Assigned on the loader thread and read by handler only after the message is posted.
	 */
	private List<ProductBean> productBeans;
	SharePreference mSharePreference;
	private boolean img2list;
	private LinearLayout pbLayout;
	private ImageView top, Ilbtn;
	/**
	 * isScroolUp becomes true when this index drops between onScroll calls, meaning the list is
	 * moving toward the top.
	 */
	int lastVisibleItemPosition = 0;
	private boolean isScroolUp = false;
	private boolean isFirst = true;
	private String urlString,titlestr;
	/**
	 * Same sizing as FenLeiActivity: on a 1080 px screen, list items are 337 px (5400/16
	 * truncated) and image items 506 px (16200/32 truncated).
	 */
	LinearLayout.LayoutParams paramsList = new LinearLayout.LayoutParams(AppFlag.getPhoneWidth() * 5 / 16,
			AppFlag.getPhoneWidth() * 5 / 16);
	LinearLayout.LayoutParams paramsImg = new LinearLayout.LayoutParams(AppFlag.getPhoneWidth() * 15 / 32,
			AppFlag.getPhoneWidth() * 15 / 32);
	int imgIndex;
	private TextView title = null;
	private ImageView titleLeftImage = null;
	/**
	 * Defaults to 0 when the intent has no "flag" extra, and is passed unchanged to
	 * getFenleiItemData on every load.
	 */
	private int flag=0;
	/**
	 * Handled on the main thread. Only FENGLEI updates the list; any message, including the
	 * HANDLE_ERROR failure, hides the spinner.
	 */
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			pbLayout.setVisibility(View.GONE);
			switch (msg.what) {
			case SomeFlagCode.FENGLEI:
				// An empty result leaves the list and the toggle untouched.
				if (productBeans.size() > 0) {
					if (isFirst) {
						if (img2list) {
							mainContentListViewAdapter = new MainContentListViewAdapter(FenleiItemActivity.this, productBeans,
									paramsList, false, img2list,1);
						} else {
							mainContentListViewAdapter = new MainContentListViewAdapter(FenleiItemActivity.this, productBeans,
									paramsImg, false, img2list,1);
						}
						pcListView.setAdapter(mainContentListViewAdapter);
						isFirst = false;
					} else {
						mainContentListViewAdapter.setFresh(productBeans);
						mainContentListViewAdapter.notifyDataSetChanged();
					}
					// Shown only after the adapter exists, because its click handler calls
					// mainContentListViewAdapter.
					Ilbtn.setVisibility(View.VISIBLE);
					if (img2list) {
						Ilbtn.setBackgroundResource(R.drawable.img_btn);
					} else {
						Ilbtn.setBackgroundResource(R.drawable.list_btn);
					}
				}
				break;
			}
		}
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fenlei_item);

		pcListView = (PullToRefreshListView) findViewById(R.id.pcListView);
		// Only pull-down triggers a refresh; the pull-up callback exists because the listener
		// interface requires it.
		pcListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		pcListView.setOnRefreshListener(this);
		mSharePreference = new SharePreference(FenleiItemActivity.this);
		img2list = mSharePreference.getImg2list();
		View headView = getLayoutInflater().inflate(R.layout.item_imageview, null);
		pcListView.mRefreshableView.addHeaderView(headView);
		pbLayout = (LinearLayout) findViewById(R.id.pbLayout);
		top = (ImageView) findViewById(R.id.top);
		Ilbtn = (ImageView) findViewById(R.id.Ilbtn);
		titleLeftImage = (ImageView) findViewById(R.id.titleLeftImage);

		title = (TextView) findViewById(R.id.title);
		titlestr = getIntent().getStringExtra("title");
		urlString = getIntent().getStringExtra("url");
		// titlestr and urlString may be null if the extras are missing; the title is shown as
		// given.
		flag=getIntent().getIntExtra("flag", 0);
		title.setText(titlestr);
		// handler runs on the main thread after onCreate returns, so the listeners below are in
		// place before results are shown.
		loadData();
		titleLeftImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes without overriding the transition, unlike FenLeiActivity's back button.
				finish();

			}
		});

		pcListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					System.out.println("开始滚动...");
					// A fling hides the button until scrolling stops.
					top.setVisibility(View.INVISIBLE);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Near the top (positions 0 and 1) the button keeps its state; further down it
					// shows only after an upward movement.
					if (view.getFirstVisiblePosition() > 1) {
						if (isScroolUp) {
							top.setVisibility(View.VISIBLE);
						} else {
							top.setVisibility(View.INVISIBLE);
						}
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					System.out.println("正在滑动...");
					break;
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Equal indices leave the direction unchanged.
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
				// Jumps to position 0 with no animation.
				pcListView.mRefreshableView.setSelectionFromTop(0, 0);
				top.setVisibility(View.INVISIBLE);
			}
		});
		Ilbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips and saves the mode, then gives the adapter the matching size: paramsList
				// for list mode, paramsImg for image mode.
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
		});

	}
	/**
	 * 加载数据并显示
	 */
	private void loadData(){
		// A new thread per call; concurrent loads each replace productBeans and post their own
		// message.
		new Thread(new Runnable() {

			public void run() {
				try {
					productBeans = dataParsing.getFenleiItemData(urlString,FenleiItemActivity.this,flag);
					// A null result posts nothing, so the list and spinner stay as they are.
					if (productBeans != null) {
						handler.sendMessage(handler.obtainMessage(SomeFlagCode.FENGLEI));
					}
				} catch (Exception e) {
					// Any exception only hides the spinner through HANDLE_ERROR.
					handler.sendMessage(handler.obtainMessage(SomeFlagCode.HANDLE_ERROR));
					e.printStackTrace();
				}
			}
		}).start();
	};
	
	/**
	 * After a 2 s background wait, this reloads and ends the refresh state immediately; new data
	 * shows later, when FENGLEI arrives.
	 */
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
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
				pcListView.onRefreshComplete();
			}
		}.execute(null, null, null);
	}

	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Waits 2 s off the main thread, then only clears the refresh state, with no reload.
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
}
