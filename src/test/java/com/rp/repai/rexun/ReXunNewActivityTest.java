/*
 * Tests ReXunNewActivity: its two title headers and ViewPager, the categories grid, the scenes
 * page and the message control with its unread badge. It also holds shown and opened, which
 * ReXunActivityTest imports. shown walks a view tree and names each matching ImageView's picture
 * by its pixel colour through SEED_IMAGES. opened takes the next started intent and checks which
 * class it targets. host keeps the controller in tab so a test can drive later lifecycle steps
 * itself. logOut clears the access token after each test because one test signs in.
 */
package com.rp.repai.rexun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.repai.hulala.R;
import com.rp.repai.FenLeiActivity;
import com.rp.repai.FenleiItemActivity;
import com.rp.repai.LoginActivity;
import com.rp.repai.PersionCenterActivity;
import com.rp.repai.ReXunNewActivity;
import com.rp.repai.TestSupport;
import com.rp.repai.server.StubServer;
import com.rp.repai.util.AppFlag;
import com.rp.repai.util.HttpUrl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReXunNewActivityTest {

	private final StubServer server = TestSupport.server();
	/**
	 * Set by host. The message test uses it to pause, resume and finally destroy the same
	 * activity.
	 */
	private ActivityController<ReXunNewActivity> tab;

	@After
	public void logOut() {
		// Undoes the sign-in made in the message test, so the next test starts signed out.
		AppFlag.setAccess_token(null);
	}

	/** The tab, hosted as the tab bar hosts it (a parent activity). */
	private ReXunNewActivity host() {
		tab = Robolectric.buildActivity(ReXunNewActivity.class).create();
		// The parent is set between create and start, as in ReXunActivityTest.open, so the tab
		// behaves as it does inside the tab bar.
		shadowOf(tab.get()).setParent(Robolectric.buildActivity(Activity.class).setup().get());
		return tab.start().postCreate(null).resume().visible().get();
	}

	/**
	 * Keys are ARGB colours as ints, matched against TestSupport.pixel results. A colour missing
	 * from the map gives null.
	 */
	private static final Map<Integer, String> SEED_IMAGES = Map.of(0xffe53935, "red", 0xfffdd835, "yellow",
			0xff43a047, "green", 0xff1e88e5, "blue", 0xff8e24aa, "purple", 0xffec407a, "pink", 0xfffb8c00, "orange",
			0xffc62828, "banner_red", 0xff1565c0, "banner_blue");

	/** The seed images (by colour) that the ImageViews with these ids under root show, in layout order. */
	static List<String> shown(View root, Integer... ids) {
		List<String> out = new ArrayList<String>();
		// Only ImageViews whose id is among ids are counted. Other groups are searched
		// depth-first, so the list follows layout order.
		if (root instanceof ImageView && Arrays.asList(ids).contains(root.getId())) {
			int pixel = TestSupport.pixel((ImageView) root);
			// A pixel of 0 means nothing is drawn there. It is recorded as null, so a blank slot
			// still keeps its place in the list.
			out.add(pixel != 0 ? SEED_IMAGES.get(pixel) : null);
		} else if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				out.addAll(shown(((ViewGroup) root).getChildAt(i), ids));
		return out;
	}

	static Intent opened(Activity a, Class<?> screen) {
		// getNextStartedActivity takes the intent off Robolectric's queue, so each call sees the
		// next start. If nothing was started it returns null, and the next line then throws.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** The marked title's colour, the other's, and whether each underline shows. */
	private static String header(Activity a) {
		// Builds a string such as "ffbf4042 ff878787 true false": the two titles' text colours in
		// hex, then whether each underline is shown.
		return Integer.toHexString(((TextView) a.findViewById(R.id.title_tv0)).getCurrentTextColor()) + " "
				+ Integer.toHexString(((TextView) a.findViewById(R.id.title_tv1)).getCurrentTextColor()) + " "
				+ a.findViewById(R.id.view1).isShown() + " " + a.findViewById(R.id.view2).isShown();
	}

	private static void swipe(View v, float x0, float x1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, 100, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x1, 100, 0));
		// Idling for a second lets the pager's settling scroll finish before its current item is
		// read.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	@Test
	public void theTitlesAndASwipeSwitchPages() {
		ReXunNewActivity a = host();
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewPager);
		// In each string the marked title's colour comes first, so the two colour values trade
		// places between the pages.
		String first = "ffbf4042 ff878787 true false", second = "ff878787 ffbf4042 false true";
		assertEquals(first, header(a));
		TestSupport.tap(a.findViewById(R.id.title_tv1));
		assertEquals(1, pager.getCurrentItem());
		assertEquals(second, header(a));
		// Dragging rightward returns to page 0, and the reverse drag below goes to page 1.
		swipe(pager, 40, 280);
		assertEquals(0, pager.getCurrentItem());
		assertEquals(first, header(a));
		swipe(pager, 280, 40);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(second, header(a));
		TestSupport.tap(a.findViewById(R.id.title_tv0));
		assertEquals(0, pager.getCurrentItem());
		assertEquals(first, header(a));
	}

	@Test
	public void theCategoriesPageShowsTheCategoriesAndOneOpensItsPage() {
		ReXunNewActivity a = host();
		View grid = a.findViewById(R.id.gridView);
		TestSupport.waitUntil(() -> shown(grid, R.id.imageView1)
				.equals(List.of("red", "yellow", "green", "blue", "purple", "pink", "orange", "yellow")));
		// Child 1 is the second category. Its cid 3 appears in the URL and is also passed as its
		// own extra.
		TestSupport.tap(((ViewGroup) grid).getChildAt(1).findViewById(R.id.imageView1));
		Intent open = opened(a, FenLeiActivity.class);
		assertEquals(server.url("category?cid=3") + HttpUrl.mainFix, open.getStringExtra("url"));
		assertEquals("3", open.getStringExtra("cid"));
		// Child 7 is the eighth tile.
		TestSupport.tap(((ViewGroup) grid).getChildAt(7).findViewById(R.id.imageView1)); // a web page: login first
		open = opened(a, LoginActivity.class);
		assertEquals(server.url("page/topic?id=new") + HttpUrl.mainFix, open.getStringExtra("url"));
		// isweb is read with a default of -1, so a missing extra fails instead of passing as 0.
		assertEquals(0, open.getIntExtra("isweb", -1));
	}

	@Test
	public void theScenesPageShowsItsPicturesAndLabelsAndOneOpensItsProducts() {
		ReXunNewActivity a = host();
		TestSupport.tap(a.findViewById(R.id.title_tv1));
		View labels = a.findViewById(R.id.view_wordwrap);
		// Ten slots in layout order: two banner pictures, two rows of three pictures, then two
		// more.
		TestSupport.waitUntil(() -> shown(a.findViewById(android.R.id.content), R.id.iv0_0, R.id.iv0_1, R.id.ll0_iv0,
				R.id.ll0_iv1, R.id.ll0_iv2, R.id.ll1_iv0, R.id.ll1_iv1, R.id.ll1_iv2, R.id.iv1_0, R.id.iv1_1)
				.equals(List.of("banner_red", "banner_blue", "pink", "yellow", "green", "blue", "purple", "red", "blue", "green")));
		assertEquals("#  宝宝用品|#  出游装备|#  周末阅读|#  新品尝鲜|", TestSupport.texts(labels));
		Fragment scenes = ((FragmentStatePagerAdapter) ((ViewPager) a.findViewById(R.id.viewPager)).getAdapter()).getItem(1);
		a.getSupportFragmentManager().beginTransaction().detach(scenes).commit(); // its view goes, then comes back
		// Running the detach right away ensures the attach below finds the fragment detached. The
		// labels must then be the same after the view is rebuilt, with none doubled.
		a.getSupportFragmentManager().executePendingTransactions();
		a.getSupportFragmentManager().beginTransaction().attach(scenes).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		// The progress layout going away marks the end of the reload.
		TestSupport.waitUntil(() -> !a.findViewById(R.id.pblayout).isShown());
		assertEquals("#  宝宝用品|#  出游装备|#  周末阅读|#  新品尝鲜|", TestSupport.texts(labels));

		// The second picture of the first row; the titled product list it opens is checked below
		// by building that screen.
		TestSupport.tap(a.findViewById(R.id.ll0_iv1));
		Intent open = opened(a, FenleiItemActivity.class);
		assertEquals("居家好物", open.getStringExtra("title"));
		// Builds the started screen from the captured intent to check that its list loads from the
		// URL it was given.
		FenleiItemActivity items = Robolectric.buildActivity(FenleiItemActivity.class, open).setup().get();
		TestSupport.waitUntil(() -> TestSupport.texts(items.findViewById(R.id.pcListView)).matches(".*香薰蜡烛.*懒人沙发.*"));
		assertEquals("居家好物", ((TextView) items.findViewById(R.id.title)).getText().toString());

		TestSupport.tapText(labels, "#  周末阅读");
		open = opened(a, FenleiItemActivity.class);
		assertEquals("周末阅读", open.getStringExtra("title"));
		// Unlike the category URLs above, this one has no HttpUrl.mainFix suffix.
		assertEquals(server.url("itemlist?cid=9-1"), open.getStringExtra("url"));
	}

	@Test
	public void theMessageControlShowsTheUnreadCountAndOpensTheMessagesOrLogin() {
		ReXunNewActivity a = host();
		View badge = a.findViewById(R.id.rightNumLayout);
		// While signed out, the badge is gone entirely.
		assertEquals(View.GONE, badge.getVisibility());
		TestSupport.tap(a.findViewById(R.id.mCLayout));
		// The flag is read with a default of 0, so a missing extra fails.
		assertEquals(4006, opened(a, LoginActivity.class).getIntExtra("flag", 0));

		TestSupport.signIn("13800000001", "abc123");
		// Pausing and resuming makes the tab run its resume work again after the sign-in, after
		// which the badge shows this account's count of 3.
		tab.pause().resume();
		TestSupport.waitUntil(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("3", ((TextView) a.findViewById(R.id.rightNum)).getText().toString());
		TestSupport.tap(a.findViewById(R.id.mCLayout));
		opened(a, PersionCenterActivity.class);

		// Reads the activity's receiver by field name before destroy, so it can be looked for
		// afterwards.
		BroadcastReceiver receiver = ReflectionHelpers.getField(a, "myBroadcastReceiver");
		tab.pause().stop().destroy(); // closed: it no longer listens for the badge's broadcast
		// Robolectric's shadow application keeps the registered receivers. After destroy, this one
		// must not be among those that match "myaction".
		assertFalse(shadowOf(a.getApplication()).getReceiversForIntent(new Intent("myaction")).contains(receiver));
	}
}
