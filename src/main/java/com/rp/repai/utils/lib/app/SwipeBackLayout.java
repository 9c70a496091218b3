package com.rp.repai.utils.lib.app;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds an activity's window content. A drag that starts at the left edge moves the content right
 * with the finger; letting go past a third of the width finishes the activity, otherwise the
 * content moves back.
 */
public class SwipeBackLayout extends FrameLayout {

	/**
	 * The release point as a fraction of width: at 1080 px wide, letting go past 324 px finishes.
	 */
	private static final float FINISH_FRACTION = 0.3f;

	private final int mEdgeSize;
	private final int mTouchSlop;
	private Activity mActivity;
	private View mContent;
	private boolean mEnable = true;
	private boolean mEdgeDown, mDragging;
	private float mDownX, mDownY;

	public SwipeBackLayout(Context context) {
		super(context);
		// 20 dp. At density 3 a down must land within 60 px of the left edge.
		mEdgeSize = (int) (20 * getResources().getDisplayMetrics().density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setEnableGesture(boolean enable) {
		mEnable = enable;
	}

	/** Moves the window's content into this layout and this layout into the window. */
	public void attachToActivity(Activity activity) {
		mActivity = activity;
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		// Child 0 of the decor view holds the window content. This must run after setContentView.
		mContent = decor.getChildAt(0);
		// A view can have only one parent, so it is removed before addView, or addView throws.
		decor.removeView(mContent);
		addView(mContent);
		decor.addView(this);
	}

	public void scrollToFinishActivity() {
		// The content jumps off screen without animation before finish().
		mContent.setTranslationX(getWidth());
		mActivity.finish();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mEnable) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			// Only a down inside the edge strip can ever start a drag.
			mEdgeDown = mDownX < mEdgeSize;
			mDragging = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			startDrag(ev);
		}
		// Returning true takes the gesture from the children, which get ACTION_CANCEL.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mEnable) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// No child took a touch at the edge: follow it here.
			return mEdgeDown;
		case MotionEvent.ACTION_MOVE:
			if (startDrag(ev)) {
				// Clamped at 0, so moving left of the down point leaves the content in place.
				mContent.setTranslationX(Math.max(0, ev.getX() - mDownX));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// CANCEL always snaps back, even past the threshold.
			if (mDragging && ev.getActionMasked() == MotionEvent.ACTION_UP
					&& ev.getX() - mDownX > getWidth() * FINISH_FRACTION) {
				scrollToFinishActivity();
			} else {
				mContent.setTranslationX(0);
			}
			mDragging = false;
			return true;
		}
		return true;
	}

	/** A move that began at the edge and goes right, more across than down, is a drag. */
	private boolean startDrag(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		if (!mDragging) {
			// Once true it stays true until up, cancel or the next down. The move must exceed the
			// touch slop and be more horizontal than vertical.
			mDragging = mEdgeDown && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
		}
		return mDragging;
	}
}
