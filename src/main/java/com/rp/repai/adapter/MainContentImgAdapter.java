/*
 * Lays out ProductBean items two per list row: row n shows item 2n on the left and item 2n+1 on
 * the right. Each half shows a title, a current price, an original price, a monthly sales count
 * and an image loaded by ImageLoader. Tapping a half opens WebActivity with that item's URL, a
 * rebuilt ProductBean and a share image URL. When the item count is odd, the right half of the
 * last row is made invisible. Views are cached in a ViewImgHolder kept in each row's tag.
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
import com.rp.repai.vo.ProductBean;

import java.util.List;

public class MainContentImgAdapter extends BaseAdapter {
	Activity context = null;
	List<ProductBean> list;
	private int goods = 1;
	/**
	 * Appended directly, with no "?", so "a.jpg" becomes "a.jpg_400x400.jpg"; the same string is
	 * also sent as the share image.
	 */
	private String imageScale = "_400x400.jpg";
	private int imageSize = 220;
	/**
	 * Applied to both image containers of each row when it is inflated.
	 */
	private LinearLayout.LayoutParams params;

	public MainContentImgAdapter(Activity context, List<ProductBean> list,LinearLayout.LayoutParams params) {
		super();
		this.context = context;
		this.list = list;
		imageLoader = new ImageLoader(context.getApplicationContext());
		this.params=params;
	}

	@Override
	public int getCount() {
		// Row count is the item count divided by two, rounded up: 4 items give 2 rows, and 5 items
		// give 5/2 + 1 = 3 rows.
		if (list != null && list.size() != 0) {
			if ((list.size() % 2) == 0) {
				return list.size() / 2;
			} else {
				return list.size() / 2 + 1;
			}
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

	ViewImgHolder viewImgHolder = null;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Maps a row to its two items; row 2 covers list indices 4 and 5.
		final int left = position * 2;
		final int right = position * 2 + 1;

		// The layout is inflated and its views are looked up only for new rows; recycled rows get
		// their holder back from the tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater
					.inflate(R.layout.main_content_list_item, null);

			viewImgHolder = new ViewImgHolder();
			viewImgHolder.leftLayout = (LinearLayout) convertView
					.findViewById(R.id.leftLayout);
			viewImgHolder.leftImgLayout = (LinearLayout) convertView
					.findViewById(R.id.leftImgLayout);
			viewImgHolder.leftImgLayout.setLayoutParams(params);
			viewImgHolder.leftImg = (ImageView) convertView
					.findViewById(R.id.leftImg);
			viewImgHolder.leftName = (TextView) convertView
					.findViewById(R.id.leftName);
			viewImgHolder.leftNewPrice = (TextView) convertView
					.findViewById(R.id.leftNewPrice);
			viewImgHolder.leftOldPrice = (TextView) convertView
					.findViewById(R.id.leftOldPrice);
			viewImgHolder.leftSale = (TextView) convertView
					.findViewById(R.id.leftSale);
			viewImgHolder.rightLayout = (LinearLayout) convertView
					.findViewById(R.id.rightLayout);
			viewImgHolder.rightImgLayout = (LinearLayout) convertView
					.findViewById(R.id.rightImgLayout);
			viewImgHolder.rightImgLayout.setLayoutParams(params);
			viewImgHolder.rightImg = (ImageView) convertView
					.findViewById(R.id.rightImg);
			viewImgHolder.rightName = (TextView) convertView
					.findViewById(R.id.rightName);
			viewImgHolder.rightNewPrice = (TextView) convertView
					.findViewById(R.id.rightNewPrice);
			viewImgHolder.rightOldPrice = (TextView) convertView
					.findViewById(R.id.rightOldPrice);
			viewImgHolder.rightSale = (TextView) convertView
					.findViewById(R.id.rightsale);

			convertView.setTag(viewImgHolder);

		} else {
			viewImgHolder = (ViewImgHolder) convertView.getTag();
		}

		// For any position below getCount this check holds, since 2 × (rows − 1) never exceeds the
		// last index.
		if (left < list.size()) {
			viewImgHolder.leftName.setText(list.get(left).getTitle());
			viewImgHolder.leftNewPrice.setText(list.get(left).getNow_price());
			viewImgHolder.leftOldPrice.setText("￥"
					+ list.get(left).getOrigin_price());
			viewImgHolder.leftSale.setText("月销" + list.get(left).getDeal_num()
					+ "笔");
			imageLoader.DisplayImage(list.get(left).getPic_url() + imageScale,
					context, viewImgHolder.leftImg, imageSize,
					R.drawable.stub, "0");

			// Captures the final index left, so the tap opens the item this row was last bound to.
			viewImgHolder.leftLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(context, WebActivity.class);
					mIntent.putExtra("flag", 1);
					mIntent.putExtra("goods", 1);
					mIntent.putExtra("chatflag", 1);
					mIntent.putExtra("rp_type", list.get(left).getRp_type());
					mIntent.putExtra("titleContent", list.get(left).getTitle());
					// The token is read from AppFlag when the tap happens, not when the row is
					// bound, so a login made after binding is picked up.
					mIntent.putExtra("url", list.get(left).getItem_urls()
							+ HttpUrl.mainFix + "&access_token="
							+ AppFlag.getAccess_token());
					// Builds a new ProductBean from the item's getters; the URL extra above uses
					// item_urls, and the bean carries both item_url and item_urls.
					mIntent.putExtra("bean",
							new ProductBean(list.get(left).getRp_type(),
									list.get(left).getNum_iid(), list.get(left).getTitle(),
									list.get(left).getPic_url(), list.get(left)
											.getNow_price(), list.get(left)
											.getShow_time(), list.get(left)
											.getOrigin_price(), list.get(left).getDiscount(),
											list.get(left).getStart_discount(), list.get(left)
											.getDeal_num(), list.get(left).getIs_vip_price(),
											list.get(left).getIs_onsale(), list.get(left)
											.getTotal_love_number(), list.get(left).getItem_url(),
									list.get(left).getItem_urls()));
					// The share image uses the same sized URL as the thumbnail shown in the row.
					mIntent.putExtra("shareImg", list.get(left).getPic_url()+imageScale);
					mIntent.putExtra("actStats", "商品");
					context.startActivity(mIntent);
					context.overridePendingTransition(R.anim.push_right_in,
							R.anim.push_left_out);
				}
			});
		}
		// This fails only on the last row when the count is odd; with 5 items, row 2 has right =
		// 5.
		if (right < list.size()) {
			// Visibility is restored here because a recycled row may have been hidden on an
			// earlier bind.
			viewImgHolder.rightLayout.setVisibility(View.VISIBLE);
			viewImgHolder.rightName.setText(list.get(right).getTitle());
			viewImgHolder.rightNewPrice.setText(list.get(right).getNow_price());
			viewImgHolder.rightOldPrice.setText("￥"
					+ list.get(right).getOrigin_price());
			viewImgHolder.rightSale.setText("月销"
					+ list.get(right).getDeal_num() + "笔");
			imageLoader.DisplayImage(list.get(right).getPic_url() + imageScale,
					context, viewImgHolder.rightImg, imageSize,
					R.drawable.stub, "0");

			viewImgHolder.rightLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(context, WebActivity.class);
					mIntent.putExtra("flag", 1);
					mIntent.putExtra("goods", 1);
					mIntent.putExtra("chatflag", 1);
					mIntent.putExtra("rp_type", list.get(right).getRp_type());
					mIntent.putExtra("titleContent", list.get(right).getTitle());
					mIntent.putExtra("url", list.get(right).getItem_urls()
							+ HttpUrl.mainFix + "&access_token="
							+ AppFlag.getAccess_token());
					mIntent.putExtra("bean", new ProductBean(list.get(right)
							.getRp_type(), list.get(right).getNum_iid(), list
							.get(right).getTitle(), list.get(right).getPic_url(),
							list.get(right).getNow_price(), list.get(right)
									.getShow_time(), list.get(right)
									.getOrigin_price(), list.get(right).getDiscount(),
									list.get(right).getStart_discount(), list.get(right)
									.getDeal_num(), list.get(right).getIs_vip_price(),
									list.get(right).getIs_onsale(), list.get(right)
									.getTotal_love_number(), list.get(right).getItem_url(),
							list.get(right).getItem_urls()));
					mIntent.putExtra("shareImg", list.get(right).getPic_url()+imageScale);
					mIntent.putExtra("actStats", "商品");
					context.startActivity(mIntent);
					context.overridePendingTransition(R.anim.push_right_in,
							R.anim.push_left_out);
				}
			});

		} else {
			// INVISIBLE rather than GONE keeps the right half's space in the layout; its old
			// texts, image and listener are left as they were.
			viewImgHolder.rightLayout.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	/**
	 * Caches the views of both halves so that rebinding a recycled row skips every findViewById
	 * call.
	 */
	static class ViewImgHolder {
		private LinearLayout leftLayout, rightLayout, leftImgLayout,
				rightImgLayout;
		private ImageView leftImg, rightImg;
		private TextView leftName, leftNewPrice, leftOldPrice, leftSale,
				rightName, rightNewPrice, rightOldPrice, rightSale;
	}

	public ImageLoader imageLoader; // 通过异步下载图片
}
