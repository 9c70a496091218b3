/*
 * Shows one category's products. onCreate wires the views and calls loadData, which fetches
 * products on a worker thread into the shared productBeans field and posts FENGLEI or HANDLE_ERROR
 * to handler. On the main thread, handler builds the adapter from the first non-empty result and
 * refreshes it on later loads, taking the title and banner images from the first product. Pulling
 * down waits 2 s, reloads and ends the refresh. Scroll direction decides when a back-to-top button
 * shows, and a toggle switches between two item layouts, saving the choice through
 * SharePreference.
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

import com.repai.hulala.R;
import com.rp.repai.adapter.MainContentListViewAdapter;
import com.rp.repai.cache.SharePreference;
import com.rp.repai.dataload.DataParsing;
import com.rp.repai.dataload.ImageLoader;
import com.rp.repai.util.AppFlag;
import com.rp.repai.util.SomeFlagCode;
import com.rp.repai.utils.lib.app.SwipeBackActivity;
import com.rp.repai.view.PullToRefreshBase;
import com.rp.repai.view.PullToRefreshListView;
import com.rp.repai.vo.ProductBean;

import java.util.List;

/**
 * 用于显示分类
 * @ClassName: FenLeiActivity
 * @Description: [分类界面]
 *
 */

public class FenLeiActivity extends SwipeBackActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{
	/**
	 * Null until the first non-empty FENGLEI result; it is created once, then reused through
	 * setFresh.
	 */
	private MainContentListViewAdapter mainContentListViewAdapter;
	private PullToRefreshListView pcListView;
	private DataParsing dataParsing = new DataParsing();
	/**
	 * Written by the loader thread and read by handler after its message arrives; each reload
	 * replaces the whole list.
	 */
	private List<ProductBean> productBeans;
	SharePreference mSharePreference;
	/**
	 * True selects the list layout sized by paramsList, false the image layout sized by paramsImg;
	 * read from and written back to SharePreference.
	 */
	private boolean img2list;
	ImageLoader imageLoader;
	private LinearLayout pbLayout;
	LinearLayout imageLayout;
	private ImageView titleImage,titleLeftImage;
	ImageView headImageView;
	private ImageView top,Ilbtn;
	/**
	 * First visible row at the previous onScroll call; comparing against it tells which way the
	 * list moved.
	 */
	int lastVisibleItemPosition = 0;
	private boolean isScroolUp = false;
	private boolean isFirst = true;
	private String urlString;
	/**
	 * Sizes are computed from the screen width when the activity object is constructed, before
	 * onCreate; multiplying before the integer division keeps precision. For a 720 px width, list
	 * items are 225 px square (3600/16), image items 337 px (10800/32 truncated) and the header
	 * 720 by 157.
	 */
	LinearLayout.LayoutParams paramsList = new LinearLayout.LayoutParams(
			AppFlag.getPhoneWidth() * 5 / 16, AppFlag.getPhoneWidth() * 5 / 16);
	LinearLayout.LayoutParams paramsImg = new LinearLayout.LayoutParams(
			AppFlag.getPhoneWidth() * 15 / 32, AppFlag.getPhoneWidth() * 15 / 32);
	AbsListView.LayoutParams paramsHeadImg = new AbsListView.LayoutParams(
			AppFlag.getPhoneWidth(), AppFlag.getPhoneWidth() * 7 / 32);
	int imgIndex;
	String cid = "";
	/**
	 * Runs on the main thread, so the list, adapter and buttons are touched only here, never from
	 * the loader thread. Only FENGLEI updates the list, and every message hides the spinner;
	 * HANDLE_ERROR, sent on a load failure, only hides the spinner and leaves the list as it was.
	 */
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			pbLayout.setVisibility(View.GONE);
			switch (msg.what) {
			case SomeFlagCode.FENGLEI:
				// An empty result only hides the spinner, so the toggle stays hidden until some
				// products arrive.
				if (productBeans.size() > 0) {
					if (isFirst) {
						if (img2list) {
							mainContentListViewAdapter = new MainContentListViewAdapter(FenLeiActivity.this,
									productBeans, paramsList, false, img2list);
						} else {
							mainContentListViewAdapter = new MainContentListViewAdapter(FenLeiActivity.this,
									productBeans, paramsImg, false, img2list);
						}
						pcListView.setAdapter(mainContentListViewAdapter);
						isFirst = false;
						// Set only on the first load, so a refresh keeps the original title and
						// banner even if the first product changes.
						imageLoader.DisplayImage(productBeans.get(0).getCategory_t(), FenLeiActivity.this, titleImage,
								0, 0, false);
						imageLoader.DisplayImage(productBeans.get(0).getCategory_b(), FenLeiActivity.this,
								headImageView, 0, 0, false);
					} else {
						mainContentListViewAdapter.setFresh(productBeans);
						mainContentListViewAdapter.notifyDataSetChanged();
					}
					// The toggle is shown only once data exists, because its click handler calls
					// mainContentListViewAdapter, which is null until the first FENGLEI message.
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
			setContentView(R.layout.activity_fenlei);
			
			
			imageLoader = new ImageLoader(getApplicationContext());
			pcListView = (PullToRefreshListView) findViewById(R.id.pcListView);
			// Only pull-down triggers a refresh here; onPullUpToRefresh exists because
			// OnRefreshListener2 requires both methods.
			pcListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			pcListView.setOnRefreshListener(this);
			mSharePreference = new SharePreference(FenLeiActivity.this);
			img2list = mSharePreference.getImg2list();
			View headView = getLayoutInflater().inflate(R.layout.item_imageview, null);
			// Added to mRefreshableView, the wrapped ListView, so the header scrolls as position 0
			// above the products.
			pcListView.mRefreshableView.addHeaderView(headView);
			imageLayout=(LinearLayout)headView.findViewById(R.id.imageLayout);
			headImageView = (ImageView)headView.findViewById(R.id.imageView1);
			pbLayout = (LinearLayout) findViewById(R.id.pbLayout);
			top = (ImageView) findViewById(R.id.top);
			Ilbtn = (ImageView) findViewById(R.id.Ilbtn);
			// urlString is the source handed to getProductBeanSingle on every load, including
			// refreshes.
			urlString = getIntent().getStringExtra("url");
			cid=getIntent().getStringExtra("cid");

			titleImage = (ImageView) findViewById(R.id.title);
			titleLeftImage=(ImageView) findViewById(R.id.titleLeftImage);
			titleLeftImage.setBackgroundResource(R.drawable.back_iv);
			
			// The handler's message runs on the main thread only after onCreate returns, so every
			// view and listener set below exists when results are shown.
			loadData();
			pcListView.setOnScrollListener(new AbsListView.OnScrollListener() {

				public void onScrollStateChanged(AbsListView view, int scrollState) {
					switch (scrollState) {
					// A fling hides the button; it can only reappear once scrolling stops.
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
						System.out.println("开始滚动...");
						top.setVisibility(View.INVISIBLE);
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						// At positions 0 and 1 the button keeps its current state; further down it
						// shows only if the last movement was toward the top.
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

				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {
					// Equal indices keep the previous direction, so scrolling within one row does
					// not flip it.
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
					// Jumps straight to position 0 with no animation.
					pcListView.mRefreshableView.setSelectionFromTop(0, 0);
					top.setVisibility(View.INVISIBLE);
				}
			});
			Ilbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Flips the mode, saves it so the next screen reading SharePreference uses the
					// same choice, and hands the adapter the matching item size. The icon shows
					// img_btn in list mode and list_btn in image mode, as in handler.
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
			
			// 屏幕左上角点击，返回上一个界面
			titleLeftImage.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					finish();
					// Called right after finish so the closing transition uses these animations.
					overridePendingTransition(R.anim.push_left_in, R.anim.out);
				}
			});
			// The header spans the full width, with a height of 7/32 of it.
			imageLayout.setLayoutParams(paramsHeadImg);
		}

