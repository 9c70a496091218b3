/*
 * Shows the signed-in user's message categories in a pull-to-refresh list and tells the server to
 * clear unread state when every count is zero. onCreate wires the views and calls loadData, whose
 * worker thread fills mList and posts a result code to handler. handler runs on the main thread,
 * hides the progress layout, binds the list and sums the counts. A pull-down waits two seconds and
 * then calls loadData again. onResume and onPause open and close the same named analytics page.
 */
package com.rp.repai;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.repai.hulala.R;
import com.rp.repai.adapter.PersonCenterAdapter;
import com.rp.repai.application.MyApplication;
import com.rp.repai.dataload.DataParsing;
import com.rp.repai.util.AppFlag;
import com.rp.repai.util.HttpUrl;
import com.rp.repai.util.SomeFlagCode;
import com.rp.repai.utils.lib.app.SwipeBackActivity;
import com.rp.repai.view.PullToRefreshBase;
import com.rp.repai.view.PullToRefreshBase.Mode;
import com.rp.repai.view.PullToRefreshBase.OnRefreshListener2;
import com.rp.repai.view.PullToRefreshListView;
import com.rp.repai.vo.PersonCenterInfo;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.List;

/**
 * 个人中心
 * 
 * */
public class PersionCenterActivity extends SwipeBackActivity implements OnRefreshListener2<ListView> {

	private PullToRefreshListView pcListView;
	private LinearLayout pbLayout;
	private ImageView titleLeftImage;
	private TextView titleText;
	/**
	 * Written by the loadData thread and read by handler after that thread posts PERSIONCENTER; a
	 * null result is posted as HANDLE_ERROR, so the size check in handler only runs on a non-null
	 * list.
	 */
	private List<PersonCenterInfo> mList;
	private DataParsing dataParsing = new DataParsing();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_persioncenter);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		UmengUpdateAgent.update(this);// 友盟升级更新
		MyApplication.getInstance().addActivity(this);
		pcListView = (PullToRefreshListView)findViewById(R.id.pcListView);
		pcListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
		pcListView.setOnRefreshListener(this);
		
		pbLayout = (LinearLayout)findViewById(R.id.pbLayout);
		
		titleText = (TextView)findViewById(R.id.titleText);
		titleText.setText("消息中心");
		titleLeftImage = (ImageView)findViewById(R.id.titleBack);
		titleLeftImage.setBackgroundResource(R.drawable.web_back_selector);
		titleLeftImage.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.out);
			}
			});
		
		loadData();
	}
	
	
	
	private void loadData(){
		// The token is joined with "&", which assumes HttpUrl.persioncenter already carries a
		// query part.
		String pcUrl = HttpUrl.persioncenter + "&access_token=" +AppFlag.getAccess_token();
		
		new Thread(new Runnable(){
			
			@Override
			public void run() {
				// A null list and any exception both end in HANDLE_ERROR, which handler only uses
				// to hide the progress layout.
				try {
					mList = dataParsing.getPCInfo(pcUrl, PersionCenterActivity.this);
					if(mList != null){
						handler.sendMessage(handler.obtainMessage(SomeFlagCode.PERSIONCENTER));
					}else{
						handler.sendMessage(handler.obtainMessage(SomeFlagCode.HANDLE_ERROR));
					}
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(SomeFlagCode.HANDLE_ERROR));
					e.printStackTrace();
				}
				
			}
			
		}).start();
	}
	
	/**
	 * Created as a field while the activity is built on the main thread, so its messages are
	 * handled there and may change views.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {	
			pbLayout.setVisibility(View.GONE);
			switch (msg.what) {
			case SomeFlagCode.PERSIONCENTER:
				// An empty list gets no adapter and sends no clear request.
				if(mList.size()>0){
					PersonCenterAdapter personCenterAdapter = new PersonCenterAdapter(mList, PersionCenterActivity.this);
					pcListView.setAdapter(personCenterAdapter);
					int zonghe = 0;
					// Counts arrive as strings: "2", "0" and "1" total 3, so no clear is sent,
					// while all "0" totals 0. A non-numeric count makes parseInt throw
					// NumberFormatException out of handleMessage.
					for(int i=0;i<mList.size();i++){
						zonghe += Integer.parseInt(mList.get(i).getNums());
					}
					Log.i("message", "zonghe=="+zonghe);
					// 未读消息总数为零时通知服务端清零
					if(zonghe==0){
						// The clear request is network work, so it gets its own thread; a failure
						// is only printed and the screen does not change.
						new Thread(new Runnable(){
							@Override
							public void run() {
								try {
									DataParsing data = new DataParsing();
									data.sendXinge(HttpUrl.clearsAll+"?access_token="+AppFlag.getAccess_token(),PersionCenterActivity.this.getApplicationContext());
									Log.i("message", "清零回成功");
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).start();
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
		// The sleep runs off the main thread. onPostExecute then starts a new load and closes the
		// indicator at once, before the new data arrives.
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

		}.execute(new Void[] { null, null, null });
	}



	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Holds the indicator for two seconds and closes it without loading anything.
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

		}.execute(new Void[] { null, null, null });
		
	}
	
	@Override
public void onResume() {
       super.onResume();
       // The page name must match the one passed to onPageEnd in onPause so the visit is paired.
       MobclickAgent.onPageStart("消息中心"); //统计页面
	   MobclickAgent.onResume(this);          //统计时长
	   StatService.onResume(this);
	   
	 }
	
	@Override
    public void onPause() {
       super.onPause();
       MobclickAgent.onPageEnd("消息中心"); 
	   MobclickAgent.onPause(this);
	   StatService.onPause(this);
    }

}
