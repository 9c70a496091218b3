/*
 * Works like MainCatItemGvAdapter but takes MainCatItemBean items: each grid cell is a TextView
 * showing the item's name. Its colors come from the item's flag, with one scheme for flag 1 and
 * another for all other values. A holder stored in the view tag caches the TextView between binds,
 * and text and colors are applied on every call.
 */
package com.rp.repai.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.repai.hulala.R;
import com.rp.repai.vo.MainCatItemBean;

import java.util.List;

public class MainCatItemGvAdapter2 extends BaseAdapter {

	/**
	 * Set anew in each getView call; it never carries a holder from one call into the next.
	 */
	ListItemView listItemView = null;
	private Context context;
	private List<MainCatItemBean> list;

	public MainCatItemGvAdapter2(Context context, List<MainCatItemBean> sublist) {
		this.context = context;
		this.list = sublist;
	}

	@Override
	public int getCount() {
		if (list != null && list.size() != 0) {
			return list.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns the MainCatItemBean at that position, so callers can cast the result back to the
		// bean.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.main_cat_item_gv_item, null);
			listItemView.tv = (TextView) convertView.findViewById(R.id.tv);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		// Flag value 1 selects white text on #ba111c; any other flag selects #575757 on #efeff4.
		// Setting both colors in each branch clears whatever a recycled cell showed before.
		if (list.get(position).getFlag() == 1) {

			listItemView.tv.setTextColor(Color.parseColor("#ffffff"));
			listItemView.tv.setBackgroundColor(Color.parseColor("#ba111c"));

		} else {
			listItemView.tv.setTextColor(Color.parseColor("#575757"));
			listItemView.tv.setBackgroundColor(Color.parseColor("#efeff4"));
		}
		// Sets the cell's label to the bean's name on every bind.
		listItemView.tv.setText(list.get(position).getName());

		return convertView;
	}

	public final class ListItemView {
		public TextView tv = null;
	}

}
