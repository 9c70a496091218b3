/*
 * Shows a coin exchange screen: a pull-to-refresh list of exchange items under a header with a
 * two-page pager, a coin summary strip that swaps between logged-in and login prompts, and a count
 * badge. Three loaders (user info, exchange list, count) each fetch on a worker thread, store the
 * result in a field, then post a code to the main-thread handler, which fills the views and hides
 * the progress layout. onCreate must run init before any loader, because the handler touches views
 * that init and initHead find. onResume, pull-down refresh and the broadcast receiver all re-run
 * loaders.
 */
package com.rp.repai;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.repai.hulala.R;
import com.rp.repai.adapter.DollaFragmentListViewAdapter;
import com.rp.repai.adapter.MyViewPagerAdapter;
import com.rp.repai.application.MyApplication;
import com.rp.repai.dataload.DataParsing;
import com.rp.repai.myfragment.DollaVpFragmentOne;
import com.rp.repai.myfragment.DollaVpFragmentTwo;
import com.rp.repai.myhelper.AppInfoHelper;
import com.rp.repai.util.AppFlag;
import com.rp.repai.util.HttpUrl;
import com.rp.repai.util.SomeFlagCode;
import com.rp.repai.util.SomeUtil;
import com.rp.repai.view.PullToRefreshBase;
import com.rp.repai.view.PullToRefreshListView;
import com.rp.repai.vo.ExchangeBean;
import com.rp.repai.vo.InfoBean;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class DollaActivity extends FragmentActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private ViewPager vp;
	private PullToRefreshListView lv;
	/**
	 * has_login and go_to_login are header strips that take the same place; the handler and
	 * onResume make exactly one visible.
	 */
	private LinearLayout has_login, go_to_login;
	private DataParsing dataParsing = new DataParsing();
	private List<ExchangeBean> exchangeBeans;
	private ImageView viewpageleft, viewpageright, top;
	/**
	 * Starts at -1 so creatCount matches no branch until a coin value has been parsed.
	 */
	private int count_rb = -1;
	private TextView today_coin, current_coin;
	private float count_percent;
	private InfoBean infoBean;
	private ViewGroup.LayoutParams lp;
	/**
	 * Stays true until the first successful coin parse, so the random percentage is drawn once per
	 * activity even though onResume reloads the info.
	 */
	private boolean flag = true;
	private LinearLayout pblayout;
	private TextView titleText, rightNum;
	private RelativeLayout mCLayout, rightNumLayout;
	/**
	 * Holds the previous first visible row; onScroll compares it to the new one to tell scroll
	 * direction.
	 */
	int lastVisibleItemPosition = 0;
	private boolean isScroolUp = false;
	private MyBroadcastReceiver myBroadcastReceiver;
	private String access_token;
	private int mCNumber = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_dolla);
		// The activity joins the application's list before loading, and the receiver for
		// "myaction" is registered last; onDestroy unregisters the receiver, so those two calls
		// must stay paired.
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		MyApplication.getInstance().addActivity(this);
		access_token = AppFlag.getAccess_token();
		init();
		loadLoginData();
		loadData();
		listener();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("myaction");
		myBroadcastReceiver = new MyBroadcastReceiver();
		registerReceiver(myBroadcastReceiver, intentFilter);
	}

	private void listener() {
		mCLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// isFastClick guards every click handler here against double taps that would open
				// the target twice.
				if (!SomeUtil.isFastClick()) {
					// access_token is the field refreshed in onResume, not a fresh read, so it
					// reflects the state at the last resume.
					if (access_token != null) {
						Intent intent = new Intent(getApplicationContext(),
								PersionCenterActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_left_out);
					} else {
						Intent intent = new Intent(getApplicationContext(),
								LoginActivity.class);
						// The flag extra tells LoginActivity where to go after login: the person centre
						// here; the header login button passes 2, which only closes the login screen.
						intent.putExtra("flag", SomeFlagCode.PERSIONCENTER);
						startActivity(intent);
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_left_out);
					}
				}
			}
		});
		top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Jumps straight to row 0 rather than scrolling smoothly, then hides the button
				// until the next idle check shows it.
				lv.getRefreshableView().setSelectionFromTop(0, 0);
				top.setVisibility(View.GONE);
			}
		});
		go_to_login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (!SomeUtil.isFastClick()) {
					Intent intent = new Intent(DollaActivity.this,
							LoginActivity.class);
					intent.putExtra("flag", 2);
					startActivity(intent);
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_left_out);
				}
			}
		});
		/**
		 * 我的热币的监听
		 */
		has_login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!SomeUtil.isFastClick()) {
					if (access_token != null) {
						Intent intent = new Intent(DollaActivity.this,
								WebActivity.class);
						// Logged-in users get the coin page with their token appended; logged-out
						// users go to login carrying the base URL and an isweb extra of 0 instead.
						intent.putExtra("url", HttpUrl.rebi + "&access_token="
								+ access_token);
						startActivity(intent);
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_left_out);
					} else {
						Intent intent = new Intent(DollaActivity.this,
								LoginActivity.class);
						intent.putExtra("url", HttpUrl.rebi);
						intent.putExtra("isweb", 0);
						startActivity(intent);
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_left_out);
					}
				}
			}

		});
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// The button is only reconsidered when the list settles past row 1; at rows 0
					// and 1 its visibility is left as it was.
					if (view.getFirstVisiblePosition() > 1) {
						// Visible after upward movement, INVISIBLE (still taking space) after
						// downward; a fling hides it fully with GONE.
						if (isScroolUp) {
							top.setVisibility(View.VISIBLE);
						} else {
							top.setVisibility(View.INVISIBLE);
						}
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					top.setVisibility(View.GONE);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// 根据lastVisibleItemPosition的值，判断是向上滚动还是向下滚动
				if (firstVisibleItem > lastVisibleItemPosition) {
					isScroolUp = false;
				}

				if (firstVisibleItem < lastVisibleItemPosition) {
					isScroolUp = true;
				}

				lastVisibleItemPosition = firstVisibleItem;
			}
		});
	}

	private void loadPCData() {
		final String headUrl = HttpUrl.PCALLNUMBER + "&access_token="
				+ AppFlag.getAccess_token();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// mCNumber is written on the worker thread and read in the handler only after
					// the message arrives, which orders the write before the read.
					mCNumber = dataParsing.getPCAllNumber(headUrl,
							DollaActivity.this);
					handler.sendMessage(handler.obtainMessage(SomeFlagCode.MEGALLNUMBER));
				} catch (Exception e) {
					System.out.println("***************加载头部出错");
					handler.sendMessage(handler.obtainMessage(SomeFlagCode.MEGALLNUMBERERROR));
					e.printStackTrace();
				}

			}
		}).start();

	}

	private void loadData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Any exception, network or parse, ends in HANDLE_ERROR, which changes nothing
					// but the progress layout, so the old adapter stays.
					exchangeBeans = dataParsing.getExchangeBean(HttpUrl.dolla_Exchang,
							DollaActivity.this);
					handler.sendMessage(handler
							.obtainMessage(SomeFlagCode.HANDLE_PRODUCT));
				} catch (Exception e) {
					handler.sendMessage(handler
							.obtainMessage(SomeFlagCode.HANDLE_ERROR));
					e.printStackTrace();
				}

			}
		}).start();

	}

	private void loadLoginData() {
		// Built when called, so a pull-down refresh or onResume after login picks up the current
		// access_token.
		final String infoUrl = HttpUrl.infoUrl + access_token
				+ "&access_token=" + access_token + "&app_oid="
				+ AppInfoHelper.getAppoid(DollaActivity.this)
				+ "&app_id=" + 1338599900 + "&app_version="
				+ SomeUtil.GetVersion(getApplicationContext())
				+ "&app_channel=anzhuorepai&shce="
				+ "sdsdad&pay=weixin&senddata=20150922"
				+ "&collect_pay=1";
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// A null infoBean still posts HANDLE_INFO; the handler checks for null and
					// then leaves the header as it was.
					infoBean = dataParsing.getInfo(DollaActivity.this, infoUrl);
					handler.sendMessage(handler
							.obtainMessage(SomeFlagCode.HANDLE_INFO));
				} catch (Exception e) {
					handler.sendMessage(handler
							.obtainMessage(SomeFlagCode.HANDLE_ERROR));
					e.printStackTrace();
				}

			}
		}).start();

	}

	private void init() {
		lv = (PullToRefreshListView) findViewById(R.id.lv);
		lv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		lv.setOnRefreshListener(this);
		pblayout = (LinearLayout) findViewById(R.id.pblayout);
		top = (ImageView) findViewById(R.id.top);
		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText("热币");
		// Reads the token again even though onCreate has just set it; listener() and the handler
		// depend on this field.
		access_token = AppFlag.getAccess_token();
		mCLayout = (RelativeLayout) findViewById(R.id.mCLayout);
		rightNumLayout = (RelativeLayout) findViewById(R.id.rightNumLayout);
		rightNum = (TextView) findViewById(R.id.rightNum);
		initHead();

	}

	private void initHead() {
		// Header strips are full width with height width*64/320, so a 720 px wide phone gives 720
		// x 144.
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				AppFlag.getPhoneWidth(), AppFlag.getPhoneWidth() * 64 / 320);
		View headView = this.getLayoutInflater().inflate(R.layout.dolla_head,
				null);
		lv.getRefreshableView().addHeaderView(headView);
		vp = (ViewPager) headView.findViewById(R.id.vp);
		lp = vp.getLayoutParams();
		// The pager is 0.6 of the screen width tall, e.g. 432 px on a 720 px phone; lp is the
		// pager's own params object, changed before first layout.
		lp.height = (int) (AppFlag.getPhoneWidth() * 0.6);
		has_login = (LinearLayout) headView.findViewById(R.id.has_login);
		go_to_login = (LinearLayout) headView.findViewById(R.id.go_to_login);
		has_login.setLayoutParams(params2);
		go_to_login.setLayoutParams(params2);
		current_coin = (TextView) headView.findViewById(R.id.current_coin);
		today_coin = (TextView) headView.findViewById(R.id.today_coin);
		viewpageleft = (ImageView) headView.findViewById(R.id.viewpageleft);
		viewpageright = (ImageView) headView.findViewById(R.id.viewpageright);
		initvp();
	}

	private void initvp() {
		List<Fragment> fragments = new ArrayList<Fragment>();
		// Page 0 and page 1 match the left and right indicators that MyOnPageChangeListener
		// colours.
		fragments.add(new DollaVpFragmentOne(this));
		fragments.add(new DollaVpFragmentTwo(this));
		MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter(
				getSupportFragmentManager(), fragments);
		vp.setAdapter(myViewPagerAdapter);
		vp.setCurrentItem(0);
		vp.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	// 生成不同等级的用户的人数百分比
	private void creatCount() {
		// One random draw per call; the percentage is not derived from other users. Each band
		// yields one decimal place: under 100 coins 0.0 to 9.9, 100 to 999 gives 10.0 to 29.9,
		// 1000 to 9999 gives 30.0 to 79.9, 10000 and up gives 80.0 to 99.9. Example: 500 coins and
		// temp 0.4567 gives (int)91.34 = 91, 9.1 + 10 = 19.1. A count of 0 or less leaves
		// count_percent unchanged.
		double temp = Math.random();
		if (count_rb > 0 && count_rb < 100) {
			count_percent = ((int) (temp * 100)) / 10f;
		} else if (count_rb >= 100 && count_rb < 1000) {
			count_percent = ((int) (temp * 200)) / 10f + 10f;
		} else if (count_rb >= 1000 && count_rb < 10000) {
			count_percent = ((int) (temp * 500)) / 10f + 30f;
		} else if (count_rb >= 10000) {
			count_percent = ((int) (temp * 200)) / 10f + 80f;
		}
	}

	/**
	 * Background threads write exchangeBeans, infoBean and mCNumber before posting a message, and
	 * this handler reads them on the main thread. Codes: HANDLE_INFO means user info loaded,
	 * HANDLE_PRODUCT means the exchange list loaded, HANDLE_ERROR means a load failed, and
	 * MEGALLNUMBER or MEGALLNUMBERERROR mean the PC count loaded or failed.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SomeFlagCode.HANDLE_INFO:
				if (infoBean != null) {
					go_to_login.setVisibility(View.GONE);
					has_login.setVisibility(View.VISIBLE);
					if (infoBean.getRp_coin() != null
							&& !"".equals(infoBean.getRp_coin())) {
						current_coin.setText("当前热币:" + infoBean.getRp_coin());
						// Because flag is cleared after the first parse, a later reload updates
						// the coin total but keeps the first percentage text.
						count_rb = Integer.parseInt(infoBean.getRp_coin());
						if (flag) {
							creatCount();
							today_coin.setText("您击败了" + count_percent + "%的人");
							flag = false;
						}
					} else {
						current_coin.setText("当前热币:0");
						today_coin.setText("您击败了" + 0 + "%的人！");
					}

				}
				break;

			case SomeFlagCode.HANDLE_PRODUCT:
				// Item images are width*5/16 by width*100/320, so a 720 px phone gives 225 x 225;
				// a new adapter replaces the old one on every load.
				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
						AppFlag.getPhoneWidth() * 5 / 16,
						AppFlag.getPhoneWidth() * 100 / 320);
				DollaFragmentListViewAdapter dollaFragmentListViewAdapter = new DollaFragmentListViewAdapter(
						DollaActivity.this, exchangeBeans, params1);
				lv.setAdapter(dollaFragmentListViewAdapter);

				break;
			case SomeFlagCode.MEGALLNUMBER:
				// A count of zero hides the badge instead of showing "0".
				if (mCNumber != 0) {
					rightNumLayout.setVisibility(View.VISIBLE);
					rightNum.setText(mCNumber + "");
				} else {
					rightNumLayout.setVisibility(View.GONE);
				}
				break;
			case SomeFlagCode.MEGALLNUMBERERROR:
				rightNumLayout.setVisibility(View.GONE);
				break;

			default:
				break;
			}
			// Runs for every message, including errors and unknown codes, so the progress layout
			// disappears after the first load that finishes, whichever it is.
			pblayout.setVisibility(View.GONE);
		};
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does not close this screen: it clicks the main radio button and switches the shared
		// tab host to the "main" tab, then consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppFlag.getRadioGroup().findViewById(
					R.id.radio_main).performClick();
			AppFlag.getTabHost().setCurrentTabByTag("main");
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public void onPageSelected(int position) {
			// Position 0 highlights the left indicator; any other position highlights the right
			// one, which fits the two-page adapter.
			if (position == 0) {
				viewpageleft.setBackgroundResource(R.color.viewpage_select);
				viewpageright.setBackgroundResource(R.color.viewpage_unselect);

			} else {
				viewpageleft.setBackgroundResource(R.color.viewpage_unselect);
				viewpageright.setBackgroundResource(R.color.viewpage_select);

			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The token is re-read on each resume, so returning from login switches the header to the
		// logged-in strip once HANDLE_INFO arrives.
		access_token = AppFlag.getAccess_token();
		if (access_token != null) {
			loadLoginData();
			loadPCData();
			MobclickAgent.onPageStart("热币商城");
			MobclickAgent.onResume(this);
			StatService.onResume(this);
		} else {
			// Logged out, the login strip and badge are set directly without a network call; the
			// analytics page calls are only started in the logged-in branch.
			go_to_login.setVisibility(View.VISIBLE);
			has_login.setVisibility(View.GONE);
			rightNumLayout.setVisibility(View.GONE);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("热币商城");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myBroadcastReceiver);
	}

	public class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the count badge is reloaded on broadcast, and only when a token exists at that
			// moment.
			if (AppFlag.getAccess_token() != null) {
				loadPCData();
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... params) {
				try {
					// The background step only waits two seconds; the real reloads start in
					// onPostExecute on the main thread.
					Thread.sleep(2 * 1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			protected void onPostExecute(Void result) {
				// onRefreshComplete runs right after the loaders start, so the pull indicator
				// closes before the new data arrives and the handler fills the views later.
				vp.setCurrentItem(0);
				loadLoginData();
				loadData();
				lv.onRefreshComplete();
			}
		}.execute(null, null, null);

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... params) {
				try {
					// The pull-up handler does no loading; it only closes the refresh indicator
					// after the same two-second wait.
					Thread.sleep(2 * 1000);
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
