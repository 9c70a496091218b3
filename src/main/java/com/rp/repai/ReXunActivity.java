/*
 * Builds a screen with a header holding a one-page ViewPager and two banner images, above a
 * pull-to-refresh list, plus a badge with the user's total message count. onCreate runs init,
 * which adds the header, then starts loadData and, when an access token exists, loadPCData. Both
 * worker threads post codes to handler, which fills the pager, images and list, or updates the
 * badge, on the main thread. The count is fetched again in onResume and whenever a "myaction"
 * broadcast arrives. Tapping the message area opens the message center or the login screen.
 */
package com.rp.repai;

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
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.repai.hulala.R;
import com.rp.repai.adapter.MyViewPagerAdapter;
import com.rp.repai.adapter.ReXunListviewAdapter;
import com.rp.repai.dataload.DataParsing;
import com.rp.repai.dataload.ImageLoader;
import com.rp.repai.myfragment.RexunFenLeiFragment;
import com.rp.repai.util.AppFlag;
import com.rp.repai.util.HttpUrl;
import com.rp.repai.util.SomeFlagCode;
import com.rp.repai.util.SomeUtil;
import com.rp.repai.view.PullToRefreshBase;
import com.rp.repai.view.PullToRefreshBase.Mode;
import com.rp.repai.view.PullToRefreshBase.OnRefreshListener2;
import com.rp.repai.view.PullToRefreshListView;
import com.rp.repai.vo.ZhutiBean;

import java.util.ArrayList;
import java.util.List;

