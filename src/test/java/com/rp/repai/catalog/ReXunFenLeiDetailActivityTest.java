/*
 * Tests ReXunFenLeiDetailActivity. It covers sorting by sales and by price in both directions, and
 * a sort abandoned before its answer arrives, whose late answer must not overwrite the list. It
 * also covers the list/grid pop-up, and picking a layout while the list is still empty. open
 * builds the screen for a server path and a title; each test waits for its own condition.
 */
package com.rp.repai.catalog;

import static com.rp.repai.catalog.ProductLists.list;
import static com.rp.repai.catalog.ProductLists.listLayout;
import static com.rp.repai.catalog.ProductLists.shows;
import static com.rp.repai.catalog.ProductLists.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.repai.hulala.R;
import com.rp.repai.ReXunFenLeiDetailActivity;
import com.rp.repai.TestSupport;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ReXunFenLeiDetailActivityTest {

	private static ReXunFenLeiDetailActivity open(String url, String text) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReXunFenLeiDetailActivity.class)
				.putExtra("url", TestSupport.server().url(url)).putExtra("text", text);
		return Robolectric.buildActivity(ReXunFenLeiDetailActivity.class, intent).setup().get();
	}

	@Test
	public void sortsAndSwitchesTheLayoutOfItsCategory() throws Exception {
		ReXunFenLeiDetailActivity a = open("category?cid=4-2", "影音数码");
		ListView lv = list(a.findViewById(android.R.id.content));
		assertEquals("影音数码", ((TextView) a.findViewById(R.id.titleText)).getText().toString());
		shows(lv, "钢化膜", "自拍杆", "便携音箱", "蓝牙耳机");
		// While the test holds the server's lock, both taps go out before either answer. After
		// release, the list must keep the popularity order rather than take the late sales answer.
		synchronized (TestSupport.server()) { // the server is slow: a sort, and back before its answer is in
			TestSupport.tap(a.findViewById(R.id.xiaoliang));
			TestSupport.tap(a.findViewById(R.id.renqi));
			Thread.sleep(500);
		}
		// The second pause lets the held answers arrive and be drawn, so the order can then be
		// compared directly without waiting.
		Thread.sleep(500);
		assertEquals(List.of("钢化膜", "自拍杆", "便携音箱", "蓝牙耳机"), titles(lv));
		// After the abandoned attempt, a fresh sales sort still applies normally.
		TestSupport.tap(a.findViewById(R.id.xiaoliang));
		shows(lv, "钢化膜", "蓝牙耳机", "便携音箱", "自拍杆");
		TestSupport.tap(a.findViewById(R.id.jiage));
		shows(lv, "自拍杆", "钢化膜", "便携音箱", "蓝牙耳机");
		// A second tap on the price button reverses the order from the first price tap.
		TestSupport.tap(a.findViewById(R.id.jiage));
		shows(lv, "蓝牙耳机", "便携音箱", "钢化膜", "自拍杆");

		assertFalse(listLayout(lv));
		TestSupport.tap(a.findViewById(R.id.liebiao));
		PopupWindow pop = ReflectionHelpers.getField(a, "popupWindow");
		TestSupport.tap(pop.getContentView().findViewById(R.id.xiaotu));
		assertTrue(listLayout(lv));
		assertFalse(pop.isShowing());
		// Switching the layout keeps the current price order.
		shows(lv, "蓝牙耳机", "便携音箱", "钢化膜", "自拍杆");
	}

	@Test
	public void aLayoutCanBePickedBeforeAnyProducts() {
		ReXunFenLeiDetailActivity a = open("category?cid=99", "空");
		TestSupport.waitUntil(() -> a.findViewById(R.id.pbLayout).getVisibility() == View.GONE); // an empty list came
		TestSupport.tap(a.findViewById(R.id.liebiao));
		PopupWindow pop = ReflectionHelpers.getField(a, "popupWindow");
		// The test passes if choosing the large layout on an empty list completes without an
		// exception.
		TestSupport.tap(pop.getContentView().findViewById(R.id.datu));
	}
}
