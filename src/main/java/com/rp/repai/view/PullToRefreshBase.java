/*
 * Places a header above a scrollable child and runs a small state machine from touch events.
 * onInterceptTouchEvent watches each gesture until it becomes a downward pull the child can no
 * longer follow. From then on, onTouchEvent scrolls this layout by half the finger's travel and
 * switches between PULL_TO_REFRESH and RELEASE_TO_REFRESH. On release past the header height it
 * enters REFRESHING, holds the header open and calls the listener. Otherwise, or later when the
 * caller calls onRefreshComplete, it goes back to RESET at scroll 0. Each state change goes
 * through setState, which also updates the header's label.
 */
package com.rp.repai.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds a scrollable view (mRefreshableView) under a loading header. Pulling the view down from its
 * top shows the header; letting go once the pull passes the header's height starts a refresh,
 * reported to OnRefreshListener2.onPullDownToRefresh, and the header stays until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Only one mode exists. Until setMode is called with it, mMode is null and
	 * onInterceptTouchEvent takes no pull.
	 */
	public static enum Mode {
		PULL_DOWN_TO_REFRESH
	}

	/**
	 * This class calls only onPullDownToRefresh.
	 */
	public static interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * The states in the order a pull moves through them. mState and the header's own mState each
	 * hold one of these.
	 */
	static final int RESET = 0, PULL_TO_REFRESH = 1, RELEASE_TO_REFRESH = 2, REFRESHING = 3;
	/** The header moves half as far as the finger. */
	private static final float FRICTION = 2.0f;

	public T mRefreshableView;
	final LoadingLayout mHeader;
	int mState = RESET;
	/**
	 * 60dp in pixels. It is both the header's height and the pull distance, after friction, needed
	 * to arm a refresh.
	 */
	private final int mHeaderHeight;
	private final int mTouchSlop;
	private Mode mMode;
	private OnRefreshListener2<T> mOnRefreshListener;
	private float mDownX, mDownY;
	private boolean mBeingDragged;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);
		// The header sits just above the top edge; a pull scrolls it into view.
		mHeader = new LoadingLayout(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
		// The negative top margin lifts the header's full height above this layout's top. At
		// scrollY 0 it is hidden, and at scrollY -mHeaderHeight it is fully shown.
		lp.topMargin = -mHeaderHeight;
		addView(mHeader, lp);
		// This runs inside the base constructor, so a subclass's own fields are not yet
		// initialized when createRefreshableView is called.
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener = listener;
	}

	public void onRefreshComplete() {
		setState(RESET);
		// scrollTo moves back at once, with no animation.
		scrollTo(0, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While refreshing, every touch goes to the child, so the list can still scroll while the
		// header stays open.
		if (mMode != Mode.PULL_DOWN_TO_REFRESH || mState == REFRESHING) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mBeingDragged = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mBeingDragged) {
			float dy = ev.getY() - mDownY;
			// A move becomes a pull only when it is past the touch slop, goes more down than
			// across, and the child is already at its top. For example, with a 16px slop, a move
			// of 20px down and 5px across with the list at its top starts a drag. Once set,
			// mBeingDragged stays true until the next down or a release.
			mBeingDragged = dy > mTouchSlop && dy > Math.abs(ev.getX() - mDownX)
					&& !mRefreshableView.canScrollVertically(-1);
		}
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A touch that reaches here without a drag, such as a down no child took, is refused.
		if (!mBeingDragged) {
			return false;
		}
		// The travel since the down is halved and clamped at 0, so dragging back above the start
		// point leaves the header closed. For example, 150px of travel gives a pull of 75.
		int pull = Math.max(0, Math.round((ev.getY() - mDownY) / FRICTION));
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			scrollTo(0, -pull);
			// At density 2 the header is 120px, so finger travel beyond about 240px arms the
			// refresh. Moving back below that disarms it again.
			setState(pull > mHeaderHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mBeingDragged = false;
			// With no listener set, an armed pull resets instead of entering REFRESHING.
			if (mState == RELEASE_TO_REFRESH && mOnRefreshListener != null) {
				setState(REFRESHING);
				// Snaps to exactly the header's height and holds it open until onRefreshComplete.
				scrollTo(0, -mHeaderHeight);
				mOnRefreshListener.onPullDownToRefresh(this);
			} else {
				onRefreshComplete();
			}
			break;
		}
		return true;
	}

	private void setState(int state) {
		mState = state;
		mHeader.show(state);
	}

	/** The header: an icon and the label of the pull's state, with an optional last-updated line. */
	static class LoadingLayout extends LinearLayout implements ILoadingLayout {
		final TextView mLabel;
		private final TextView mSubLabel;
		private final ImageView mImage;
		/**
		 * Default labels. Each setter stores its text and then re-shows the current state, so a
		 * header that is already visible updates at once.
		 */
		private CharSequence mPullLabel = "下拉刷新";
		private CharSequence mReleaseLabel = "松开刷新";
		private CharSequence mRefreshingLabel = "正在刷新...";
		/**
		 * A copy of the outer state, kept so the label setters can redraw the right text.
		 */
		private int mState = RESET;

		LoadingLayout(Context context) {
			super(context);
			setGravity(Gravity.CENTER);
			mImage = new ImageView(context);
			addView(mImage);
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(VERTICAL);
			texts.setGravity(Gravity.CENTER_HORIZONTAL);
			mLabel = new TextView(context);
			mSubLabel = new TextView(context);
			mSubLabel.setVisibility(GONE);
			texts.addView(mLabel);
			texts.addView(mSubLabel);
			addView(texts);
			show(RESET);
		}

		void show(int state) {
			mState = state;
			// RESET and PULL_TO_REFRESH both show the pull label.
			mLabel.setText(state == REFRESHING ? mRefreshingLabel
					: state == RELEASE_TO_REFRESH ? mReleaseLabel : mPullLabel);
		}

		public void setLastUpdatedLabel(CharSequence label) {
			mSubLabel.setText(label);
			// A null or empty label hides the line with GONE, so it takes no space.
			mSubLabel.setVisibility(label == null || label.length() == 0 ? GONE : VISIBLE);
		}

		public void setLoadingDrawable(Drawable drawable) {
			mImage.setImageDrawable(drawable);
		}

		public void setPullLabel(CharSequence pullLabel) {
			mPullLabel = pullLabel;
			show(mState);
		}

		public void setRefreshingLabel(CharSequence refreshingLabel) {
			mRefreshingLabel = refreshingLabel;
			show(mState);
		}

		public void setReleaseLabel(CharSequence releaseLabel) {
			mReleaseLabel = releaseLabel;
			show(mState);
		}

		public void setTextTypeface(Typeface tf) {
			mLabel.setTypeface(tf);
			mSubLabel.setTypeface(tf);
		}
	}
}
