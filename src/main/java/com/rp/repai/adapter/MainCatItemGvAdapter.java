/*
 * Shows CatBean names as text cells in a grid, giving each cell one of two color schemes depending
 * on the bean's flag. Cells are inflated once, and the TextView is cached in a holder stored as
 * the view's tag for reuse. Colors and text are applied on every bind so that a recycled cell
 * never keeps another item's look.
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
import com.rp.repai.vo.CatBean;

import java.util.List;

public class MainCatItemGvAdapter extends BaseAdapter {

	/**
	 * Overwritten on each getView call, so it only holds the holder of the cell currently being
	 * filled.
	 */
	ListItemView listItemView = null;
	private Context context;
	private List<CatBean> list;

	public MainCatItemGvAdapter(Context context, List<CatBean> sublist) {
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
		// A flag of exactly 1 gives white text on #ba111c; every other flag value gives #575757
		// text on #efeff4. Both branches set both colors, so a reused cell never mixes the two
		// schemes.
		if (list.get(position).getFlag() == 1) {

			listItemView.tv.setTextColor(Color.parseColor("#ffffff"));
			listItemView.tv.setBackgroundColor(Color.parseColor("#ba111c"));

		} else {
			listItemView.tv.setTextColor(Color.parseColor("#575757"));
			listItemView.tv.setBackgroundColor(Color.parseColor("#efeff4"));
		}
		// The name is set last, after the colors, and uses the same bean as the color check.
		listItemView.tv.setText(list.get(position).getName());

		return convertView;
	}

	public final class ListItemView {
		public TextView tv = null;
	}

}
