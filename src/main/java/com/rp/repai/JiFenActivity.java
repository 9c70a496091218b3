/*
 * Shows a pull-to-refresh list of exchange items fetched from one fixed URL. onCreate finds the
 * views, starts a background fetch, then attaches click and scroll listeners. The fetch thread
 * stores the parsed list in a field and posts a message to the handler, which builds the adapter
 * on the UI thread and hides the loading overlay. A pull-down waits one second in an AsyncTask and
 * then reruns the same fetch. Analytics page tracking starts in onResume and ends in onPause.
 */
package com.rp.repai;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.repai.hulala.R;
import com.rp.repai.adapter.JiFenListViewAdapter;
import com.rp.repai.application.MyApplication;
import com.rp.repai.dataload.DataParsing;
import com.rp.repai.util.AppFlag;
import com.rp.repai.util.HttpUrl;
import com.rp.repai.util.SomeFlagCode;
import com.rp.repai.utils.lib.app.SwipeBackActivity;
import com.rp.repai.view.PullToRefreshBase;
import com.rp.repai.view.PullToRefreshListView;
import com.rp.repai.vo.ExchangeBean;
import com.rp.repai.vo.InfoBean;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.List;

/**
 * @ClassName: JiFenActivity
 * @Description: 积分页面
 * 
 */
public class JiFenActivity extends SwipeBackActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>{

	private static final String PageName = "积分好礼";// 标注页面名称
	private ImageView back;// 左上角返回按钮
	private TextView titleText;// title文字
	private LinearLayout has_login;// 未登录view
	private TextView coin;// 金币
	private List<Fragment> fragments = null;// fragment
	private InfoBean infoBean = null;// 用户信息Bean
	private String infoUrl;// 请求用户信息url
	private DataParsing dataParsing = new DataParsing();// 解析数据对象
	private LinearLayout.LayoutParams lp = null;// 布局参数
	private String access_token = null;
	private LinearLayout.LayoutParams params = null;
	private PullToRefreshListView lv = null;// 优惠活动listview
	private List<ExchangeBean> exchangeBeans = null;
	private JiFenListViewAdapter jiFenListViewAdapter = null;
	private RelativeLayout relativeLayoutPB=null;
	private ImageView top=null;
	private String choujiangUrl=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jifen);
		// 友盟pus推送相关
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		MyApplication.getInstance().addActivity(this);
		access_token = AppFlag.getAccess_token();
		// 初始化view
		init();
		// loadData and listener must run after init, because they use relativeLayoutPB, back, top
		// and lv, which init looks up.
		loadData();
		// 设置监听
		listener();
	}

	/**
	 * 
	 * @Description: 设置点击事件 void
	 * 
	 */
	private void listener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				JiFenActivity.this.finish();
				JiFenActivity.this.overridePendingTransition(
						R.anim.push_left_in, R.anim.out);
			}
		});
		// 回到顶部
		top.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Scrolls the inner ListView held by the pull-to-refresh wrapper to its first row
				// with zero offset.
				lv.getRefreshableView().setSelectionFromTop(0, 0);
			}
		});
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The back-to-top button is hidden during a fling and shown only when scrolling
				// stops with the first visible position above 5, so resting on row 6 shows it and
				// row 5 hides it; touch scrolling leaves it as it is.
				switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
						System.out.println("开始滚动...");	
						top.setVisibility(View.GONE);
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						if (view.getFirstVisiblePosition()>5) {
							top.setVisibility(View.VISIBLE);
						}else {
							top.setVisibility(View.GONE);
						}
						System.out.println("停止...");
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						System.out.println("正在滑动...");	
						break;
	
					default:
						break;
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
		
	}
	
	private void loadData() {
		choujiangUrl=HttpUrl.choujiang;
		relativeLayoutPB.setVisibility(View.VISIBLE);
		// 加载数据
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					// 获取兑换数据
					exchangeBeans = dataParsing.getExchangeBean(choujiangUrl, JiFenActivity.this);

					handler.sendMessage(handler.obtainMessage(SomeFlagCode.HANDLE_PRODUCT));
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(SomeFlagCode.HANDLE_ERROR));
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * @param
	 * @Description: 初始化view void
	 * 
	 */
	private void init() {
		// Item size comes from screen width with integer division: 5/16 of the width wide and
		// 100/320 tall, so a 320 width gives 100 x 100 and a 720 width gives 225 x 225; the
		// adapter receives these params.
		params = new LinearLayout.LayoutParams(
				AppFlag.getPhoneWidth() * 5 / 16, AppFlag.getPhoneWidth()
						* 100 / 320);
		back = (ImageView) this.findViewById(R.id.titleBack);
		titleText = (TextView) this.findViewById(R.id.titleText);
		titleText.setText("积分送好礼");
		lv = (PullToRefreshListView) this.findViewById(R.id.lv);
		lv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		lv.setOnRefreshListener(this);
		relativeLayoutPB=(RelativeLayout) this.findViewById(R.id.relativeLayoutPB);
		top=(ImageView) this.findViewById(R.id.top);
		access_token = AppFlag.getAccess_token();

	}

	// handler
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SomeFlagCode.HANDLE_PRODUCT:
				// Each successful fetch replaces the adapter with a new one over the newly fetched
				// list.
				jiFenListViewAdapter = new JiFenListViewAdapter(JiFenActivity.this,
						exchangeBeans, params, access_token);
				lv.setAdapter(jiFenListViewAdapter);
				relativeLayoutPB.setVisibility(View.GONE);
				break;
			case SomeFlagCode.HANDLE_ERROR:
				relativeLayoutPB.setVisibility(View.GONE);
				break;
			}
		};
	};

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(PageName); // 统计页面
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(PageName);
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// After a one second sleep, onPostExecute runs on the UI thread, restarts the fetch and
		// closes the refresh header at once, so the loading overlay covers the wait for the new
		// data.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... arg0) {
				try {
					Thread.sleep(1000);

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
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}
}
