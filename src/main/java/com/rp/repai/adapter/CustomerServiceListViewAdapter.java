/*
 * Lists help questions with their answers in the platform two-line item layout: the question in
 * text1 and the answer in text2. Rows are recycled without a holder, so each bind looks up both
 * views again.
 */
package com.rp.repai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rp.repai.vo.CSQA;

import java.util.List;

/**
 * 客服中心常见问题列表适配器: 每行一个问题和它的答案.
 */
public class CustomerServiceListViewAdapter extends BaseAdapter {

	private List<CSQA> list;// 问题和答案, 为null时没有行
	private Context context;

	public CustomerServiceListViewAdapter(List<CSQA> list, Context context) {
		this.list = list;
		this.context = context;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against the parent without attaching, so the row gets the list's layout
			// params while the ListView adds it itself.
			convertView = LayoutInflater.from(context).inflate(
					android.R.layout.simple_list_item_2, parent, false);
		}
		CSQA qa = list.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(qa.getQuestion());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(qa.getAnswer());
		return convertView;
	}
}
