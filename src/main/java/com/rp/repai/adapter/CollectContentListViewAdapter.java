/*
 * List adapter for saved products. getView reuses rows through a ViewHolder and fills in the
 * title, price and monthly sales. It loads the picture through one ImageLoader with the stub image
 * and wires a tap that opens the product in WebActivity. The page URL is built at tap time from
 * the item URL, HttpUrl.mainFix, the current AppFlag token and the app_oid given at construction.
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
import com.rp.repai.WebActivity;
import com.rp.repai.dataload.ImageLoader;
import com.rp.repai.util.AppFlag;
import com.rp.repai.util.HttpUrl;
import com.rp.repai.util.SomeUtil;
import com.rp.repai.vo.ProductBean;

import java.util.List;

/**
 * 收藏列表适配器: 每行一个收藏的商品(图片、名字、价格、销量), 点击打开商品页面.
 */
public class CollectContentListViewAdapter extends BaseAdapter {

	private List<ProductBean> list = null;// 收藏的商品, 为null时没有行
	private Activity context = null;
	/**
	 * Applied to each new row's image container, so all pictures take the size chosen by the
	 * caller.
	 */
	private LinearLayout.LayoutParams params = null;// 图片布局参数
	/**
	 * Install id added to each product link.
	 */
	private String app_oid;
	/**
	 * One loader per adapter, built from the application context.
	 */
	public ImageLoader imageLoader;// 图片下载

	public CollectContentListViewAdapter(Activity context, List<ProductBean> list,
			LinearLayout.LayoutParams params, String app_oid) {
		this.context = context;
		this.list = list;
		this.params = params;
		this.app_oid = app_oid;
		imageLoader = new ImageLoader(context.getApplicationContext());
	}

	@Override
	public int getCount() {
		if (list != null) {
			return list.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Throws if list is null; getCount returns 0 then, so the list asks for no positions.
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
			// Inflated with a null parent, so the layout's root parameters are dropped; the image
			// size comes from params instead.
			convertView = inflater.inflate(R.layout.collect_content_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
			viewHolder.img_ll = (LinearLayout) convertView.findViewById(R.id.img_ll);
			// Only new rows get params; recycled rows already carry them.
			viewHolder.img_ll.setLayoutParams(params);
			viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv);
			viewHolder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
			viewHolder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
			viewHolder.tv5 = (TextView) convertView.findViewById(R.id.tv5);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final ProductBean bean = list.get(position);
		viewHolder.tv1.setText(bean.getTitle());
		viewHolder.tv3.setText("￥" + bean.getNow_price());
		viewHolder.tv5.setText("月销" + bean.getDeal_num() + "笔");
		// Size 0 decodes the picture at full size, and mode "0" leaves it uncropped. The stub
		// shows while loading and on failure.
		imageLoader.DisplayImage(bean.getPic_url(), context, viewHolder.iv, 0, R.drawable.stub, "0");
		// A new listener is set on each bind, so a recycled row opens its current product and not
		// the one it showed before.
		viewHolder.ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!SomeUtil.isFastClick()) {
					Intent intent = new Intent(context, WebActivity.class);
					intent.putExtra("titleContent", bean.getTitle());
					intent.putExtra("url", bean.getItem_url() + HttpUrl.mainFix + "&access_token="
							+ AppFlag.getAccess_token() + "&app_oid=" + app_oid);
					context.startActivity(intent);
					context.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		private LinearLayout ll;// 整行
		private LinearLayout img_ll;// 图片
		private ImageView iv;
		private TextView tv1;// 名字
		private TextView tv3;// 价格
		private TextView tv5;// 销量
	}
}
