/*
 * Shows a scene page made of header images, an image grid from list1 and a wrapping row of text
 * labels from list2, each opening FenleiItemActivity when tapped. onActivityCreated starts a
 * worker thread that fetches a ChangjingBean from HttpUrl.changjing_path into a shared field and
 * then posts a result code to the handler. On the main thread the handler hides the progress
 * layout and, on success, copies the two lists and calls setData. setData draws images and labels,
 * then calls allListener, which needs those labels to exist already.
 */
package com.rp.repai.myfragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.repai.hulala.R;
import com.rp.repai.FenleiItemActivity;
import com.rp.repai.dataload.DataParsing;
import com.rp.repai.dataload.ImageLoader;
import com.rp.repai.util.ConnectInternet;
import com.rp.repai.util.HttpUrl;
import com.rp.repai.util.SomeFlagCode;
import com.rp.repai.view.WordWrapView;
import com.rp.repai.vo.CatBean;
import com.rp.repai.vo.ChangjingBean;

import java.util.ArrayList;
import java.util.List;

public class ChangjingFragment extends Fragment {
	private View view = null;
	private ImageView iv0_0 = null;
	private ImageView iv0_1 = null;
	private ImageView iv1_0 = null;
	private ImageView iv1_1 = null;
	private TextView tv_biaoqian;
	
	/**
	 * Six grid slots in layout order; slot i shows list1 entry i and opens it when tapped.
	 */
	private List<ImageView> imgList = null;
	private WordWrapView wordWrapView;
	private Thread thread = null;
	private DataParsing dataParsing = new DataParsing();
	/**
	 * Written on the worker thread in getData and read on the main thread only after the handler
	 * receives the message that getData finished.
	 */
	private ChangjingBean changjingBean = null;

	private List<CatBean> list1 = null;
	private List<CatBean> list2 = null;

	private ImageLoader imageLoader = null;

	/**
	 * Progress overlay, shown by loadingData and hidden for every message, success or error.
	 */
	private View pblayout = null;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			pblayout.setVisibility(View.GONE);
			switch (msg.what) {
			case SomeFlagCode.HANDLE_PRODUCT:
				// A null bean leaves the screen as it was; HANDLE_ERROR reaches default and only
				// hides the progress overlay.
				if (changjingBean != null) {
					list1 = changjingBean.getList1();
					list2 = changjingBean.getList2();
					System.out.println("list1.size()==>" + list1.size());
					System.out.println("list2.size()==>" + list2.size());
					setData();
				}
				break;

			default:
				break;
			}
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across onCreateView calls, so initView and its view lookups
		// run once per fragment instance.
		if(view==null){
			view = inflater.inflate(R.layout.fragment_changjing, null);
			initView();
		}
		// A view can have only one parent, so the cached view is detached from its old container
		// before the new one adds it.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	private void initView() {
		imgList = new ArrayList<ImageView>();
		iv0_0 = (ImageView) view.findViewById(R.id.iv0_0);
		iv0_1 = (ImageView) view.findViewById(R.id.iv0_1);
		iv1_0 = (ImageView) view.findViewById(R.id.iv1_0);
		iv1_1 = (ImageView) view.findViewById(R.id.iv1_1);
		imgList.add((ImageView) view.findViewById(R.id.ll0_iv0));
		imgList.add((ImageView) view.findViewById(R.id.ll0_iv1));
		imgList.add((ImageView) view.findViewById(R.id.ll0_iv2));
		imgList.add((ImageView) view.findViewById(R.id.ll1_iv0));
		imgList.add((ImageView) view.findViewById(R.id.ll1_iv1));
		imgList.add((ImageView) view.findViewById(R.id.ll1_iv2));
		wordWrapView = (WordWrapView) view.findViewById(R.id.view_wordwrap);
		pblayout = view.findViewById(R.id.pblayout);
		

