/*
 * Shows a category list supplied by its creator in a grid, with no loading of its own. The list
 * and activity come through the constructor and are handed to RexunFenleiAdapter when the view is
 * created.
 */
package com.rp.repai.myfragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.repai.hulala.R;
import com.rp.repai.adapter.RexunFenleiAdapter;
import com.rp.repai.vo.ZhutiBean;

import java.util.List;

/**
 * ReXunActivity 头部翻页里的分类网格: 给定的分类经 RexunFenleiAdapter 显示 (点分类按 is_web 打开).
 */
public class RexunFenLeiFragment extends Fragment {
	private List<ZhutiBean> categoryList;
	private Activity mContext;

	/**
	 * Each onCreateView builds a new adapter from these same fields, so a recreated view shows the
	 * same categories.
	 */
	public RexunFenLeiFragment(List<ZhutiBean> categoryList, Activity mContext) {
		this.categoryList = categoryList;
		this.mContext = mContext;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_fenlei, container, false);
		((GridView) view.findViewById(R.id.gridView)).setAdapter(new RexunFenleiAdapter(categoryList, mContext));
		return view;
	}
}