	/**
	 * 加载数据 并放到listview中
	 */
	private void loadData(){
		// Each call starts its own thread, so overlapping loads each overwrite productBeans and
		// each post their own message.
		new Thread(new Runnable() {

			public void run() {
				try {
					productBeans = dataParsing.getProductBeanSingle(urlString,FenLeiActivity.this);
					// A null result posts no message, so neither the list nor the spinner changes.
					if (productBeans != null) {
						handler.sendMessage(handler.obtainMessage(SomeFlagCode.FENGLEI));
					}
				} catch (Exception e) {
					// Any exception, including a parsing failure, only hides the spinner through
					// HANDLE_ERROR.
					handler.sendMessage(handler.obtainMessage(SomeFlagCode.HANDLE_ERROR));
					e.printStackTrace();
				}
			}
		}).start();
	};

	/**
	 * 刷新
	 * 
	 */
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The 2 s sleep runs off the main thread. onPostExecute then starts a reload and ends the
		// refresh indicator at once, so new rows appear later, when FENGLEI arrives.
		new AsyncTask<Void, Void, Void>() {

			protected Void doInBackground(Void... params) {
				try {
					Thread.sleep(2000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			protected void onPostExecute(Void result) {
				loadData();
				pcListView.onRefreshComplete();
			}
		}.execute(null, null, null);
	}

	/**
	 * 上拉，只结束刷新状态
	 * 
	 */
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Same 2 s wait, but there is no reload.
		new AsyncTask<Void, Void, Void>() {

			
			protected Void doInBackground(Void... params) {
				try {
					Thread.sleep(2000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			
			protected void onPostExecute(Void result) {
				pcListView.onRefreshComplete();
			}
		}.execute(null, null, null);
	}

}
