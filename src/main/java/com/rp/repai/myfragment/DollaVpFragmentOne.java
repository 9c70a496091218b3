/*
 * Shows four image buttons that open pages for the user. Each click is ignored when
 * SomeUtil.isFastClick returns true. With a stored access token the first three open WebActivity
 * on their URL plus the token and the fourth opens JiFenActivity; without one, each opens
 * LoginActivity instead. After any start, the transition animation is set on the parent of the
 * host activity.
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
import com.rp.repai.JiFenActivity;
import com.rp.repai.LoginActivity;
import com.rp.repai.WebActivity;
import com.rp.repai.util.AppFlag;
import com.rp.repai.util.HttpUrl;
import com.rp.repai.util.SomeFlagCode;
import com.rp.repai.util.SomeUtil;

public class DollaVpFragmentOne extends Fragment {
	private ImageView qiandao, guaka, zhuanpan,haoli;
	/**
	 * Replaced by getActivity in onCreateView; the clicks call getParent on it, so they rely on
	 * the host activity being embedded in a parent activity.
	 */
	private Activity mContext;
	/**
	 * A null value counts as logged out and sends clicks to LoginActivity.
	 */
	private String access_token;
	/**
	 * The activity is passed in directly; a fragment rebuilt by the system uses the no-argument
	 * constructor and takes its activity in onCreateView.
	 */
	public DollaVpFragmentOne(Activity mContext) {
		this.mContext = mContext;
	}

	/**
	 * Used when the system recreates the fragment; mContext is filled in onCreateView.
	 */
	public DollaVpFragmentOne() {
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dollavpfragmentone, null); 
		mContext = getActivity();
		// Read once here and again in onResume, so each click uses the value from the latest of
		// the two.
		access_token = AppFlag.getAccess_token();
		qiandao = (ImageView) v.findViewById(R.id.qiandao);
		guaka = (ImageView) v.findViewById(R.id.guaka);
		haoli = (ImageView) v.findViewById(R.id.haoli);
		zhuanpan = (ImageView) v.findViewById(R.id.zhuanpan);
		
		return v;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		// Runs before super, which works because onCreateView has already set the four views.
		listener();
		super.onActivityCreated(savedInstanceState);
	}

	private void listener() {
		qiandao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!SomeUtil.isFastClick()) {
					if (access_token != null) {
						Intent intent = new Intent(getActivity(),WebActivity.class);
						// The token is appended after an ampersand to the sign-in page URL.
						intent.putExtra("url", HttpUrl.qiandao + "&access_token="+ access_token);
						startActivity(intent);
						mContext.getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
					} else {
						Intent intent = new Intent(getActivity(),LoginActivity.class);
						// Login gets the URL without a token, plus isweb set to 0.
						intent.putExtra("url", HttpUrl.qiandao);
						intent.putExtra("isweb",0);
						startActivity(intent);
						mContext.getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
					}
				}
				
			}
		});

		// Same flow as the first button, with HttpUrl.guaka.
		guaka.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!SomeUtil.isFastClick()) {
					if (access_token != null) {
						Intent intent = new Intent(getActivity(),WebActivity.class);
						intent.putExtra("url", HttpUrl.guaka + "&access_token="+ access_token);
						startActivity(intent);
						mContext.getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
					} else {
						Intent intent = new Intent(getActivity(),LoginActivity.class);
						intent.putExtra("url", HttpUrl.guaka);
						intent.putExtra("isweb",0);
						startActivity(intent);
						mContext.getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
					}
				}
				
			}
		});
		
		// Same flow again, with HttpUrl.zhuanpan.
		zhuanpan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!SomeUtil.isFastClick()) {
					if (access_token != null) {
						Intent intent = new Intent(getActivity(),WebActivity.class);
						intent.putExtra("url", HttpUrl.zhuanpan + "&access_token="+ access_token);
						startActivity(intent);
						mContext.getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
					} else {
						Intent intent = new Intent(getActivity(),LoginActivity.class);
						intent.putExtra("url", HttpUrl.zhuanpan);
						intent.putExtra("isweb",0);
						startActivity(intent);
						mContext.getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
					}
				}
				
			}
		});
		
		// Unlike the other three, this button opens a native screen with no URL.
		haoli.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!SomeUtil.isFastClick()) {
					if (access_token != null) {
						Intent intent = new Intent(getActivity(),JiFenActivity.class);
						startActivity(intent);
						mContext.getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
					} else {
						Intent intent = new Intent(getActivity(),LoginActivity.class);
						// Login receives SomeFlagCode.JIFEN instead of a URL.
						intent.putExtra("flag", SomeFlagCode.JIFEN);
						startActivity(intent);
						mContext.getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
					}
				}
				
			}
		});

	}

	public void onResume() {
		super.onResume();
		// Picks up a token saved while another screen was in front, so the next click after login
		// skips LoginActivity.
		access_token = AppFlag.getAccess_token();
	}

}
