/*
 * Hosts two fragments in a swipeable pager under two tab titles, plus a personal-center entry that
 * shows a count badge. Tab clicks and page swipes both set the title colors and the indicator
 * views. The badge count is reloaded from onResume and whenever a broadcast with the action
 * "myaction" arrives, but only while an access token exists. loadPCData runs on a plain thread,
 * stores the count in mCNumber and posts a message that handler uses to show or hide the badge.
 * The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.rp.repai;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.repai.hulala.R;
import com.rp.repai.adapter.MyViewPagerAdapter;
import com.rp.repai.dataload.DataParsing;
import com.rp.repai.myfragment.ChangjingFragment;
import com.rp.repai.myfragment.FenleiFragment;
import com.rp.repai.util.AppFlag;
import com.rp.repai.util.HttpUrl;
import com.rp.repai.util.SomeFlagCode;
import com.rp.repai.util.SomeUtil;

import java.util.ArrayList;
import java.util.List;

public class ReXunNewActivity extends FragmentActivity {
 private ViewPager viewPager;
 private View view1,view2;
 private RelativeLayout mCLayout,rightNumLayout;
 private List<Fragment> fragments = null;
 private MyViewPagerAdapter myViewPagerAdapter = null;
 /**
  * Page shown first by setPagerAdapter; 0 selects the first fragment.
  */
 private int nFlag = 0;
 private TextView title_tv0 = null;
 private TextView title_tv1 =null;
 private MyBroadcastReceiver myBroadcastReceiver;
 private TextView titleText,rightNum;
 private DataParsing dataParsing = new DataParsing();
 /**
  * Written by the loader thread before it sends MEGALLNUMBER, and read by handler when that
  * message arrives.
  */
 private int mCNumber=0;
 /**
  * A null value means no login: mCLayout then opens LoginActivity instead of the personal center,
  * and the badge is hidden in onResume.
  */
 private String access_token;

 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_re_xun_new);
		initView();
		setFragments();
		alllistener();
		// The click listener reads this field when it is clicked, so the value from this line or
		// the latest onResume is the one it uses.
		access_token = AppFlag.getAccess_token();
		
		IntentFilter intentFilter = new IntentFilter();       
	    // Any broadcast with this action triggers a badge reload while the activity exists.
	    intentFilter.addAction("myaction");          
	    myBroadcastReceiver = new MyBroadcastReceiver ();         
	    registerReceiver(myBroadcastReceiver, intentFilter);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myBroadcastReceiver);
	}
private void alllistener() {
	// Tab clicks set the colors themselves, so the titles are styled even when setCurrentItem does
	// not change the page.
	title_tv0.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(0, true);
			// The selected title is drawn in #bf4042 and the other in #878787.
			title_tv0.setTextColor(Color.parseColor("#bf4042"));
			title_tv1.setTextColor(Color.parseColor("#878787"));
			view1.setVisibility(View.VISIBLE);
			view2.setVisibility(View.GONE);
		}
	});
	title_tv1.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(1, true);
			title_tv0.setTextColor(Color.parseColor("#878787"));
			title_tv1.setTextColor(Color.parseColor("#bf4042"));
			view1.setVisibility(View.GONE);
			view2.setVisibility(View.VISIBLE);
		}
	});
	viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
		    // Only positions 0 and 1 exist, matching the two fragments added in setFragments.
		    if(position==0){
		    	title_tv0.setTextColor(Color.parseColor("#bf4042"));
				title_tv1.setTextColor(Color.parseColor("#878787"));
				view1.setVisibility(View.VISIBLE);
				view2.setVisibility(View.GONE);
		    }else if(position==1){
		    	title_tv0.setTextColor(Color.parseColor("#878787"));
				title_tv1.setTextColor(Color.parseColor("#bf4042"));
				view1.setVisibility(View.GONE);
				view2.setVisibility(View.VISIBLE);
		    }	
		}
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}
		@Override
		public void onPageScrollStateChanged(int state) {
		}
	});
	mCLayout.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if (!SomeUtil.isFastClick()) {
				if(access_token!=null){
					Intent intent = new Intent(getApplicationContext(), PersionCenterActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				}else {
					Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
					// Passes PERSIONCENTER so the login screen opens the personal center after login.
					intent.putExtra("flag", SomeFlagCode.PERSIONCENTER);
					startActivity(intent);
					overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				}
			}
		}
	});
}
private void loadPCData() {
	// The URL is built on the calling thread with the token current at that moment.
	String headUrl = HttpUrl.PCALLNUMBER+"&access_token="+AppFlag.getAccess_token();
	new Thread(new Runnable() {
		public void run() {
			try {
				mCNumber = dataParsing.getPCAllNumber(headUrl,ReXunNewActivity.this);
				handler.sendMessage(handler.obtainMessage(SomeFlagCode.MEGALLNUMBER));
			} catch (Exception e) {
				System.out
						.println("***************加载头部出错");
				// On a failed load the badge is hidden.
				handler.sendMessage(handler.obtainMessage(SomeFlagCode.MEGALLNUMBERERROR));
				e.printStackTrace();
			}
		}
	}).start();
}
private void initView() {
	viewPager = (ViewPager) findViewById(R.id.viewPager);
	view1 = findViewById(R.id.view1);
	view2 = findViewById(R.id.view2);
	title_tv0 = (TextView) findViewById(R.id.title_tv0);
	title_tv1 = (TextView) findViewById(R.id.title_tv1);
	mCLayout=(RelativeLayout) findViewById(R.id.mCLayout);
	rightNumLayout = (RelativeLayout) findViewById(R.id.rightNumLayout);
	rightNum = (TextView) findViewById(R.id.rightNum);
}

private void setFragments() {
	fragments = new ArrayList<Fragment>();
	// The order sets the pages: index 0 is FenleiFragment under title_tv0, and index 1 is
	// ChangjingFragment under title_tv1.
	fragments.add(new FenleiFragment());
	fragments.add(new ChangjingFragment());
	setPagerAdapter();
}

 private void setPagerAdapter() {
myViewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(),fragments);
viewPager.setAdapter(myViewPagerAdapter);
viewPager.setCurrentItem(nFlag);
	}
 Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SomeFlagCode.MEGALLNUMBER:
				// A count of 0 hides the badge; for example, 3 shows the text "3".
				if(mCNumber!=0){
					rightNumLayout.setVisibility(View.VISIBLE);
					rightNum.setText(mCNumber+"");
				}else{
					rightNumLayout.setVisibility(View.GONE);
				}
				break;
			case SomeFlagCode.MEGALLNUMBERERROR:
				rightNumLayout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	 @Override
		public void onResume() {
			super.onResume();
			// The token is read again on each resume, so the badge appears after a login that
			// returns to this screen.
			access_token = AppFlag.getAccess_token();
			if(access_token!=null){
				loadPCData();
			}else {
				rightNumLayout.setVisibility(View.GONE);
			}
		}
	 public class MyBroadcastReceiver extends BroadcastReceiver   
	    {     
	             @Override     
	             public void onReceive(Context context, Intent intent)     
	             {       
	    			// Reloads only while logged in; unlike onResume, it leaves the badge as it is
	    			// when there is no token.
	    			if(AppFlag.getAccess_token()!=null){
	    				loadPCData();
	    			}
	             }     
	    }  

}
