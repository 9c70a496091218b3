package com.rp.repai.xrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds one scrollable view (declared inside it in XML). Pulling that view down from its top shows a
 * header; letting go past the header's height calls onRefresh, and the header stays until
 * stopRefresh(). With pull-load enabled, pulling up from its bottom does the same with a footer,
 * onLoadMore and stopLoadMore(). Every release of a pull is reported to onRelease with the pull's
 * offset (above 0 down, below 0 up).
 */
public class XRefreshView extends LinearLayout {

	/**
	 * onRelease comes on every release of a pull, before onRefresh or onLoadMore, and also when
	 * the pull was too short or no listener is set.
	 */
	public interface XRefreshViewListener {
		public void onRefresh();

		public void onLoadMore();

		public void onRelease(float direction);
	}

	private final TextView mHeader;
	private TextView mFooter;
	private final int mHeight;
	private final int mTouchSlop;
	private boolean mPullLoadEnable = true;
	private XRefreshViewListener mListener;
	private float mDownX, mDownY;
	/** 1 while the view is pulled down, -1 while pulled up, 0 otherwise. */
	private int mPull;
	private boolean mBusy;

	public XRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeight = (int) (50 * getResources().getDisplayMetrics().density);
		mHeader = label("下拉刷新");
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mHeight);
		// The negative margin puts the header above the view's top edge; scrolling to -mHeight
		// brings it fully into view.
		lp.topMargin = -mHeight;
		addView(mHeader, lp);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Below the content, out of sight until a pull up scrolls it in.
		mFooter = label("上拉加载更多");
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, mHeight));
	}

	private TextView label(String text) {
		TextView tv = new TextView(getContext());
		tv.setGravity(Gravity.CENTER);
		tv.setText(text);
		return tv;
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
	}

	public void setXRefreshViewListener(XRefreshViewListener listener) {
		mListener = listener;
	}

	public void stopRefresh() {
		mHeader.setText("下拉刷新");
		stop();
	}

	public void stopLoadMore() {
		mFooter.setText("上拉加载更多");
		stop();
	}

	private void stop() {
		mBusy = false;
		scrollTo(0, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While a refresh or load is running, every touch goes to the content, so no new pull can
		// start until stop().
		if (mBusy) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mPull = 0;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mPull == 0) {
			float dy = ev.getY() - mDownY;
			// Child 0 is the header added in the constructor, so the content inflated inside this
			// view is child 1. The footer is added after it.
			View content = getChildAt(1);
			// Only a move past the touch slop that is more vertical than horizontal starts a pull.
			// Anything else is left to the content.
			if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(ev.getX() - mDownX)) {
				if (dy > 0 && !content.canScrollVertically(-1)) {
					mPull = 1;
				} else if (dy < 0 && mPullLoadEnable && !content.canScrollVertically(1)) {
					mPull = -1;
				}
			}
		}
		// Once a pull has started, this returns true for the rest of the gesture, so the remaining
		// events arrive at onTouchEvent.
		return mPull != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mPull == 0) {
			return false;
		}
		// The content moves half as far as the finger, and only in the pull's direction.
		int offset = Math.round((ev.getY() - mDownY) / 2);
		offset = mPull > 0 ? Math.max(0, offset) : Math.min(0, offset);
		boolean past = Math.abs(offset) > mHeight;
		TextView label = mPull > 0 ? mHeader : mFooter;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			scrollTo(0, -offset);
			label.setText(mPull > 0 ? (past ? "松开刷新" : "下拉刷新") : (past ? "松开加载更多" : "上拉加载更多"));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mListener != null) {
				mListener.onRelease(offset);
			}
			// Without a listener, a release past the header springs back like a short one.
			if (past && mListener != null) {
				mBusy = true;
				// A scrollY of -mHeight leaves the header exactly in view; +mHeight does the same
				// for the footer.
				scrollTo(0, -mPull * mHeight);
				label.setText(mPull > 0 ? "正在刷新..." : "正在加载...");
				if (mPull > 0) {
					mListener.onRefresh();
				} else {
					mListener.onLoadMore();
				}
			} else {
				scrollTo(0, 0);
			}
			// Later events of this gesture are ignored until the next ACTION_DOWN.
			mPull = 0;
			break;
		}
		return true;
	}
}
