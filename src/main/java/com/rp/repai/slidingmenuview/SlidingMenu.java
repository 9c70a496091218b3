package com.rp.repai.slidingmenuview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A content view over two menus: the menu (left) and the secondary menu (right). toggle() opens the
 * menu of the mode's side by moving the content aside by that menu's width, or closes it, and
 * reports to the opened/closed listener. While a menu is open, a tap on the content closes it; in
 * TOUCHMODE_MARGIN a swipe that starts at the screen's margin on the mode's side opens it.
 */
public class SlidingMenu extends FrameLayout {

	/** setMode: toggle() opens the menu (left). */
	public static final int LEFT = 0;
	/** setMode: toggle() opens the secondary menu (right). */
	public static final int RIGHT = 1;
	/** setTouchModeAbove: a swipe from the margin opens the menu. */
	public static final int TOUCHMODE_MARGIN = 0;

	public interface OnOpenedListener {
		public void onOpened();
	}

	public interface OnClosedListener {
		public void onClosed();
	}

	private final int mMargin;
	private final int mTouchSlop;
	private View mContent, mMenu, mSecondaryMenu;
	private int mMenuWidth, mSecondaryMenuWidth, mShadowWidth;
	private Drawable mShadow, mSecondaryShadow;
	private int mMode = LEFT;
	private int mTouchMode = TOUCHMODE_MARGIN;
	private boolean mOpen;
	private OnOpenedListener mOnOpenedListener;
	private OnClosedListener mOnClosedListener;
	private float mDownX, mDownY;
	private boolean mOnContent, mAtMargin;

	public SlidingMenu(Context context) {
		super(context);
		// The margin is 48 dp in pixels. For example, density 2.0 gives 96 px.
		mMargin = (int) (48 * getResources().getDisplayMetrics().density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setContent(View content) {
		mContent = content;
		addView(content);
	}

	public void setMenu(int layoutResId) {
		// The menu takes the width known now; if none is set yet it is 0. A later
		// setBehindWidthRes resizes it through fit.
		mMenu = addMenu(layoutResId, mMenuWidth, Gravity.LEFT);
	}

	public void setSecondaryMenu(int layoutResId) {
		mSecondaryMenu = addMenu(layoutResId, mSecondaryMenuWidth, Gravity.RIGHT);
	}

	private View addMenu(int layoutResId, int width, int gravity) {
		View menu = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
		// The menu stays invisible until toggle() opens it. An invisible view does not draw or get
		// touches.
		menu.setVisibility(INVISIBLE);
		// Menus lie under the content.
		addView(menu, 0, new LayoutParams(width, LayoutParams.MATCH_PARENT, gravity));
		return menu;
	}

	/** The width of the menu, in pixels (its only caller passes a pixel width, not a dimen id). */
	public void setBehindWidthRes(int width) {
		mMenuWidth = width;
		// If the menu is not added yet, the stored width is used when it is.
		fit(mMenu, width);
	}

	/** The width of the secondary menu, in pixels (as setBehindWidthRes). */
	public void setRightBehindWidthRes(int width) {
		mSecondaryMenuWidth = width;
		fit(mSecondaryMenu, width);
	}

	private static void fit(View menu, int width) {
		if (menu != null) {
			menu.getLayoutParams().width = width;
			menu.requestLayout();
		}
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchMode = touchMode;
	}

	public void setShadowWidth(int width) {
		mShadowWidth = width;
	}

	public void setShadowDrawable(int resId) {
		mShadow = getResources().getDrawable(resId);
	}

	public void setSecondaryShadowDrawable(int resId) {
		mSecondaryShadow = getResources().getDrawable(resId);
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		mOnOpenedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		mOnClosedListener = listener;
	}

	public void toggle() {
		// Only the menu on the mode's side is shown or hidden.
		mOpen = !mOpen;
		(mMode == RIGHT ? mSecondaryMenu : mMenu).setVisibility(mOpen ? VISIBLE : INVISIBLE);
		// The content moves by that menu's width: right for the left menu, left for the right one.
		// For example, a menu width of 300 moves the content by +300 or -300 px.
		mContent.setTranslationX(mOpen ? (mMode == RIGHT ? -mSecondaryMenuWidth : mMenuWidth) : 0);
		// The view is redrawn so dispatchDraw draws or removes the shadow.
		invalidate();
		if (mOpen && mOnOpenedListener != null) {
			mOnOpenedListener.onOpened();
		} else if (!mOpen && mOnClosedListener != null) {
			mOnClosedListener.onClosed();
		}
	}

	/** The shadow of the open menu's side, along the content's edge. */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		Drawable shadow = mMode == RIGHT ? mSecondaryShadow : mShadow;
		if (mOpen && shadow != null) {
			// getLeft and getRight leave out translationX, so the translation is added to place
			// the shadow beside the content where it is drawn.
			int left = (int) (mContent.getTranslationX()
					+ (mMode == RIGHT ? mContent.getRight() : mContent.getLeft() - mShadowWidth));
			shadow.setBounds(left, mContent.getTop(), left + mShadowWidth, mContent.getBottom());
			shadow.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			// The content's visible left edge includes its translation.
			float contentLeft = mContent.getLeft() + mContent.getTranslationX();
			// A down on the moved content while a menu is open is taken from the children, so that
			// tap closes the menu instead of reaching them.
			mOnContent = mOpen && mDownX >= contentLeft && mDownX < contentLeft + mContent.getWidth();
			// A margin touch counts only while closed and in margin mode.
			mAtMargin = !mOpen && mTouchMode == TOUCHMODE_MARGIN
					&& (mMode == RIGHT ? mDownX > getWidth() - mMargin : mDownX < mMargin);
			// A down at the margin is not taken, so children still see it until a move qualifies
			// as opening.
			return mOnContent;
		}
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE && opening(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// On up, a gesture begun on the content closes the menu; a qualifying swipe from the
		// margin opens it.
		if (ev.getActionMasked() == MotionEvent.ACTION_UP && (mOnContent || opening(ev))) {
			toggle();
		}
		// Returning true keeps the rest of the gesture coming here.
		return mOnContent || mAtMargin;
	}

	/** A move from the margin toward the content, more across than down. */
	private boolean opening(MotionEvent ev) {
		float dx = mMode == RIGHT ? mDownX - ev.getX() : ev.getX() - mDownX;
		// The swipe must pass the touch slop and be wider than it is tall. For example, dx 30 with
		// dy 10 opens the menu when the slop is under 30.
		return mAtMargin && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
	}
}
