package com.rp.repai.utils.lib.app;

/**
 * Contract for an activity that can be closed by a swipe gesture.
 */
public interface SwipeBackActivityBase {

	/**
	 * @return the SwipeBackLayout associated with this activity.
	 */
	public abstract SwipeBackLayout getSwipeBackLayout();

	/**
	 * Sets whether or not enable swipeback
	 * 
	 * @param enable
	 *            value of EnableGesture
	 */
	public abstract void setSwipeBackEnable(boolean enable);

	/**
	 * Scroll out contentView and finish the activity
	 */
	public abstract void scrollToFinishActivity();
}
