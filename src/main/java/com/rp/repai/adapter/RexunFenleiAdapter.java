/*
 * Feeds a list with up to twelve category pictures, each shown as a tile sized from the screen
 * width. getView inflates or reuses a tile, loads its picture through ImageLoader and attaches a
 * click listener. The listener reads the item's is_web code to choose the next screen: a web page
 * behind a login check, a category list, or a detail page. Every launch adds HttpUrl.mainFix to
 * the item's url and plays the same slide transition on the host activity's parent.
 */
package com.rp.repai.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.repai.hulala.R;
import com.rp.repai.FenLeiActivity;
import com.rp.repai.LoginActivity;
import com.rp.repai.ReXunFenLeiDetailActivity;
import com.rp.repai.WebActivity;
import com.rp.repai.dataload.ImageLoader;
import com.rp.repai.util.AppFlag;
import com.rp.repai.util.HttpUrl;
import com.rp.repai.util.SomeUtil;
import com.rp.repai.vo.ZhutiBean;

import java.util.List;

public class RexunFenleiAdapter extends BaseAdapter {
	/**
	 * Each tile is a quarter of the screen width wide and 10 units taller: with a width of 1080
	 * that is 270 by 280.
	 */
	AbsListView.LayoutParams paramsHeadImg = new AbsListView.LayoutParams(
			AppFlag.getPhoneWidth() * 1 / 4, AppFlag.getPhoneWidth() * 1 / 4+10);
	private ImageLoader imageLoader;
	private List<ZhutiBean> categoryList;
	private Activity mContext;
	private ViewHolder viewHolder;

	public RexunFenleiAdapter(List<ZhutiBean> categoryList, Activity mContext) {
		super();
		this.categoryList = categoryList;
		this.mContext = mContext;
		imageLoader = new ImageLoader(mContext.getApplicationContext());

	}

	@Override
	public int getCount() {
		// Caps the count at 12, so a list of 20 shows 12 and a list of 5 shows 5.
		return categoryList.size()<12?categoryList.size():12;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new holder is made on every call, but for a recycled view it is replaced by the one
		// stored in the view's tag.
		viewHolder = new ViewHolder();
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.item_imageview, null);
			viewHolder.mLayout = (LinearLayout) convertView
					.findViewById(R.id.imageLayout);
			viewHolder.mLayout.setLayoutParams(paramsHeadImg);
			viewHolder.mImageView = (ImageView) convertView
					.findViewById(R.id.imageView1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Also runs for recycled views, so a reused ImageView is pointed at this position's
		// picture.
		imageLoader.DisplayImage(categoryList.get(position).getPic(), mContext,
				viewHolder.mImageView,0,0,false);
		// The listener is set again on every bind, so the captured position always matches the
		// item now shown.
		viewHolder.mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!SomeUtil.isFastClick()) {
				// Code 1 opens WebActivity only when an access token exists, and otherwise opens
				// LoginActivity with the same url. A code other than 1, 2 or 3 makes a tap do
				// nothing.
				if(categoryList.get(position).getIs_web().equals("1")){
					if (AppFlag.getAccess_token() != null) {
						Intent intent = new Intent(mContext, WebActivity.class);
						intent.putExtra("url", categoryList.get(position).getUrl()+ HttpUrl.mainFix);
						intent.putExtra("cid", categoryList.get(position).getCid());
						mContext.startActivity(intent);
						// The transition is applied to getParent(), so this expects the activity
						// to be embedded in a parent activity.
						mContext.getParent().overridePendingTransition(R.anim.push_right_in,
								R.anim.push_left_out);

					} else {
						Intent intent = new Intent(mContext, LoginActivity.class);
						intent.putExtra("url", categoryList.get(position).getUrl() + HttpUrl.mainFix);
						intent.putExtra("isweb", 0);
						mContext.startActivity(intent);
						mContext.getParent().overridePendingTransition(R.anim.push_right_in,
								R.anim.push_left_out);
					}
				}else if(categoryList.get(position).getIs_web().equals("2")){
					Intent intent = new Intent(mContext, FenLeiActivity.class);
					intent.putExtra("url", categoryList.get(position).getUrl() + HttpUrl.mainFix);
					intent.putExtra("cid", categoryList.get(position).getCid());
					mContext.startActivity(intent);
					mContext.getParent().overridePendingTransition(R.anim.push_right_in,
							R.anim.push_left_out);
				}  else  if(categoryList.get(position).getIs_web().equals("3")){
					Intent intent = new Intent(mContext,ReXunFenLeiDetailActivity.class);
					intent.putExtra("url", categoryList.get(position).getUrl() + HttpUrl.mainFix);
					intent.putExtra("text", categoryList.get(position).getText());
					mContext.startActivity(intent);
					mContext.getParent().overridePendingTransition(R.anim.push_right_in,
							R.anim.push_left_out);
				}
			}
 
			}
		});
		return convertView;
	}

	static class ViewHolder {
		private ImageView mImageView;
		private LinearLayout mLayout;
     
	}

}
