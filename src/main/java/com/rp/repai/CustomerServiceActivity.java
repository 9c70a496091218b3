/*
 * Shows a help centre with three service buttons (online chat, phone, feedback) above a tab strip
 * of question categories and a question list. onCreate binds the views, sizes the header areas
 * from the screen width, wires the clicks and starts the first load. That load returns tab titles
 * and URLs plus an initial question list, which the handler turns into tabs. Tapping a tab fetches
 * that category on a new thread and numbers each request, so only the newest reply reaches the
 * list. All view changes run in the main-thread handler, which shares mList and mlineList with
 * setBackLine for tab highlighting.
 */
package com.rp.repai;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.repai.hulala.R;
import com.rp.repai.adapter.CustomerServiceListViewAdapter;
import com.rp.repai.dataload.DataParsing;
import com.rp.repai.util.AppFlag;
import com.rp.repai.util.HttpUrl;
import com.rp.repai.util.SomeFlagCode;
import com.rp.repai.util.SomeUtil;
import com.rp.repai.utils.lib.app.SwipeBackActivity;
import com.rp.repai.vo.CSQA;
import com.rp.repai.vo.CustomerServiceInfo;

import java.util.ArrayList;
import java.util.List;

public class CustomerServiceActivity extends SwipeBackActivity implements
		View.OnClickListener {

	private ImageView online_img, phone_img, suggest_img, imageBack;
	private TextView titleText;// 标题
	private DataParsing dataParsing = new DataParsing();
	/**
	 * Set by the first load's worker thread and read in the handler and in tab clicks; tabs exist
	 * only after it is set, so a tab click always finds it filled.
	 */
	private CustomerServiceInfo mCustomerServiceInfos;// 存放客服中心数据
	private List<CSQA> mCsqas;// 常见问题的集合
	private int listRequest;// 最近一次问题列表请求的序号, 之前的回复不再显示
	private ListView mlistview;// 展示列表的LsitView
	private LinearLayout selfService, horizontalScrollViewLayout,
			horizontalScrollView, pblayout;
	/**
	 * Parallel lists, one entry per tab in tab order, so index i in both is tab i; setBackLine
	 * relies on this.
	 */
	private List<TextView> mList = new ArrayList<TextView>(), mlineList = new ArrayList<TextView>();// 存放导航头

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customerservice);
		// init must run first because setParams and listener use the views it finds; loadData runs
		// last so its messages find every view ready.
		init();
		setParams();
		listener();
		loadData();

	}

	private void init() {

		online_img = (ImageView) findViewById(R.id.online_img);
		phone_img = (ImageView) findViewById(R.id.phone_img);
		suggest_img = (ImageView) findViewById(R.id.suggest_img);
		imageBack = (ImageView) findViewById(R.id.titleBack);
		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText("客服中心");
		horizontalScrollView = (LinearLayout) findViewById(R.id.horizontalScrollView);
		mlistview = (ListView) findViewById(R.id.mlistview);
		selfService = (LinearLayout) findViewById(R.id.selfService);// 自助服务
		horizontalScrollViewLayout = (LinearLayout) findViewById(R.id.horizontalScrollViewLayout);// 整个滚动条
		pblayout = (LinearLayout) findViewById(R.id.pblayout);

	}

	/**
	 * Both heights scale with the phone width, with integer division: at 720 pixels the
	 * self-service block is 720 * 5 / 20 = 180 and the tab strip is 720 * 3 / 25 = 86.
	 */
	private void setParams() {
		LinearLayout.LayoutParams selfServiceParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				(AppFlag.getPhoneWidth() * 5) / 20);// 高度按屏幕宽度计算
		selfService.setLayoutParams(selfServiceParams);

		LinearLayout.LayoutParams horizontalScrollViewLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				(AppFlag.getPhoneWidth() * 3) / 25);
		horizontalScrollViewLayout
				.setLayoutParams(horizontalScrollViewLayoutParams);

	}

	private void listener() {

		online_img.setOnClickListener(this);
		phone_img.setOnClickListener(this);
		suggest_img.setOnClickListener(this);
		imageBack.setOnClickListener(this);

	}

	/**
	 * Runs once from onCreate; unlike loadListData it attaches no request number, so its messages
	 * carry arg1 0.
	 */
	private void loadData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					mCustomerServiceInfos = dataParsing.getCS(
							CustomerServiceActivity.this,
							HttpUrl.serverCenter);
					// CUSTOMERSERVICE builds the tab strip; CUSTOMERSERVICELIST only refills the question list for
					// the tab that was picked.
					handler.sendMessage(handler.obtainMessage(SomeFlagCode.CUSTOMERSERVICE));
				} catch (Exception e) {
					// After a failed first load (HANDLE_ERROR) the tab strip stays empty and the list shows
					// no questions.
					handler.sendMessage(handler.obtainMessage(SomeFlagCode.HANDLE_ERROR));
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void loadListData(final String url) {
		// The progress layout is shown only for tab loads; after the first load it is hidden once
		// the tabs are built.
		// Each load carries its number; the handler drops replies of an earlier load.
		pblayout.setVisibility(View.VISIBLE);
		// Incremented on the main thread: the first tab tap gets 1, the next 2, and so on, and the
		// number travels in arg1.
		final int request = ++listRequest;
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					List<CSQA> csqas = dataParsing.getCSList(
							CustomerServiceActivity.this,
							url);
					// The list travels in obj and is assigned to mCsqas only in the handler, so
					// the worker thread never writes the field.
					handler.sendMessage(handler.obtainMessage(SomeFlagCode.CUSTOMERSERVICELIST, request, 0, csqas));
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(SomeFlagCode.HANDLE_ERROR, request, 0));
					e.printStackTrace();
				}
			}
		}).start();

	}

	@SuppressLint("ResourceAsColor")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SomeFlagCode.CUSTOMERSERVICE:
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.MATCH_PARENT);// 指定宽高
				// setMargins takes pixels, so the 20 on each side is not scaled by screen density.
				params.setMargins(20, 0, 20, 0);// 设置左右间距

				for (int i = 0; i < mCustomerServiceInfos.getmCsTitleOrUrls()
						.size(); i++) {
					// Copied to a final local so each click listener keeps its own tab index.
					final int position = i;
					View view = getLayoutInflater().inflate(
							R.layout.item_customerservicehorizontal, null);
					// The item is inflated without a parent, so it has no layout params of its
					// own; these give it content width and full strip height.
					view.setLayoutParams(params);
					TextView textView = (TextView) view
							.findViewById(R.id.horizontaltext);
					textView.setTextSize(16);
					textView.setText(mCustomerServiceInfos.getmCsTitleOrUrls()
							.get(i).getTitle());
					TextView lineTextView = (TextView) view
							.findViewById(R.id.horizontalline);

					mList.add(textView);
					mlineList.add(lineTextView);

					horizontalScrollView.addView(view);// 加载到水平滑动视图上
					textView.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// The fast-click check drops repeat taps; loads of taps further apart
							// may overlap, and only the last one's reply is shown.
							if (!SomeUtil.isFastClick()) {
								loadListData(mCustomerServiceInfos
										.getmCsTitleOrUrls().get(position).getUrl());
								setBackLine(position);
							}
						}
					});
				}
				pblayout.setVisibility(View.GONE);

				// The first list comes from this same reply rather than a fetch of tab 0's URL, so
				// tab 0 is highlighted without a second request.
				setListView(mCustomerServiceInfos.getmCsqas());
				setBackLine(0);// 设置默认的标题选项为第一个
				break;
			case SomeFlagCode.CUSTOMERSERVICELIST:
				// Drops an out-of-date reply: if taps made requests 1 and 2, a late reply tagged 1
				// fails 1 != 2 and leaves the list alone.
				if (msg.arg1 != listRequest) {
					break;
				}
				pblayout.setVisibility(View.GONE);
				mCsqas = (List<CSQA>) msg.obj;
				setListView(mCsqas);
				break;
			case SomeFlagCode.HANDLE_ERROR:
				// The first load's failure carries arg1 0, which matches while listRequest is
				// still 0; once a tab has been tapped, only that tab's own failure gets through.
				if (msg.arg1 != listRequest) {
					break;
				}
				pblayout.setVisibility(View.GONE);
				setListView(new ArrayList<CSQA>());
				break;
			default:
				break;
			}

		};

	};

	@SuppressLint("ResourceAsColor")
	private void setBackLine(int position) {
		// With no tabs built yet this does nothing, so calling it before CUSTOMERSERVICE arrives is harmless.
		if (mList != null && mList.size() > 0) {
			for (int i = 0; i < mList.size(); i++) {
				if (i == position) {
					mList.get(i).setTextColor(
							getResources().getColor(R.color.viewpage_select));
					mlineList.get(i).setBackgroundColor(
							getResources().getColor(R.color.viewpage_select));
				} else {
					mList.get(i)
							.setTextColor(
									getResources().getColor(
											R.color.kefuzhongxin));
					mlineList.get(i).setBackgroundColor(
							getResources().getColor(R.color.white));
				}
			}

		}
	}

	private void setListView(List<CSQA> mCsqas) {
		// A new adapter per call replaces the shown questions outright; an empty list clears them.
		CustomerServiceListViewAdapter mAdapter=new CustomerServiceListViewAdapter(mCsqas,getApplicationContext());
		mlistview.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.online_img:// 点击在线客服
			// Each button checks isFastClick first, so a quick repeat tap is ignored instead of
			// opening a screen twice.
			if (!SomeUtil.isFastClick()) {
				// Online chat needs a login; without a token the login screen opens with flag
				// KEFU.
				if (AppFlag.getAccess_token() != null) {
					startActivity(new MQIntentBuilder(CustomerServiceActivity.this).build());
				} else {
					intent = new Intent(getApplicationContext(),
							LoginActivity.class);
					intent.putExtra("flag", SomeFlagCode.KEFU);
					startActivity(intent);
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_left_out);
				}
			}
			
			break;
		case R.id.phone_img:
			if (!SomeUtil.isFastClick()) {
				// The dialog shows the service number; only the call button acts, using
				// ACTION_CALL, which places the call without going through the dialer.
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle(
						"欢迎致电" + getResources().getString(R.string.app_name)
								+ "客服").setMessage("(400)555-0199");
				dialog.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent selfIntent = new Intent(Intent.ACTION_CALL, Uri
								.parse("tel:(400)555-0199"));
						startActivity(selfIntent);
					}
				});
				dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				dialog.create().show();
			}

			break;
		case R.id.suggest_img:
			if (!SomeUtil.isFastClick()) {
				intent = new Intent(getApplicationContext(), FedBackActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
			break;
		case R.id.titleBack:
			if (!SomeUtil.isFastClick()) {
				finish();
				// Called right after finish so the closing uses these slide animations.
				overridePendingTransition(R.anim.push_left_in, R.anim.out);
			}
			
			break;

		}

	}
}
