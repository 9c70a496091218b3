/*
 * Feeds a grid of category icons from a list of CatBean, with one ImageView per cell. Each cell
 * shows either the bean's bg_s or its bg image resource, chosen by the bean's flag on every bind.
 * New cells are inflated once and keep their ImageView in a holder set as the view's tag; recycled
 * cells reuse it.
 */
package com.rp.repai.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.repai.hulala.R;
import com.rp.repai.vo.CatBean;

import java.util.List;

public class MainCatGvAdapter extends BaseAdapter {

	/**
	 * Reassigned on every getView call, so it only refers to the cell being bound at that moment.
	 */
	ListItemView listItemView = null;
	private Context context;
	private List<CatBean> list;

	public MainCatGvAdapter(Context context, List<CatBean> sublist) {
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
		// Returns the CatBean itself, not the position.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.main_cat_lv_item, null);
			listItemView.iv0 = (ImageView) convertView.findViewById(R.id.iv0);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// Only a flag of exactly 1 chooses bg_s; any other value, 0 included, falls back to bg.
		// The image is set on every bind because recycled cells keep their previous image.
		if (list.get(position).getFlag() == 1) {
			// Logs the numeric resource id chosen for the flagged cell.
			Log.i("xsggsx", list.get(position).getBg_s() + "");
			listItemView.iv0.setImageResource(list.get(position).getBg_s());
		} else {
			listItemView.iv0.setImageResource(list.get(position).getBg());
		}
		return convertView;
	}

	public final class ListItemView {
		public ImageView iv0 = null;
	}

}
