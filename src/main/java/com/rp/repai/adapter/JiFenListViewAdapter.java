/*
 * Turns a list of ExchangeBean items into list rows, each showing a title, a coin cost, an
 * original price and a picture loaded through ImageLoader. getView fills a recycled or new row
 * through a ViewHolder kept in the row's tag, then installs a click listener bound to that row's
 * position. A tap is dropped when SomeUtil.isFastClick reports a rapid click. Otherwise it opens
 * WebActivity with the item's URL and a copy of the bean when the adapter was given an access
 * token, or LoginActivity when the token is null.
 */
package com.rp.repai.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.repai.hulala.R;
import com.rp.repai.LoginActivity;
import com.rp.repai.WebActivity;
import com.rp.repai.dataload.ImageLoader;
import com.rp.repai.util.HttpUrl;
import com.rp.repai.util.SomeUtil;
import com.rp.repai.vo.ExchangeBean;

import java.util.List;

public class JiFenListViewAdapter extends BaseAdapter {

	/**
	 * Kept by reference, not copied; getCount, getView and the click listeners all index straight
	 * into it, so they must see the same contents.
	 */
	List<ExchangeBean> list = null;
	Activity context = null;
	/**
	 * Appended to each picture URL before loading; for example "a.jpg" becomes
	 * "a.jpg?_300x300.jpg".
	 */
	private String imageScale = "?_300x300.jpg";
	/**
	 * Passed unchanged as the size argument of every DisplayImage call in this adapter.
	 */
	private int imageSize = 220;
	private LinearLayout.LayoutParams params = null;
	/**
	 * Fixed when the adapter is built. A null value sends every tap to LoginActivity instead of
	 * WebActivity, so a new adapter is needed after the token changes.
	 */
	private String access_token=null;

	public JiFenListViewAdapter(Activity context, List<ExchangeBean> list,
			LinearLayout.LayoutParams params,String access_token) {
		super();
		this.context = context;
		this.list = list;
		// The loader is built from the application context, not the Activity passed in, and is
		// shared by all rows.
		imageLoader = new ImageLoader(context.getApplicationContext());
		this.params = params;
		this.access_token=access_token;
	}

	@Override
	public int getCount() {
		// A null or empty list yields 0 rows, so getView is never called and list is never
		// dereferenced in that case.
		if (list != null && list.size() != 0) {
			return list.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	

	/**
	 * Shared field that is overwritten at the start of each getView call, so it only refers to the
	 * holder of the row currently being bound.
	 */
	ViewHolder viewHolder = null;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Inflation and view lookups happen only for a new row; img_ll gets the shared layout
		// params here, so recycled rows keep them without setting them again.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.jifen_content_list_item,
					null);
			viewHolder = new ViewHolder();
			viewHolder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
			viewHolder.img_ll = (LinearLayout) convertView
					.findViewById(R.id.img_ll);
			viewHolder.img_ll.setLayoutParams(params);
			viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv);
			viewHolder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
			viewHolder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
			viewHolder.tv4 = (TextView) convertView.findViewById(R.id.tv4);
			viewHolder.tv5 = (TextView) convertView.findViewById(R.id.tv5);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// All texts are set on every bind because a recycled row still shows the values of the
		// item it held before.
		viewHolder.tv1.setText(list.get(position).getTitle());
		// The coin count is followed by a fixed suffix; a value of 50 shows as "50热币".
		viewHolder.tv3.setText(list.get(position).getRp_coin()+"热币");
		// The price label starts with the app_name string resource; an original price of 99 shows
		// as that name followed by "价￥99".
		viewHolder.tv4.setText(context.getResources().getString(R.string.app_name)+"价￥"+list.get(position).getOrigin_price());
		
		imageLoader.DisplayImage(list.get(position).getPic_url()+imageScale, context, viewHolder.iv, imageSize, R.drawable.stub,"0");
		
		// A new listener replaces the one left on a recycled row, and it captures the final
		// position, so a tap acts on the item bound last.
		viewHolder.ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!SomeUtil.isFastClick()){
					if(access_token!=null){
					Intent mIntent = new Intent(context, WebActivity.class);
					mIntent.putExtra("flag", 2);
					mIntent.putExtra("rp_type", list.get(position).getRp_type());
					mIntent.putExtra("titleContent", list.get(position).getTitle());
					// The target URL is item_url, then HttpUrl.mainFix, then "&access_token=" and
					// the token held by this adapter.
					mIntent.putExtra("url", list.get(position).getItem_url()+HttpUrl.mainFix+"&access_token="+access_token);
					// Builds a new ExchangeBean from the item's fields, one getter per constructor
					// argument, so WebActivity receives a separate object with the same values.
					mIntent.putExtra(
							"bean",
							new ExchangeBean(list.get(position).getRp_type(),
									list.get(position).getNum_iid(), list
											.get(position).getTitle(), list
											.get(position).getPic_url(), list
											.get(position).getNow_price(), list
											.get(position).getShow_time(), list
											.get(position).getOrigin_price(),
									list.get(position).getDiscount(), list
											.get(position).getStart_discount(), list
											.get(position).getDeal_num(), list
											.get(position).getIs_vip_price(),
											list.get(position).getIs_onsale(), list
											.get(position)
											.getTotal_love_number(), list.get(position)
											.getTotal_hate_number(), list.get(position)
											.getItem_url(), list.get(position).getRp_coin(), list.get(position).getRp_quantity(), 
											list.get(position).getRp_stime(),list.get(position).getRp_etime(),
											list.get(position).getRp_xiangou(),list.get(position).getIs_end(),
											list.get(position).getItem_hot(),list.get(position).getRang_num()));
					context.startActivity(mIntent);
					// The transition is set right after startActivity so it applies to the launch
					// just made; the login branch below uses the same pair of animations.
					context.overridePendingTransition(R.anim.push_right_in,
							R.anim.push_left_out);
					}else{
						Intent mIntent = new Intent(context, LoginActivity.class);
						mIntent.putExtra("flag", 2);
						context.startActivity(mIntent);
						context.overridePendingTransition(R.anim.push_right_in,
								R.anim.push_left_out);
					}
				}
			}
		});
		

		return convertView;
	}

	/**
	 * Holds the views found once at inflation so that rebinding a recycled row skips findViewById.
	 */
	static class ViewHolder {
		private LinearLayout ll = null;
		private LinearLayout img_ll = null;
		private ImageView iv = null;
		private TextView tv1 = null;
		private TextView tv2 = null;
		private TextView tv3 = null;
		private TextView tv4 = null;
		private TextView tv5 = null;
	}

	public ImageLoader imageLoader; // 通过异步下载图片
}