		imageLoader = new ImageLoader(getActivity());
	}

	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// pblayout exists by now because onCreateView has run; each activity creation starts a new
		// fetch.
		loadingData(SomeFlagCode.HANDLE_PRODUCT, SomeFlagCode.HANDLE_ERROR);
	}

	/**
	 * Handlers for list1 go on imgList by index; handlers for list2 go on wordWrapView's children
	 * by index, which match because setData added exactly one child per list2 entry after
	 * clearing.
	 */
	private void allListener(){
		if (list1 != null && list1.size() != 0) {
			for (int i = 0; i < list1.size(); i++) {
				// The listener captures the index but reads list1 when tapped, so it uses whatever
				// list the field holds at click time.
				final int position = i;
				imgList.get(i).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), FenleiItemActivity.class);
						intent.putExtra("url", list1.get(position).getUrlString());
						intent.putExtra("title", list1.get(position).getName());
						intent.putExtra("flag", 2);
						getActivity().startActivity(intent);
					}
				});
			}
		}
		
		if (list2 != null && list2.size() != 0) {
			
			for (int j=0;j<list2.size();j++){
				final int position = j;
				wordWrapView.getChildAt(position).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), FenleiItemActivity.class);
						intent.putExtra("url", list2.get(position).getUrlString());
						intent.putExtra("title", list2.get(position).getName());
						intent.putExtra("flag", 2);
						getActivity().startActivity(intent);
					}
				});
			}
		}
	}
	/**
	 * Shows progress, then runs getData off the main thread; the success code is sent only after
	 * getData returns, and any exception sends the error code instead.
	 */
	private void loadingData(final int flagCodeTrue, final int flagCodeError) {
		ConnectInternet.testNetwork(getActivity());
		pblayout.setVisibility(View.VISIBLE);
		thread = new Thread(new Runnable() {
			public void run() {
				try {
					getData(flagCodeTrue);
					handler.sendMessage(handler.obtainMessage(flagCodeTrue));
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(flagCodeError));
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}

	/**
	 * Only HANDLE_PRODUCT maps to a request; any other code leaves changjingBean unchanged yet is
	 * still reported as success by loadingData.
	 */
	private void getData(int flagCodeTrue) throws Exception {
		String url;
		switch (flagCodeTrue) {
		case SomeFlagCode.HANDLE_PRODUCT:
			url = HttpUrl.changjing_path;
			changjingBean = dataParsing.getChangjingData(getActivity(), url);
			break;
		default:
			break;
		}

	}

	/**
	 * Headers are drawn only for a non-empty list; e.g. a list1 of 3 entries fills grid slots 0 to
	 * 2 and leaves slots 3 to 5 untouched.
	 */
	protected void setData() {
		if (list1 != null && list1.size() != 0) {
			imageLoader.DisplayImage(changjingBean.getSceneobject_title1(),
					getActivity(), iv0_0, 0);
			imageLoader.DisplayImage(changjingBean.getSceneobject_title2(),
					getActivity(), iv0_1, 0);
			for (int i = 0; i < list1.size(); i++) {
				imageLoader.DisplayImage(list1.get(i).getFlagString(),
						getActivity(), imgList.get(i), 0);
			}
		}

		if (list2 != null && list2.size() != 0) {
			Log.i("heheheheh", "1");
			imageLoader.DisplayImage(changjingBean.getScenelabel_title1(),
					getActivity(), iv1_0, 0);
			imageLoader.DisplayImage(changjingBean.getScenelabel_title2(),
					getActivity(), iv1_1, 0);
			// A reload (the cached view shown again) replaces the labels of the earlier load.
			wordWrapView.removeAllViews();
			for (int j=0;j<list2.size();j++){
				// Each list2 entry inflates one new label.
				View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.changjing_biaoqian, null);
				tv_biaoqian = (TextView) itemView.findViewById(R.id.tv_biaoqian);
				tv_biaoqian.setBackground(getResources().getDrawable(R.drawable.tixian_bg));
				tv_biaoqian.setText("#  "+list2.get(j).getName());
				wordWrapView.addView(itemView);
			}
		}
		
		// Runs last so that the label children it indexes already exist.
		allListener();
	}

}
