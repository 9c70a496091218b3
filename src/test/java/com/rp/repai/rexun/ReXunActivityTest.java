/*
 * Checks that the ReXun screen shows the server's category images and its two-column market tiles,
 * and that tapping a tile starts the right activity. Images are named by colour through
 * ReXunNewActivityTest.shown, and started screens are read with its opened helper. The first test
 * only reads the seeded data. The other two change the server's seed, either the category array or
 * the market tile list, and put it back in a finally block, so the tests that follow see it as it
 * was.
 */
package com.rp.repai.rexun;

import static com.rp.repai.rexun.ReXunNewActivityTest.opened;
import static com.rp.repai.rexun.ReXunNewActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.repai.hulala.R;
import com.rp.repai.FenLeiActivity;
import com.rp.repai.ReXunActivity;
import com.rp.repai.ReXunFenLeiDetailActivity;
import com.rp.repai.TestSupport;
import com.rp.repai.server.StubServer;
import com.rp.repai.util.HttpUrl;
import com.rp.repai.view.PullToRefreshListView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Native graphics mode lets TestSupport.pixel read real drawn colours. The h900dp qualifier gives
 * a tall window, so more list rows are laid out at once.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h900dp")
public class ReXunActivityTest {

	/**
	 * The tests below change this object's seed and lists in place, so each change is undone in a
	 * finally block.
	 */
	private final StubServer server = TestSupport.server();

	/** The screen, hosted as the tab bar hosts it (a parent activity). */
	private static ReXunActivity open() {
		ActivityController<ReXunActivity> c = Robolectric.buildActivity(ReXunActivity.class).create();
		// setParent comes after create, so c.get() exists, and before start, so the activity
		// already has a parent when the later lifecycle steps run.
		shadowOf(c.get()).setParent(Robolectric.buildActivity(Activity.class).setup().get());
		return c.start().postCreate(null).resume().visible().get();
	}

	@Test
	public void showsItsCategoriesAndMarketTilesAndATileOpensItsPage() {
		ReXunActivity a = open();
		assertEquals("热寻", ((TextView) a.findViewById(R.id.titleText)).getText().toString());
		View screen = a.findViewById(android.R.id.content);
		// Eight category images in seed order; the last one repeats yellow.
		TestSupport.waitUntil(() -> shown(screen, R.id.imageView1)
				.equals(List.of("red", "yellow", "green", "blue", "purple", "pink", "orange", "yellow")));
		// With both ids, shown lists each row's left picture and then its right one, giving the
		// rows (orange, green) and (pink, purple).
		TestSupport.waitUntil(() -> shown(screen, R.id.leftImage, R.id.rightImage)
				.equals(List.of("orange", "green", "pink", "purple"))); // the first tile heads the list

		// findViewById returns the first match in the tree, so this taps the topmost right tile.
		// Its URL is the server path with HttpUrl.mainFix appended.
		TestSupport.tap(a.findViewById(R.id.rightImage));
		Intent open = opened(a, ReXunFenLeiDetailActivity.class);
		assertEquals(server.url("category?cid=5-1") + HttpUrl.mainFix, open.getStringExtra("url"));
		assertEquals("运动装备", open.getStringExtra("text"));
		// The topmost left tile starts FenLeiActivity rather than the detail screen, with its own
		// category URL.
		TestSupport.tap(a.findViewById(R.id.leftImage));
		assertEquals(server.url("category?cid=2") + HttpUrl.mainFix, opened(a, FenLeiActivity.class).getStringExtra("url"));
	}

	@Test
	public void withNoCategoriesTheMarketTilesStillShow() throws Exception {
		// The original array is kept so that the finally block can put the same object back.
		JSONArray categories = server.seed.getJSONArray("rexun_category");
		// The seed entry is swapped while holding the server's monitor, so the swap cannot
		// interleave with other code synchronized on the same server.
		synchronized (server) {
			server.seed.put("rexun_category", new JSONArray());
		}
		try {
			ReXunActivity a = open();
			// These are the same rows as in the first test, so an empty category array does not
			// stop the tiles from loading.
			TestSupport.waitUntil(() -> shown(a.findViewById(android.R.id.content), R.id.leftImage, R.id.rightImage)
					.equals(List.of("orange", "green", "pink", "purple")));
		} finally {
			synchronized (server) {
				server.seed.put("rexun_category", categories);
			}
		}
	}

	@Test
	public void anOddLastTileShowsNoPictureBesideItAfterAScroll() throws Exception {
		// The array is grown in place and trimmed back to its seeded length in the finally block.
		JSONArray tiles = server.list("rexun_market_camp");
		int seeded = tiles.length();
		for (int i = 0; i < 15; i++) // 19 tiles below the first
			tiles.put(new JSONObject(tiles.getJSONObject(1 + i % 4).toString()));
		try {
			ReXunActivity a = open();
			// Green is the first row's right picture, so this waits until the first rows have
			// loaded.
			TestSupport.waitUntil(() -> shown(a.findViewById(android.R.id.content), R.id.rightImage).contains("green"));
			ListView list = ((PullToRefreshListView) a.findViewById(R.id.mPullToRefreshListView)).getRefreshableView();
			for (int i = 0; i < 20; i++) // scrolled to the end, rows going off the top come back below
				list.scrollListBy(100);
			// Runs the layout and posted work left pending by the scrolling before any row is
			// read.
			ShadowLooper.idleMainLooper();
			// After scrolling to the end, the last child is the bottom visible row, which holds
			// the odd last tile.
			ImageView right = (ImageView) list.getChildAt(list.getChildCount() - 1).findViewById(R.id.rightImage);
			// The test passes if the right slot is hidden or draws nothing (pixel 0). A recycled
			// row must not keep the picture it showed for an earlier row.
			assertFalse(right.isShown() && TestSupport.pixel(right) != 0);
		} finally {
			while (tiles.length() > seeded)
				tiles.remove(seeded);
		}
	}
}
