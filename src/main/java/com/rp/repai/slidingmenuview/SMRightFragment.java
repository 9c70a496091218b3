package com.rp.repai.slidingmenuview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.repai.hulala.R;
import com.rp.repai.MainFenLeiDetailActivity.UpdateCatDataListener;
import com.rp.repai.adapter.MainCatItemGvAdapter;
import com.rp.repai.adapter.MainCatItemGvAdapter2;
import com.rp.repai.vo.CatBean;
import com.rp.repai.vo.MainCatItemBean;

import java.util.List;

/**
 * 筛选菜单 (the right menu of MainFenLeiDetailActivity): the second-level categories, and below
 * them the third level of the chosen one; the chosen cells are marked by their flag. Tapping a
 * third-level category hands its url and name to the screen (UpdateCatDataListener.updateCatData);
 * the close control asks it to close the menu (closeWindows).
 */
public class SMRightFragment extends Fragment {

	private UpdateCatDataListener listener;
	private List<MainCatItemBean> data;
	/**
	 * This is the second-level entry whose third level is shown. It is null until data with at
	 * least one entry arrives.
	 */
	private MainCatItemBean chosen;
	private GridView level2, level3;

	public void setUpdateCatDataListener(UpdateCatDataListener listener) {
		this.listener = listener;
	}

	/** The categories to show; the view shows them once it exists, if it does not yet. */
	public void setData(List<MainCatItemBean> data) {
		this.data = data;
		if (data != null && !data.isEmpty()) {
			// New data selects its first second-level entry.
			choose(data.get(0));
		}
		// show() does nothing until onCreateView has run, and onCreateView calls show() itself.
		show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sm_right_menu, container, false);
		level2 = (GridView) view.findViewById(R.id.level2);
		level3 = (GridView) view.findViewById(R.id.level3);
		level2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The grid position equals the index in data, because the level2 adapter is built
				// from data.
				choose(data.get(position));
				show();
			}
		});
		level3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The position indexes chosen's third level, which is the list the level3 adapter
				// was built from.
				CatBean cat = chosen.getLevel3().get(position);
				// Flags are reset across every second-level entry, so only one third-level cell is
				// marked in the whole menu.
				for (MainCatItemBean two : data) {
					for (CatBean three : two.getLevel3()) {
						three.setFlag(three == cat ? 1 : 0);
					}
				}
				// The adapters are rebuilt so the new flags are drawn before the screen is told of
				// the choice.
				show();
				if (listener != null) {
					listener.updateCatData(cat.getUrlString(), cat.getName());
				}
			}
		});
		view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.closeWindows();
				}
			}
		});
		show();
		return view;
	}

	private void choose(MainCatItemBean two) {
		for (MainCatItemBean b : data) {
			b.setFlag(b == two ? 1 : 0);
		}
		chosen = two;
	}

	private void show() {
		// Nothing can be shown before the view exists or before data is set.
		if (level2 == null || data == null) {
			return;
		}
		level2.setAdapter(new MainCatItemGvAdapter2(getActivity(), data));
		// A null chosen passes a null list to the adapter.
		level3.setAdapter(new MainCatItemGvAdapter(getActivity(), chosen == null ? null : chosen.getLevel3()));
	}
}
