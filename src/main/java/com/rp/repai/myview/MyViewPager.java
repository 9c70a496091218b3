/*
 * Watches each touch gesture before the pager handles it and calls the listener when the gesture
 * ends as a tap. The events always go on to the pager as well, so paging is unchanged.
 */
package com.rp.repai.myview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A ViewPager that also reports a tap (a touch that ends where it began, within the touch slop) to
 * its OnSingleTouchListener; a swipe is not a tap.
 */
public class MyViewPager extends ViewPager {

	public interface OnSingleTouchListener {
		public void onSingleTouch();
	}

	private final int mTouchSlop;
	private OnSingleTouchListener mOnSingleTouchListener;
	private float mDownX, mDownY;
	private boolean mTap;

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnSingleTouchListener(OnSingleTouchListener listener) {
		mOnSingleTouchListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mTap = true;
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// Once the pointer strays past the slop on either axis, the gesture stops being a tap
			// for good, even if it comes back. With a 16 px slop, a down at x 100 and an up at 110
			// is a tap, but a move through 130 first is not.
			mTap = mTap && Math.abs(ev.getX() - mDownX) <= mTouchSlop
					&& Math.abs(ev.getY() - mDownY) <= mTouchSlop;
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && mTap && mOnSingleTouchListener != null) {
				mOnSingleTouchListener.onSingleTouch();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			mTap = false;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
