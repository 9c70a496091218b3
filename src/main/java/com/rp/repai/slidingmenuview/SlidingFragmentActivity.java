package com.rp.repai.slidingmenuview;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * A FragmentActivity whose content lies in a SlidingMenu; setBehindContentView sets the menu's
 * layout. The menus are in the window, so findViewById (and fragment containers) reach their views.
 */
public class SlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu mSlidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The menu is created here, so setContentView and setBehindContentView work only after
		// super.onCreate.
		mSlidingMenu = new SlidingMenu(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		// The sliding menu is passed as the parent only for layout params and is not attached
		// here; setContent adds the view.
		mSlidingMenu.setContent(getLayoutInflater().inflate(layoutResID, mSlidingMenu, false));
		// The window content is the sliding menu, so findViewById reaches both the content and the
		// menus.
		super.setContentView(mSlidingMenu);
	}

	public void setBehindContentView(int layoutResID) {
		mSlidingMenu.setMenu(layoutResID);
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}
}
