/*
 * Shows a pager of four preset share messages with images for one order, and sends the chosen
 * message before opening a share board. onCreate finds views, sizes the header and picture areas
 * from screen width, fills the pager, and parses the order id and price from the "url" extra. It
 * then starts the avatar fetch and attaches listeners. Both network calls run on plain threads and
 * report back through the handler: the avatar message loads the user's picture, and message 1024
 * passes the returned title and detail to setShare. currentPage is shared by the pager listener,
 * the arrow buttons and loadData, which takes its message text from it.
 */
package com.rp.repai;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.repai.hulala.R;
import com.rp.repai.application.MyApplication;
import com.rp.repai.dataload.DataParsing;
import com.rp.repai.dataload.ImageLoader;
import com.rp.repai.myview.JianghujiujiShareBoard;
import com.rp.repai.myview.MyViewPager;
import com.rp.repai.util.AppFlag;
import com.rp.repai.util.HttpUrl;
import com.rp.repai.util.SomeFlagCode;
import com.rp.repai.util.SomeUtil;
import com.rp.repai.utils.lib.app.SwipeBackActivity;
import com.rp.repai.youmeng.YouMengUtil;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JiangHuJiuJiActivity extends SwipeBackActivity {
	private LinearLayout headLayout;
	private LinearLayout picLayout;
	private ImageView touxiang;
	private DataParsing dataParsing=new DataParsing();
	HashMap<String, String> map;
	private Button helpbtn;
	private TextView shareText;
	private String user_avatar;
	private ImageLoader imageLoader=new ImageLoader(this);
	private MyViewPager mvpager;
	private ImageView titleBack;
	private TextView titleText;
	private List<ImageView> imageViews;
	private ImageView left;
	private ImageView right;
	private TextView price;
	private String orderId;
	private String totalPrice;
	
	/**
	 * Indexed by currentPage, whose range comes from shareImage's length, so this array needs at
	 * least as many entries as shareImage.
	 */
	private String shareStrings[] = {
			"囊中羞涩，求打赏>O<",
			"小伙伴们雪中送炭啦~",
			"小李砸，快给本宫付款",
			"手头紧，求点赞助~ "};
	/**
	 * Each entry becomes one pager page; getCount and initData both use this length.
	 */
	private int shareImage[] = {
			R.drawable.share_01,
			R.drawable.share_02,
			R.drawable.share_03,
			R.drawable.share_04
			};
	/**
	 * Starts at 0 so it matches the pager's first page and the text set in init.
	 */
	private int currentPage=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jianghujiuji);
		PushAgent.getInstance(this).enable();
		UmengUpdateAgent.update(this);
		MyApplication.getInstance().addActivity(this);
		setSwipeBackEnable(false);
		init();
		setParams();
		// initData fills imageViews before the adapter is attached, since instantiateItem reads
		// that list by position.
		initData();
		initViewPage();
		try {
			// Expects the "url" extra to contain "orderid" followed later by "total_price". The +8
			// skips "orderid" plus one separator character, and -1 drops the character before
			// "total_price". The +12 skips "total_price" plus its separator, and the price runs to
			// the end of the string. A link without both, or with them the other way round, leaves
			// the order id and the price unset.
			String shareUrlString=URLDecoder.decode(this.getIntent().getStringExtra("url"),"UTF-8");
			int orderidIndex=shareUrlString.indexOf("orderid");
			int total_priceIndex= shareUrlString.indexOf("total_price");
			// For "orderid=123&total_price=9.9", orderidIndex is 0 and total_priceIndex is 12, so
			// orderId is "123" (characters 8 to 10) and totalPrice is "9.9" (from 24 to the end).
			if (orderidIndex>=0 && total_priceIndex>=orderidIndex+9 && total_priceIndex+12<=shareUrlString.length()) {
				orderId=shareUrlString.substring(orderidIndex+8, total_priceIndex-1);
				totalPrice=shareUrlString.substring(total_priceIndex+12,shareUrlString.length());
				price.setText(totalPrice);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		loadHead();
		listener();
	}

	private void listener() {
		helpbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!SomeUtil.isFastClick()) {
					// Sends the message shown on the current page; the board opens straight away
					// while the send runs, and the share is only set up when message 1024 arrives.
					loadData();
					JianghujiujiShareBoard shareboard=new JianghujiujiShareBoard(JiangHuJiuJiActivity.this, JiangHuJiuJiActivity.this.getIntent().getStringExtra("url"));
					shareboard.showAtLocation(getWindow().getDecorView(),Gravity.BOTTOM, 0, 0);
				}
			}
		});
		mvpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Keeps currentPage in step with swipes, so the arrows and loadData use the
				// visible page.
				currentPage=position;
				shareText.setText(shareStrings[currentPage]);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			
				
			}
		});
		
		titleBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!SomeUtil.isFastClick()) {
					JiangHuJiuJiActivity.this.finish();
					JiangHuJiuJiActivity.this.overridePendingTransition(R.anim.push_top_in, R.anim.push_button_out);
				}
				
			}
		});
		left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!SomeUtil.isFastClick()) {
					// On the first page the index stays 0, yet the pager and text are still reset
					// to it.
					if (currentPage!=0) {
						currentPage--;
					}
					mvpager.setCurrentItem(currentPage);
					shareText.setText(shareStrings[currentPage]);
				}
				
			}
		});
		
		right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!SomeUtil.isFastClick()) {
					// Stops at the last index, 3 with four images, so the next tap stays on that
					// page.
					if (currentPage!=(shareImage.length-1)) {
						currentPage++;
					}
					mvpager.setCurrentItem(currentPage);
					shareText.setText(shareStrings[currentPage]);
				}
				
			}
		});
	
		
	}
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			
			// A failed avatar request falls into the same branch as a successful one.
			case SomeFlagCode.HANDLE_ERROR:
			case SomeFlagCode.HANDLE_HEAD:
				// Falls back to the bundled avatar when no avatar URL was returned or the request
				// failed.
				if (user_avatar!=null) {
					imageLoader.DisplayImage(user_avatar, JiangHuJiuJiActivity.this, touxiang, 0,
							R.drawable.touxiang,"2");
				}else {
					touxiang.setImageResource(R.drawable.touxiang);
				}
				
				break;
			// Only loadData posts this code; a null map leaves the share unset.
			case 1024:
				if (map!=null) {
					setShare(JiangHuJiuJiActivity.this.getIntent().getStringExtra("url"), map.get("title"), map.get("detail"));
				}
				break;
			}
		}
	};
	
	private void setShare(String url,String shareTitle,String shareContent) {
		// Decodes the bundled share image again on every call.
		Bitmap shareBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.jianghujiujishareimg);
    	new YouMengUtil().shareJiangHuJiuJi(shareContent, shareTitle, url, shareBitmap, JiangHuJiuJiActivity.this);
    }
	
	private void loadHead() {
		// 加载数据
		String user_avatar_url=HttpUrl.infoUrl+AppFlag.getAccess_token();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// 获取用户信息
					 user_avatar=dataParsing.getAvatar(JiangHuJiuJiActivity.this,user_avatar_url);
					handler.sendMessage(handler.obtainMessage(SomeFlagCode.HANDLE_HEAD));
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(SomeFlagCode.HANDLE_ERROR));
					e.printStackTrace();
				}
			}
		}).start();
	}
	private void loadData() {
		// 加载数据
		String jianghujiujiUrl=HttpUrl.jianghujiuji+orderId+"/msg/"+URLEncoder.encode(shareStrings[currentPage]);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					map=dataParsing.sendJianghujiuji(JiangHuJiuJiActivity.this,jianghujiujiUrl);
					handler.sendMessage(handler.obtainMessage(1024));
				} catch (Exception e) {
					// A failure is only logged and no message is posted, so setShare is not
					// reached.
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	private void setParams() {
		int width=AppFlag.getPhoneWidth();
		// Heights scale with width using integer division: the header is 250/320 of it (320 gives
		// 250, 1080 gives 843) and the picture area 1762/640 (640 gives 1762, 1080 gives 2973).
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(width, width * 250 / 320);
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(width, width * 1762 / 640);
		headLayout.setLayoutParams(params1);
		picLayout.setLayoutParams(params3);
	}

	private void init() {
		headLayout=(LinearLayout) this.findViewById(R.id.headLayout);
		picLayout=(LinearLayout) this.findViewById(R.id.picLayout);
		touxiang=(ImageView) this.findViewById(R.id.touxiang);
		helpbtn=(Button) this.findViewById(R.id.helpbtn);
		shareText=(TextView) this.findViewById(R.id.shareText);
		// Sets the first message before the pager is attached, so text and page 0 agree at start.
		shareText.setText(shareStrings[currentPage]);
		mvpager=(MyViewPager) this.findViewById(R.id.mvpager);
		titleBack=(ImageView) this.findViewById(R.id.titleBack);
		titleText=(TextView) this.findViewById(R.id.titleText);
		titleText.setText("江湖救急");
		left=(ImageView) this.findViewById(R.id.left);
		right=(ImageView) this.findViewById(R.id.right);
		price=(TextView) this.findViewById(R.id.price);
		
		
	}
	
	
	private void initViewPage() {
		mvpager.setAdapter(new MyAdapter());
	}
	private void initData() {
		imageViews=new ArrayList<ImageView>();
		for (int i = 0; i < shareImage.length; i++) {
			ImageView imageView=new ImageView(this);
			imageView.setBackgroundResource(shareImage[i]);
			imageViews.add(imageView);
		}
	}
	/**
	 * Serves the ImageViews prebuilt in initData: instantiateItem adds the one for the position
	 * and returns it as its key, isViewFromObject matches by identity, and destroyItem removes it,
	 * so the same views are reused when pages come back.
	 */
	private class MyAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return shareImage.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view==object;
		}
		@Override
		public Object instantiateItem(View container, int position) {
			((MyViewPager)container).addView(imageViews.get(position));
			return imageViews.get(position);
		}
		
		@Override
		public void destroyItem(View container, int position,
				Object object) {
			((MyViewPager)container).removeView((View)object);
		}
		
		
	}

}
