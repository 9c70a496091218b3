/*
 * Lists the messages of one category and opens a tapped message in WebActivity. The category's
 * title, URL and type arrive as intent extras. onCreate reads them, wires the views and starts
 * loadData, whose worker thread fills mList and posts a code to handler. handler runs on the main
 * thread, hides the progress layout and either binds the adapter or shows the empty-state image.
 * The XRefreshView listener only ends its animations after a delay and reloads nothing.
 */
package com.rp.repai;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.repai.hulala.R;
import com.rp.repai.adapter.PersonCenterDetailAdapter;
import com.rp.repai.application.MyApplication;
import com.rp.repai.dataload.DataParsing;
import com.rp.repai.stickylistheaders.StickyListHeadersListView;
import com.rp.repai.util.AppFlag;
import com.rp.repai.util.SomeFlagCode;
import com.rp.repai.util.SomeUtil;
import com.rp.repai.utils.lib.app.SwipeBackActivity;
import com.rp.repai.vo.PersonCenterDetailDataInfo;
import com.rp.repai.xrefreshview.XRefreshView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.List;

public class PersonCenterDetailActivity extends SwipeBackActivity {

	private StickyListHeadersListView pcListView;
	private LinearLayout pbLayout;
	private ImageView titleLeftImage;
	private TextView titleText;
	private ImageView no_xiaoxi;
	private List<PersonCenterDetailDataInfo> mList;
	private DataParsing dataParsing = new DataParsing();
	/**
	 * title, url and type are copied from the extras "text", "url" and "type" in onCreate; url is
	 * the base of every load and type is handed to the adapter.
	 */
	String title;
	String url;
	String type;
	private PersonCenterDetailAdapter mAdapter;
	private XRefreshView xRefreshView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personcenterdetail);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		UmengUpdateAgent.update(this);// 友盟升级更新
		MyApplication.getInstance().addActivity(this);
		pcListView = (StickyListHeadersListView)findViewById(R.id.pcListView);
		
		
		xRefreshView = (XRefreshView) this.findViewById(R.id.xRefreshView);
		xRefreshView.setPullLoadEnable(false);
		
		pbLayout = (LinearLayout)findViewById(R.id.pbLayout);
		no_xiaoxi = (ImageView)findViewById(R.id.no_xiaoxi);
		
		
		titleText = (TextView)findViewById(R.id.titleText);
		title = getIntent().getStringExtra("text");
		url = getIntent().getStringExtra("url");
		type = getIntent().getStringExtra("type");
		Log.i("message", "type=="+type);
		titleText.setText(title);
		titleLeftImage = (ImageView)findViewById(R.id.titleBack);
		titleLeftImage.setBackgroundResource(R.drawable.web_back_selector);
		titleLeftImage.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.out);
			}
			});
		
		Log.i("message", "url=="+url);
		// Started before the listeners are attached; its result reaches the screen only through
		// handler.
		loadData();
		xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
			
			@Override
			public void onRelease(float direction) {
				Log.i("message", "onRelease");
			}
			
			@Override
			public void onRefresh() {				 
				Log.i("message", "onRefresh");
				// Closes the pull-down animation after one second; mList is not fetched again, so
				// the list keeps its first content.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						xRefreshView.stopRefresh();
					}
				}, 1000);
			}
			
			@Override
			public void onLoadMore() {
				// Closes the load-more animation after two seconds without loading anything.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						xRefreshView.stopLoadMore();
					}
				}, 2000);
			}
		});
		pcListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps for which SomeUtil.isFastClick returns true are ignored.
				if(!SomeUtil.isFastClick()){
				Intent intent = new Intent(PersonCenterDetailActivity.this,WebActivity.class);
				// position indexes mList directly. The item's own URL gets the token and an app
				// key appended with "&" as further query parameters.
				intent.putExtra("url", mList.get(position).getUrl()+"&access_token="+AppFlag.getAccess_token()+"&appkey=YOUR_APP_KEY");
				PersonCenterDetailActivity.this.startActivity(intent);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				}
			}
		});
	}
	
	
	
	private void loadData(){
		new Thread(new Runnable(){
			
			@Override
			public void run() {
				try {
					Log.i("message", "url---------------"+url);
					// The token is added to the intent URL on each load. A null list and any
					// exception both become HANDLE_ERROR.
					mList = dataParsing.getPCDetailInfo(url+"&access_token="+AppFlag.getAccess_token(), PersonCenterDetailActivity.this);
					if(mList != null){
						handler.sendMessage(handler.obtainMessage(SomeFlagCode.PERSIONCENTER));
					}
					else{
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
	 * Built as a field on the main thread, so it handles messages there and may update views.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {	
			// Runs for every code, so the spinner also goes away after an error; on error the list
			// stays empty and no_xiaoxi stays hidden.
			pbLayout.setVisibility(View.GONE);
			switch (msg.what) {
			case SomeFlagCode.PERSIONCENTER:
				// A non-empty list gets a new adapter that carries type; an empty list shows
				// no_xiaoxi instead.
				if(mList.size()>0){
					mAdapter = new PersonCenterDetailAdapter(mList,type, PersonCenterDetailActivity.this);
					pcListView.setAdapter(mAdapter);
				}
				else{
					no_xiaoxi.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		}
		
	};
	
	@Override
public void onResume() {
       super.onResume();
       // Must match the name in onPageEnd in onPause so analytics can pair the page start with its
       // end.
       MobclickAgent.onPageStart("消息中心详细");
	   MobclickAgent.onResume(this);          //统计时长
	   StatService.onResume(this);
	 }
	
	@Override
    public void onPause() {
       super.onPause();
       MobclickAgent.onPageEnd("消息中心详细"); 
	   MobclickAgent.onPause(this);
	   StatService.onPause(this);
    }

}
