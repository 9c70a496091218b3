package com.rp.repai.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.repai.hulala.R;
import com.rp.repai.dataload.ImageLoader;
import com.rp.repai.stickylistheaders.StickyListHeadersAdapter;
import com.rp.repai.vo.PersonCenterDetailDataInfo;

import java.util.List;

/**
 * Detail rows grouped under sticky time headers; which images show depends on the type passed in.
 */
public class PersonCenterDetailAdapter extends BaseAdapter implements
		StickyListHeadersAdapter {

	private List<PersonCenterDetailDataInfo> mList;
	private Activity mContext;
	public ImageLoader imageLoader;
	private String type;
	ViewHolder viewHolder;
	HeadViewHolder headViewHolder;

	public PersonCenterDetailAdapter(
			List<PersonCenterDetailDataInfo> list, String type,Activity context) {
		mContext = context;
		mList = list;
		this.type = type;
		imageLoader = new ImageLoader(mContext.getApplicationContext());
		
	}

	@Override
	public int getCount() {
		// The list must not be null; no check is made.
		return mList.size();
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

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_personcenterdetail,
					null);

			viewHolder = new ViewHolder();
			viewHolder.titleName = (TextView) convertView
					.findViewById(R.id.titleName);
			viewHolder.detailImg = (ImageView) convertView
					.findViewById(R.id.detailImg);
			viewHolder.titleImg = (ImageView) convertView
					.findViewById(R.id.titleImg);
			viewHolder.detailText = (TextView) convertView
					.findViewById(R.id.detailText);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.titleName.setText(mList.get(position).getTitle());
		viewHolder.detailText.setText(mList.get(position).getMsg());
		// Type "0" and "4" show only the title image, "1" shows the loaded logo, and "2" hides
		// both; any other type leaves the visibility a recycled row already had.
		if (type != "0" && !type.equals("0")) {
			if (type != "1" && !type.equals("1")) {
				if (type != "2" && !type.equals("2")) {
					if (type == "4" || type.equals("4")) {
						viewHolder.titleImg.setVisibility(View.VISIBLE);
						viewHolder.detailImg.setVisibility(View.GONE);
					}
				} else {
					viewHolder.titleImg.setVisibility(View.GONE);
					viewHolder.detailImg.setVisibility(View.GONE);
				}
			} else {
				// Only titleImg is hidden here, so detailImg keeps whatever visibility the
				// recycled view had.
				viewHolder.titleImg.setVisibility(View.GONE);
				imageLoader.DisplayImage(mList.get(position).getLogo(),
						mContext, viewHolder.detailImg, 0, 0, "0");
			}
		} else {
			viewHolder.titleImg.setVisibility(View.VISIBLE);
			viewHolder.detailImg.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			headViewHolder = new HeadViewHolder();
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_personcenterdetailhead,
					null);
			headViewHolder.headTime = (TextView) convertView
					.findViewById(R.id.head);
			convertView.setTag(headViewHolder);

		} else {
			headViewHolder = (HeadViewHolder) convertView.getTag();
		}

		// The header text is taken from the first row at the given position in that section.
		headViewHolder.headTime.setText(mList.get(position).getTime());

		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// Rows with the same section value share one header, so sections must be contiguous in the
		// list.
		return mList.get(position).getSection();
	}

	static class ViewHolder {
		private ImageView detailImg;
		private TextView titleName;
		private TextView detailText;
		private ImageView titleImg;
	}

	static class HeadViewHolder {
		private TextView headTime;
	}
}
