/*
 * Drives each shared widget with synthetic touches and checks what a user would see: scroll
 * offsets, the current page, child positions, whether an activity finishes, and which listener
 * calls a gesture fires. Each test puts its widget into a plain activity with show. It then sends
 * gestures through drag, which dispatches a down, ten moves and an up and then drains the main
 * looper. Callbacks are recorded as strings in calls, so their order is checked by one assertion
 * on its string form. The sliding menu and swipe-back tests build their own activities instead.
 */
package com.rp.repai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rp.repai.myview.FlowGroupView;
import com.rp.repai.myview.MyViewPager;
import com.rp.repai.slidingmenuview.SlidingFragmentActivity;
import com.rp.repai.slidingmenuview.SlidingMenu;
import com.rp.repai.stickylistheaders.StickyListHeadersAdapter;
import com.rp.repai.stickylistheaders.StickyListHeadersListView;
import com.rp.repai.utils.lib.app.SwipeBackActivity;
import com.rp.repai.view.PullToRefreshBase;
import com.rp.repai.view.PullToRefreshListView;
import com.rp.repai.xrefreshview.XRefreshView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The shared widgets, driven by touches as a user drives them. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	/**
	 * Listener callbacks in the order they fire; JUnit makes a new instance for each test, so
	 * every test starts with this list empty.
	 */
	private final List<String> calls = new ArrayList<String>();
	/**
	 * Created, started and resumed with the test instance, to host whatever view show attaches.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private void show(View view) {
		// Setting the content view attaches the widget to a window, and idling the looper runs the
		// posted layout, so sizes and positions are real before any touch arrives.
		activity.setContentView(view);
		ShadowLooper.idleMainLooper();
	}

	/** A finger put down at (x0, y0), moved in steps to (x1, y1) and lifted. */
	private static void drag(View view, float x0, float y0, float x1, float y1) {
		// All events share this down time; each move comes 10 ms after the previous one and the up
		// 10 ms after the last move. For drag(v, 100, 20, 100, 220) the finger goes down at y 20
		// and steps 20 px at a time to y 220.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
					x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x1, y1, 0));
		// Runs whatever the gesture posted, such as delayed clicks or scroll settling, before the
		// caller asserts.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void pullPastTheHeaderRefreshesUntilComplete() {
		PullToRefreshListView ptr = new PullToRefreshListView(activity, null);
		ptr.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "a", "b", "c" }));
		ptr.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls.add("down");
			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls.add("up");
			}
		});
		show(ptr);

		drag(ptr, 100, 20, 100, 100); // 40 px of pull: less than the 60 px header
		assertEquals(0, ptr.getScrollY());
		assertTrue(calls.isEmpty());

		// 200 px of finger gives 100 px of pull at the same ratio as the first drag, past the 60
		// px header.
		drag(ptr, 100, 20, 100, 220);
		assertEquals("[down]", calls.toString());
		assertEquals(-60, ptr.getScrollY()); // the header stays in view while refreshing
		ptr.onRefreshComplete();
		assertEquals(0, ptr.getScrollY());
	}

	@Test
	public void xRefreshViewPullRefreshesUntilStopped() {
		XRefreshView xrv = new XRefreshView(activity, null);
		// Built in code, the view never runs onFinishInflate, so it has no footer. The list
		// becomes child 1, after the header, which is where the view looks for its content. Being
		// empty, the list can scroll neither way, so both pulls start at once.
		xrv.addView(new ListView(activity), new ViewGroup.LayoutParams(-1, -1));
		// With load-more off, a pull up is never intercepted, so it can never reach the missing
		// footer.
		xrv.setPullLoadEnable(false);
		xrv.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
			public void onRefresh() {
				calls.add("refresh");
			}

			public void onLoadMore() {
				calls.add("more");
			}

			public void onRelease(float direction) {
				calls.add("release " + (direction > 0));
			}
		});
		show(xrv);

		// Since nothing intercepts it, this drag fires no onRelease either.
		drag(xrv, 100, 200, 100, 20); // up: load-more is off
		// The up lands 200 px below the down. Half of that, 100 px, is the release offset,
		// positive and past the header's height, so onRelease comes before onRefresh.
		drag(xrv, 100, 20, 100, 220);
		assertEquals("[release true, refresh]", calls.toString());
		// While refreshing, the view stays scrolled up by the header's height, which keeps the
		// header in view.
		assertTrue(xrv.getScrollY() < 0);
		xrv.stopRefresh();
		assertEquals(0, xrv.getScrollY());
	}

	@Test
	public void swipeFromTheLeftEdgeFinishesTheActivity() {
		SwipeBackActivity swiped = Robolectric.buildActivity(SwipeBackActivity.class).setup().get();
		View decor = swiped.getWindow().getDecorView();
		drag(decor, 100, 200, 300, 200); // not from the edge
		assertFalse(swiped.isFinishing());
		drag(decor, 5, 200, 60, 200); // from the edge, but too short
		assertFalse(swiped.isFinishing());
		// Only a drag that starts at the edge and goes far enough finishes the activity; the two
		// drags before show that neither condition is enough alone.
		drag(decor, 5, 200, 250, 200);
		assertTrue(swiped.isFinishing());
	}

	@Test
	public void viewPagerReportsATapButNotASwipe() {
		MyViewPager pager = new MyViewPager(activity, null);
		pager.setAdapter(new PagerAdapter() {
			public int getCount() {
				return 2;
			}

			public Object instantiateItem(ViewGroup container, int position) {
				View page = new TextView(container.getContext());
				container.addView(page);
				return page;
			}

			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		pager.setOnSingleTouchListener(new MyViewPager.OnSingleTouchListener() {
			public void onSingleTouch() {
				calls.add("tap");
			}
		});
		show(pager);

		// A 220 px swipe to the left turns to the second page, and the listener does not count it
		// as a tap.
		drag(pager, 250, 100, 30, 100);
		assertEquals(1, pager.getCurrentItem());
		assertTrue(calls.isEmpty());
		// A movement of 2 px across and 1 px down is small enough for the pager to report a tap.
		drag(pager, 150, 100, 152, 101);
		assertEquals("[tap]", calls.toString());
	}

	@Test
	public void flowGroupWrapsOverflowingChildrenHonouringMargins() {
		FlowGroupView flow = new FlowGroupView(activity, null);
		for (int i = 0; i < 3; i++) {
			MarginLayoutParams lp = new MarginLayoutParams(100, 40);
			lp.setMargins(15, 10, 15, 10);
			View chip = new View(activity);
			chip.setLayoutParams(lp);
			flow.addView(chip);
		}
		FrameLayout root = new FrameLayout(activity);
		// The width is fixed at 300, so the third chip wraps; -2 is wrap-content, so the height
		// comes from the flow group's own measuring.
		root.addView(flow, new FrameLayout.LayoutParams(300, -2));
		show(root);

		// Each chip takes 130 x 60 with its margins: two fit in 300, the third starts a new line.
		assertEquals("15,10 145,10 15,70", position(flow, 0) + " " + position(flow, 1) + " " + position(flow, 2));
		// Two lines of 60 px each give the 120 px wrap-content height.
		assertEquals(120, flow.getHeight());
	}

	/**
	 * A child's left and top edges as "left,top", relative to the group.
	 */
	private static String position(ViewGroup group, int i) {
		return group.getChildAt(i).getLeft() + "," + group.getChildAt(i).getTop();
	}

	/**
	 * Public and static so Robolectric can create it from its class. Right mode with a secondary
	 * menu puts simple_list_item_2 on the right, and the test finds that layout's text2 view.
	 */
	public static class MenuActivity extends SlidingFragmentActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(android.R.layout.simple_list_item_1);
			getSlidingMenu().setMode(SlidingMenu.RIGHT);
			getSlidingMenu().setBehindWidthRes(200);
			setBehindContentView(android.R.layout.simple_list_item_1);
			getSlidingMenu().setSecondaryMenu(android.R.layout.simple_list_item_2);
			getSlidingMenu().setRightBehindWidthRes(200);
		}
	}

	@Test
	public void slidingMenuToggleOpensTheModesMenuAndATapOnTheContentClosesIt() {
		MenuActivity menuActivity = Robolectric.buildActivity(MenuActivity.class).setup().get();
		SlidingMenu menu = menuActivity.getSlidingMenu();
		menu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			public void onOpened() {
				calls.add("opened");
			}
		});
		menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
			public void onClosed() {
				calls.add("closed");
			}
		});
		View rightMenu = menuActivity.findViewById(android.R.id.text2); // found in the menu, as fragment containers are
		assertNotNull(rightMenu);
		// The content is the menu's last child; its translation shows how far the menu has opened.
		View content = menu.getChildAt(menu.getChildCount() - 1);
		content.setClickable(true); // a tap must close the menu, not reach the content

		menu.toggle();
		ShadowLooper.idleMainLooper();
		assertEquals("[opened]", calls.toString());
		// The content slides 200 px to the left to uncover the right menu.
		assertEquals(-200, content.getTranslationX(), 0);
		assertTrue(rightMenu.isShown());
		// The same start and end make a tap; x 60 lies on the part of the content still shown left
		// of the open menu.
		drag(menu, 60, 10, 60, 10); // a tap on the content, left of the right menu
		assertEquals("[opened, closed]", calls.toString());
		assertEquals(0, content.getTranslationX(), 0);
		assertFalse(rightMenu.isShown());
	}

	@Test
	public void stickyListReportsDataPositionsOfRowsUnderSectionHeaders() {
		StickyListHeadersListView list = new StickyListHeadersListView(activity, null);
		list.setAdapter(new Sections(activity));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				calls.add("item " + position);
			}
		});
		show(list);

		View third = list.getChildAt(2); // "c", the first row of the second section, under its header
		// Two children: the section header drawn above row c, and the row itself.
		assertEquals(2, ((ViewGroup) third).getChildCount());
		// A tap 5 px above the bottom lands on the row part rather than on its header.
		drag(list, 50, third.getBottom() - 5, 50, third.getBottom() - 5);
		// Moves the looper clock on a second so the list's delayed click handling runs.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// The listener gets 2, c's position in the data, even though a header shares c's list row.
		assertEquals("[item 2]", calls.toString());
	}

	/** Rows a, b in section 0 and c, d in section 1. */
	private static class Sections extends ArrayAdapter<String> implements StickyListHeadersAdapter {
		Sections(Activity activity) {
			super(activity, android.R.layout.simple_list_item_1, new String[] { "a", "b", "c", "d" });
		}

		/**
		 * A new header is built on every call and convertView is ignored; its text carries the
		 * section number.
		 */
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			TextView header = new TextView(getContext());
			header.setText("section " + getHeaderId(position));
			return header;
		}

		/**
		 * Positions 0 and 1 give header 0; positions 2 and 3 give header 1.
		 */
		public long getHeaderId(int position) {
			return position / 2;
		}
	}
}
