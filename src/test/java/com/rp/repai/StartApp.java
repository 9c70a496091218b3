package com.rp.repai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import com.repai.hulala.R;
import com.rp.repai.server.CatalogEndpoints;
import com.rp.repai.server.StubServer;
import com.rp.repai.view.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start (README): runs the app as the phone would, under Robolectric. The backend stand-in
 * starts, Robolectric creates the application from the manifest, the manifest's launcher activity
 * starts with its current tab hosted; once the home feed is in, this prints its products (title
 * and price) and saves screenshots to target/ (as opened, and scrolled to the products). As a
 * test: the feed shows the stand-in's products.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	/**
	 * Pairs of name and price view ids. A cell whose ids are not in a row's layout is skipped.
	 */
	private static final int[][] CELLS = { { R.id.leftName, R.id.leftNewPrice }, { R.id.rightName, R.id.rightNewPrice },
			{ R.id.tv1, R.id.tv3 }, { R.id.tv12, R.id.tv32 } };

	@Test
	public void start() throws Exception {
		StubServer server = TestSupport.server();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The launcher activity comes from the manifest, so the run follows whatever the manifest
		// declares.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
		launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
		// This must come before the activity starts, so that lists select no row.
		new Instrumentation().setInTouchMode(true); // as after the tap on the app's icon
		Activity app = Robolectric.buildActivity(cls, launch).setup().get();
		TabHost tabs = (TabHost) app.findViewById(R.id.th);
		// Robolectric's TabHost starts no tab activity, so the current tab's activity is hosted
		// here.
		Activity home = TestSupport.hostTab(app, tabs.getCurrentTabTag());

		PullToRefreshListView feed = (PullToRefreshListView) home.findViewById(R.id.mylv);
		// Waits for more than two rows, since the products start at row 2.
		TestSupport.waitUntil(() -> feed.mRefreshableView.getAdapter() != null && feed.mRefreshableView.getCount() > 2);
		List<String> products = shown(feed);
		System.out.println("Home (" + tabs.getCurrentTabTag() + " tab of " + cls.getSimpleName() + "): "
				+ products.size() + " products");
		for (String p : products)
			System.out.println("  " + p);

		// Gives background picture loads time to finish. shoot() then idles the looper so their
		// results are shown.
		Thread.sleep(1500); // the pictures arrive
		File top = shoot(app, "start.png");
		feed.setSelection(2); // the user scrolls down to the products
		File feedShot = shoot(app, "start-feed.png");
		System.out.println("Screenshots: " + top.getAbsolutePath() + " (as opened), " + feedShot.getAbsolutePath()
				+ " (scrolled to the products)");

		// the stand-in's first page by popularity; the first product's place in the grid holds the category block
		assertEquals(feed(server, "0", 1, 50), products);
		assertTrue(top.length() > 0 && feedShot.length() > 0);
	}

	/** The stand-in's products from..to-1 of a category by popularity, as the feed shows them. */
	public static List<String> feed(StubServer server, String cid, int from, int to) throws Exception {
		List<JSONObject> all = CatalogEndpoints.products(server, cid);
		all.sort(CatalogEndpoints.BY_HOT);
		List<String> out = new ArrayList<String>();
		// subList throws if the category has fewer than `to` products.
		for (JSONObject p : all.subList(from, to))
			out.add(p.getString("title") + "  ￥" + CatalogEndpoints.money(p.getDouble("price")));
		return out;
	}

	/** Draws the screen (the phone's size) into target/name. */
	private static File shoot(Activity app, String name) throws Exception {
		// Pending posted work is run before measuring. At w360dp-h640dp-xhdpi the screen is 720 x
		// 1280 px.
		ShadowLooper.idleMainLooper();
		View screen = app.getWindow().getDecorView();
		int w = screen.getResources().getDisplayMetrics().widthPixels, h = screen.getResources().getDisplayMetrics().heightPixels;
		screen.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, w, h);
		// Work posted during layout runs before the drawing.
		ShadowLooper.idleMainLooper();
		Bitmap shot = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		// The target directory must exist, or FileOutputStream throws.
		File png = new File("target", name);
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return png;
	}

	/** The feed's products as its rows show them: "title  ￥price". */
	public static List<String> shown(PullToRefreshListView feed) {
		List<String> out = new ArrayList<String>();
		ListAdapter rows = feed.mRefreshableView.getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			// A null convertView makes the adapter build a fresh row, leaving the list's own rows
			// untouched.
			View row = rows.getView(i, null, feed.mRefreshableView);
			for (int[] cell : CELLS) {
				TextView name = (TextView) row.findViewById(cell[0]);
				// A cell counts only if its name is non-empty and it and every parent up to the
				// row are VISIBLE.
				if (name != null && name.length() > 0 && shownIn(name, row))
					out.add(name.getText() + "  " + ((TextView) row.findViewById(cell[1])).getText());
			}
		}
		return out;
	}

	private static boolean shownIn(View v, View row) {
		// v must lie under row; the walk stops at row.
		for (; v != row; v = (View) v.getParent())
			if (v.getVisibility() != View.VISIBLE)
				return false;
		return true;
	}
}
