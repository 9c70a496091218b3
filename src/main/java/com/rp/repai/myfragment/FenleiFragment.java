/*
 * Loads categories off the main thread and shows them in a grid. onCreateView inflates the view
 * and starts loadData, whose worker stores the result in mlist and posts REXUN to the handler. The
 * handler then sets an adapter built from the first list. The context is captured before the
 * thread starts, and the handler skips the update if the fragment has detached by then.
 */
package com.rp.repai.myfragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.repai.hulala.R;
import com.rp.repai.adapter.RexunFenleiAdapter;
import com.rp.repai.dataload.DataParsing;
import com.rp.repai.util.HttpUrl;
import com.rp.repai.util.SomeFlagCode;
import com.rp.repai.vo.ZhutiBean;

import java.util.List;

/**
 * 热寻页的分类页: 后台线程取 HttpUrl.REHUN (DataParsing.getReXun, 第一个列表是分类),
 * 用 RexunFenleiAdapter 把分类显示在网格里; 点分类由适配器按 is_web 打开对应页面.
 */
public class FenleiFragment extends Fragment {
	private GridView gridView;
	private DataParsing dataParsing = new DataParsing();
	/**
	 * Written by the worker and read by the handler only after the REXUN message.
	 */
	private List<List<ZhutiBean>> mlist;

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == SomeFlagCode.REXUN && getActivity() != null) {
				// Only the first list of the result goes into the grid.
				gridView.setAdapter(new RexunFenleiAdapter(mlist.get(0), getActivity()));
			}
		}
	};

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_fenlei, container, false);
		gridView = (GridView) view.findViewById(R.id.gridView);
		loadData();
		return view;
	}

	private void loadData() {
		final String urlString = HttpUrl.REHUN;
		// Taken on the main thread, since getActivity may return null by the time the worker runs.
		final Context context = getActivity();
		new Thread(new Runnable() {
			public void run() {
				try {
					mlist = dataParsing.getReXun(urlString, context);
					handler.sendMessage(handler.obtainMessage(SomeFlagCode.REXUN));
				} catch (Exception e) {
					// The handler has no branch for HANDLE_ERROR, so a failure leaves the grid
					// empty.
					handler.sendMessage(handler.obtainMessage(SomeFlagCode.HANDLE_ERROR));
					e.printStackTrace();
				}
			}
		}).start();
	}
}