public class ReXunActivity extends FragmentActivity implements OnRefreshListener2<ListView> {
	private PullToRefreshListView mPullToRefreshListView;
	private DataParsing dataParsing = new DataParsing();
	private TextView titleText,rightNum;
	private RelativeLayout mCLayout;
	private RelativeLayout rightNumLayout;
	private LinearLayout viewPageLayout;
	private ImageLoader imageLoader = new ImageLoader(this);
	private ImageView viewPageTop,viewPageBottom;
	private ViewPager mViewPager;
	/**
	 * Result of the main load. Index 0 holds the categories and index 1 the featured items;
	 * handler splits it only when it has exactly two entries.
	 */
	private List<List<ZhutiBean>> mlist = new ArrayList<List<ZhutiBean>>();
	private List<ZhutiBean> market_campList = new ArrayList<ZhutiBean>();
	private List<ZhutiBean> categoryList = new ArrayList<ZhutiBean>();
	private ReXunListviewAdapter mAdapter;
	/**
	 * Total message count set by the loadPCData thread; zero hides the badge.
	 */
	private int mCNumber = 0;
	private boolean isFirst = false;
	private MyBroadcastReceiver myBroadcastReceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_rexun);
		init();
		loadData();
		// onResume follows onCreate, so on first display the count is requested twice when a token
		// exists.
		if(AppFlag.getAccess_token() != null){
			loadPCData();
		}
		IntentFilter dynamic_filter = new IntentFilter();
		dynamic_filter.addAction("myaction");	//添加动态广播的Action
		myBroadcastReceiver = new MyBroadcastReceiver();
		// Must stay paired with unregisterReceiver in onDestroy, so the receiver does not outlive
		// the activity.
		registerReceiver(myBroadcastReceiver, dynamic_filter);	//注册自定义动态广播消息

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myBroadcastReceiver);
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(AppFlag.getAccess_token()!= null){
			loadPCData();
		}
		else{
			// Without a token the badge is hidden rather than left showing an old count.
			rightNumLayout.setVisibility(View.GONE);
		}
	}
	private void init(){
		mPullToRefreshListView = (PullToRefreshListView)findViewById(R.id.mPullToRefreshListView);
		mPullToRefreshListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
		mPullToRefreshListView.setOnRefreshListener(this);
		titleText = (TextView)findViewById(R.id.titleText);
		titleText.setText("热寻");
		mCLayout = (RelativeLayout)findViewById(R.id.mCLayout);
		rightNumLayout = (RelativeLayout)findViewById(R.id.rightNumLayout);
		rightNum = (TextView)findViewById(R.id.rightNum);
        // Must come after mPullToRefreshListView is found, since the header is added to that list.
        initHead();
		
		mCLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Rapid repeat taps are dropped. A user with a token goes to
				// PersionCenterActivity; otherwise LoginActivity opens with
				// SomeFlagCode.PERSIONCENTER under the key "flag".
				if(!SomeUtil.isFastClick()){
					if(AppFlag.getAccess_token()!=null){
						Intent intent = new Intent(getApplicationContext(),PersionCenterActivity.class);
						startActivity(intent);
						// The transition is applied through getParent(), the activity that embeds
						// this one.
						getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
					}
					else{
						Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
						intent.putExtra("flag", SomeFlagCode.PERSIONCENTER);
						startActivity(intent);
						getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
					}
				}
			}
			
		});
	}
	
	
	private void loadPCData(){
		
		
		final String headUrl = HttpUrl.PCALLNUMBER  +"&access_token="+AppFlag.getAccess_token();
		new Thread(new Runnable(){

			@Override
			public void run() {
				try {
				
					// On an exception, MEGALLNUMBERERROR is posted and falls to handler's default
					// branch, so the badge keeps its previous state.
					mCNumber = dataParsing.getPCAllNumber(headUrl, ReXunActivity.this);
					handler.sendMessage(handler.obtainMessage(SomeFlagCode.MEGALLNUMBER));
				} catch (Exception e) {
					System.out.println("***************加载头部出错");
					handler.sendMessage(handler.obtainMessage(SomeFlagCode.MEGALLNUMBERERROR));
					e.printStackTrace();
				}
			}
			
		}).start();
		
		
	}
	private void initHead(){
		View pLayout = getLayoutInflater().inflate(  
		           R.layout.rexun_head, null);  
		// mRefreshableView is the inner ListView, so the header scrolls with the items, and no
		// divider is drawn under it.
		mPullToRefreshListView.mRefreshableView.addHeaderView(pLayout);  
		
		mPullToRefreshListView.mRefreshableView.setHeaderDividersEnabled(false);
		
		mViewPager = (ViewPager)pLayout.findViewById(R.id.mViewPager);
		
		viewPageLayout = (LinearLayout)pLayout.findViewById(R.id.viewPageLayout);
		viewPageTop = (ImageView)pLayout.findViewById(R.id.viewPageTop);
		viewPageBottom = (ImageView)pLayout.findViewById(R.id.viewPageBottom);
		setParams();
	}
	
	
	private void setParams() {
		// 高度按屏幕宽度的81%设置
		LinearLayout.LayoutParams viewPageParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, AppFlag.getPhoneWidth()*81/100);
		viewPageLayout.setLayoutParams(viewPageParams);
    }
	
	private void initvp(){
		List<Fragment> fragments = new ArrayList<Fragment>();
		// The pager holds a single fragment built from categoryList, so this must run after
		// handler has assigned that list.
		fragments.add(new RexunFenLeiFragment(categoryList,this));
		MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), fragments);
		mViewPager.setAdapter(myViewPagerAdapter);
		mViewPager.setCurrentItem(0);
	}
	
	private void loadData(){
		final String urlString = HttpUrl.REHUN;
		new Thread(new Runnable(){
			
			@Override
			public void run() {
				try {
					// Replaces mlist as a whole. An exception posts HANDLE_ERROR, which handler
					// ignores, so the current list stays on screen.
					mlist = dataParsing.getReXun(urlString, ReXunActivity.this);
					handler.sendMessage(handler.obtainMessage(SomeFlagCode.REXUN));
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(SomeFlagCode.HANDLE_ERROR));
					e.printStackTrace();
				}
				
			}
			
		}).start();
	}
	
	
	
    
    Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {	
			switch (msg.what) {
			case SomeFlagCode.MEGALLNUMBER:
				if(mCNumber!=0){
					rightNumLayout.setVisibility(View.VISIBLE);
					rightNum.setText(mCNumber+"");
				}
				else{
					rightNumLayout.setVisibility(View.GONE);
				}
				break;
			case SomeFlagCode.REXUN:
				if(mlist!=null){
					// With any other size the split is skipped. The adapter below is then built
					// from the market_campList already held, which is empty before the first
					// successful split.
					if(mlist.size()==2){
						categoryList = mlist.get(0);
						market_campList = mlist.get(1);
						initvp();
						setImageView();
					}
					// A new adapter is created on every load, including each pull-down reload.
					mAdapter = new ReXunListviewAdapter(market_campList,ReXunActivity.this);
					mPullToRefreshListView.setAdapter(mAdapter);
					isFirst = true;
				}
				break;
			default:
				break;
			}
		}
		
	};
	
	
	public void setImageView(){
		// Each image URL is the first item's pic value plus a fixed file name; an empty list
		// leaves that image unset.
		if(categoryList.size()>0)
			imageLoader.DisplayImage((categoryList.get(0).getPic()+"414_remenfenlei.png"),this ,viewPageTop,0,0,"0");
		if(market_campList.size()>0)
			imageLoader.DisplayImage((market_campList.get(0).getPic()+"414_xiaobianjingxuan.png"),this ,viewPageBottom,0,0,"0");
	}
	
	@Override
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
				// Reloads the list and header but not the message count. The indicator closes as
				// soon as the load starts.
				loadData();
				mPullToRefreshListView.onRefreshComplete();
			}

		}.execute(new Void[] { null, null, null });
	}



	/**
	 * The list is set to pull-down mode in init, and this callback does nothing.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}
	
	/**
	 * An inner class so it can call loadPCData; a "myaction" broadcast refreshes the badge only
	 * when a token is present.
	 */
	public class MyBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if (AppFlag.getAccess_token() != null) {	
				loadPCData();
			}
			
			
		}
	}
}
