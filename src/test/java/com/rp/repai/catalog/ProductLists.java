package com.rp.repai.catalog;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.repai.hulala.R;
import com.rp.repai.TestSupport;
import com.rp.repai.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;

/** What the product list screens show, and a finger's drag, for the catalog and search tests. */
public class ProductLists {

	/**
	 * Title views of the grid's left and right cells and of list rows. A row holds only some of
	 * them.
	 */
	private static final int[] NAMES = { R.id.leftName, R.id.rightName, R.id.tv1, R.id.tv12 };

	public static ListView list(View screen) {
		// The field is read directly, not through getRefreshableView.
		return ((PullToRefreshListView) screen.findViewById(R.id.pcListView)).mRefreshableView;
	}

	/** The product titles on screen, in order. */
	static List<String> titles(ListView list) {
		settle();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++)
			for (int id : NAMES) {
				TextView name = (TextView) list.getChildAt(i).findViewById(id);
				// Hidden cells and empty titles are skipped, so they are not counted as products.
				if (name != null && cell(name).getVisibility() == View.VISIBLE && name.length() > 0)
					out.add(name.getText().toString());
			}
		return out;
	}

	/** Waits until the list shows these products first. */
	public static void shows(ListView list, String... titles) {
		List<String> want = Arrays.asList(titles);
		TestSupport.waitUntil(() -> {
			List<String> t = titles(list);
			// More titles may follow the wanted ones.
			return t.size() >= want.size() && t.subList(0, want.size()).equals(want);
		});
	}

	static String first(ListView list) {
		List<String> t = titles(list);
		// null while the list shows no product.
		return t.isEmpty() ? null : t.get(0);
	}

	/** The cell (the tappable product block) showing this title. */
	static View cellOf(ListView list, String title) {
		settle();
		for (int i = 0; i < list.getChildCount(); i++)
			for (int id : NAMES) {
				TextView name = (TextView) list.getChildAt(i).findViewById(id);
				if (name != null && name.getText().toString().equals(title))
					return cell(name);
			}
		// Fails with the titles that are shown.
		throw new AssertionError(title + " not shown in " + titles(list));
	}

	/** Whether the rows on screen are the list layout (one product a line) or the grid (two a line). */
	static boolean listLayout(ListView list) {
		settle();
		// The last row is checked, as rows above it can be a header.
		return list.getChildAt(list.getChildCount() - 1).findViewById(R.id.ll) != null;
	}

	/** Lets the screen draw its next frame (layout runs then). */
	static void settle() {
		// 50 ms of main-looper time lets a frame be drawn.
		ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
	}

	private static View cell(View name) {
		View v = name;
		// name must sit inside one of these four blocks, because the walk has no other stop.
		while (v.getId() != R.id.ll && v.getId() != R.id.ll2 && v.getId() != R.id.leftLayout
				&& v.getId() != R.id.rightLayout)
			v = (View) v.getParent();
		return v;
	}

	/** A finger put down on view at (x, y0), moved in steps to y1 and lifted. */
	static void drag(View view, float x, float y0, float y1) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y0, 0));
		long t = down;
		for (int i = 1; i <= 10; i++) {
			t += 100;
			// Ten equal steps 100 ms apart, so from 20 to 420 each step moves 40.
			view.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10, 0));
		}
		// held still a moment before lifting, so the list does not fling on
		view.dispatchTouchEvent(MotionEvent.obtain(down, t + 300, MotionEvent.ACTION_MOVE, x, y1, 0));
		// Lifted 100 ms after the still hold.
		view.dispatchTouchEvent(MotionEvent.obtain(down, t + 400, MotionEvent.ACTION_UP, x, y1, 0));
		settle();
	}
}
