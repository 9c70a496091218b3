/*
 * Binds coin-shop items to rows of the points-list item layout, with a ViewHolder caching the
 * views. getView writes the coin price and a price line prefixed with the app_name string. It
 * requests a sized variant of the picture, decoded down toward imageSize, and attaches the tap
 * handler. That handler decides between the item page and login, and both intents get flag 2.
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
import com.rp.repai.util.AppFlag;
import com.rp.repai.util.HttpUrl;
import com.rp.repai.util.SomeUtil;
import com.rp.repai.vo.ExchangeBean;

import java.util.List;

/**
 * 热币商城列表: one ExchangeBean per row (picture, title, price in coins, original price), in the
 * manner of JiFenListViewAdapter. A tap opens the item's page in WebActivity with the token, or
 * LoginActivity when logged out; the token is read at the tap.
 */
public class DollaFragmentListViewAdapter extends BaseAdapter {

	private List<ExchangeBean> list;
	private Activity context;
	/**
	 * Appended to each picture URL, for example "…/a.jpg?_300x300.jpg", so it gets its own memory
	 * key and disk file, separate from the bare URL.
	 */
	private String imageScale = "?_300x300.jpg";
	/**
	 * Passed to ImageLoader as the decode size. A 600x600 picture decodes with inSampleSize 2 to
	 * 300x300, since 600/4 = 150 is below 220.
	 */
	private int imageSize = 220;
	private LinearLayout.LayoutParams params;
	public ImageLoader imageLoader;

	public DollaFragmentListViewAdapter(Activity context, List<ExchangeBean> list,
			LinearLayout.LayoutParams params) {
		this.context = context;
		this.list = list;
		this.params = params;
		imageLoader = new ImageLoader(context.getApplicationContext());
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Reuses the points list's item layout, so tv1, tv3 and tv4 are that layout's ids.
			convertView = inflater.inflate(R.layout.jifen_content_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
			viewHolder.img_ll = (LinearLayout) convertView.findViewById(R.id.img_ll);
			viewHolder.img_ll.setLayoutParams(params);
			viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv);
			viewHolder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
			viewHolder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
			viewHolder.tv4 = (TextView) convertView.findViewById(R.id.tv4);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final ExchangeBean bean = list.get(position);
		viewHolder.tv1.setText(bean.getTitle());
		viewHolder.tv3.setText(bean.getRp_coin() + "热币");
		viewHolder.tv4.setText(context.getResources().getString(R.string.app_name) + "价￥"
				+ bean.getOrigin_price());
		imageLoader.DisplayImage(bean.getPic_url() + imageScale, context, viewHolder.iv, imageSize,
				R.drawable.stub, "0");
		viewHolder.ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!SomeUtil.isFastClick()) {
					// The logged-out test is only whether the token is null.
					String access_token = AppFlag.getAccess_token();
					Intent mIntent;
					if (access_token != null) {
						mIntent = new Intent(context, WebActivity.class);
						mIntent.putExtra("flag", 2);
						mIntent.putExtra("rp_type", bean.getRp_type());
						mIntent.putExtra("titleContent", bean.getTitle());
						mIntent.putExtra("url", bean.getItem_url() + HttpUrl.mainFix
								+ "&access_token=" + access_token);
						// putExtra accepts the bean here only because ExchangeBean is Serializable
						// or Parcelable.
						mIntent.putExtra("bean", bean);
					} else {
						// No url extra is sent, so after logging in LoginActivity's goOn picks the
						// destination from flag alone.
						mIntent = new Intent(context, LoginActivity.class);
						mIntent.putExtra("flag", 2);
					}
					context.startActivity(mIntent);
					context.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		LinearLayout ll, img_ll;
		ImageView iv;
		TextView tv1, tv3, tv4;
	}
}
