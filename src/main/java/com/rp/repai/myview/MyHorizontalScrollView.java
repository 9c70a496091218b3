/*
 * Forwards every change of scroll position to the one listener set on it, after the base class has
 * handled the change.
 */
package com.rp.repai.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.rp.repai.ShouyeActivity.HorizontalScrollViewListener;

/**
 * A HorizontalScrollView that reports each change of its scroll position to a listener.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	private HorizontalScrollViewListener scrollViewListener;

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(HorizontalScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		// Until a listener is set, only the base class sees the change.
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
