package com.rp.repai.utils.lib.app;

import android.os.Bundle;

import com.rp.repai.application.BasicActivity;

/**
 * An activity whose content a swipe from the left edge pushes away, finishing the activity
 * (SwipeBackLayout).
 */
public class SwipeBackActivity extends BasicActivity implements SwipeBackActivityBase {

	private SwipeBackLayout mSwipeBackLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here so getSwipeBackLayout() and setSwipeBackEnable() work from the subclass's
		// onCreate. It is only attached in onPostCreate.
		mSwipeBackLayout = new SwipeBackLayout(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The subclass's onCreate has set the content by now.
		mSwipeBackLayout.attachToActivity(this);
	}

	@Override
	public SwipeBackLayout getSwipeBackLayout() {
		return mSwipeBackLayout;
	}

	@Override
	public void setSwipeBackEnable(boolean enable) {
		mSwipeBackLayout.setEnableGesture(enable);
	}

	@Override
	public void scrollToFinishActivity() {
		mSwipeBackLayout.scrollToFinishActivity();
	}
}
