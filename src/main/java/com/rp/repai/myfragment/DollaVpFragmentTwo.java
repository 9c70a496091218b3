/*
 * Shows a single image button that opens WebTwoActivity on HttpUrl.weixin with the stored access
 * token appended, or opens LoginActivity with that URL and isweb set to 0 when no token is stored.
 * Clicks for which SomeUtil.isFastClick returns true are ignored, and each start sets the
 * transition animation on the parent of the host activity.
 */
package com.rp.repai.myfragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.repai.hulala.R;
import com.rp.repai.LoginActivity;
import com.rp.repai.WebTwoActivity;
import com.rp.repai.util.AppFlag;
import com.rp.repai.util.HttpUrl;
import com.rp.repai.util.SomeUtil;

public class DollaVpFragmentTwo extends Fragment {
	private ImageView weixin;
	/**
	 * Reset to getActivity in onCreateView; getParent on it must return an activity for the
	 * transition call.
	 */
	private Activity mActivity;
	private String access_token;

	/**
	 * Keeps the activity for the transition call; a fragment recreated through the no-argument
	 * constructor takes its activity in onCreateView.
	 */
	public DollaVpFragmentTwo(Activity mActivity) {
		this.mActivity = mActivity;
	}

	public DollaVpFragmentTwo() {
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dollavpfragmenttwo, null); 
		mActivity = getActivity();
		// A null token makes clicks go to LoginActivity; onResume rereads it.
		access_token = AppFlag.getAccess_token();
		weixin = (ImageView) v.findViewById(R.id.weixin);
		return v;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		// The button already exists here, since onCreateView ran first.
		listener();
		super.onActivityCreated(savedInstanceState);
	}

	private void listener() {
		weixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!SomeUtil.isFastClick()) {
					if (access_token != null) {
						Intent intent = new Intent(getActivity(),WebTwoActivity.class);
						intent.putExtra("url", HttpUrl.weixin + "&access_token="+ access_token);
						startActivity(intent);
						mActivity.getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
					} else {
						Intent intent = new Intent(getActivity(),LoginActivity.class);
						intent.putExtra("url", HttpUrl.weixin);
						intent.putExtra("isweb",0);
						startActivity(intent);
						mActivity.getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
					}
				}
			}
		});

	}

	public void onResume() {
		super.onResume();
		// Refreshed so that a login finished elsewhere is used on the next click.
		access_token = AppFlag.getAccess_token();
	}
	
}
