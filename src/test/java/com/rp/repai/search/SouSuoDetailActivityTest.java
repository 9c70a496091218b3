/*
 * Tests the search results screen. It covers products for the "data" term, the four sort controls
 * that reorder them, a late reply from an earlier sort being ignored, and the empty case falling
 * back to a top list. It also follows the search bar back to SouSuoActivity and checks which
 * screens close on a new search. Lists are found with ProductLists.list and checked with
 * ProductLists.shows. Two tests swap a server route and put the saved endpoint back in a finally
 * block.
 */
package com.rp.repai.search;

import static com.rp.repai.catalog.ProductLists.list;
import static com.rp.repai.catalog.ProductLists.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.repai.hulala.R;
import com.rp.repai.SouSuoActivity;
import com.rp.repai.SouSuoDetailActivity;
import com.rp.repai.TestSupport;
import com.rp.repai.server.StubServer;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SouSuoDetailActivityTest {

	private static SouSuoDetailActivity open(Intent intent) {
		return Robolectric.buildActivity(SouSuoDetailActivity.class, intent).setup().get();
	}

	private static SouSuoDetailActivity open(String term) {
		TestSupport.server();
		// The term goes in as the "data" extra, the same key that SouSuoActivity puts on the
		// intents it starts.
		return open(new Intent(RuntimeEnvironment.getApplication(), SouSuoDetailActivity.class).putExtra("data", term));
	}

	@Test
	public void showsTheProductsMatchingTheTermAndTheSortsReorderThem() {
		SouSuoDetailActivity a = open("包");
		ListView lv = list(a.getWindow().getDecorView());
		assertEquals("包", ((TextView) a.findViewById(R.id.searchEdit)).getText().toString());
		// Relevance order for 包, the same list the space and late-reply tests expect.
		shows(lv, "包胶哑铃", "手提包", "斜挎包", "运动腰包"); // best match first
		TestSupport.tap(a.findViewById(R.id.renqi));
		shows(lv, "帆布双肩包", "手提包", "运动腰包", "斜挎包");
		TestSupport.tap(a.findViewById(R.id.xiaoliang));
		shows(lv, "包胶哑铃", "长款钱包", "帆布双肩包", "运动腰包");
		TestSupport.tap(a.findViewById(R.id.jiage));
		shows(lv, "手提包", "帆布双肩包", "新品零食礼包", "斜挎包");
		// A second tap on jiage gives an order different from the first tap's, so this control has
		// two orders.
		TestSupport.tap(a.findViewById(R.id.jiage));
		shows(lv, "运动腰包", "长款钱包", "包胶哑铃", "斜挎包");
		assertEquals(View.GONE, a.findViewById(R.id.noResult).getVisibility());
	}

	@Test
	public void aTermWithASpaceFindsItsProducts() {
		// A trailing space gives the same products as "包".
		shows(list(open("包 ").getWindow().getDecorView()), "包胶哑铃", "手提包", "斜挎包", "运动腰包");
	}

	@Test
	public void aSortTappedWhileAnotherLoadsShowsItsOwnOrderOnly() throws Exception {
		SouSuoDetailActivity a = open("包");
		ListView lv = list(a.getWindow().getDecorView());
		shows(lv, "包胶哑铃", "手提包", "斜挎包", "运动腰包");
		StubServer s = TestSupport.server();
		Map<String, StubServer.RawEndpoint> routes = TestSupport.routes();
		StubServer.RawEndpoint search = routes.get("search");
		// Wraps the saved endpoint: only requests with sort=2 wait up to a second before being
		// answered in the usual way.
		s.onRaw("search", r -> {
			if ("2".equals(r.param("sort")))
				s.wait(1000); // popularity answers a second late
			return search.answer(r);
		});
		try {
			TestSupport.tap(a.findViewById(R.id.renqi));
			TestSupport.tap(a.findViewById(R.id.xiaoliang));
			// The xiaoliang order shows even though the renqi request was sent first and is still
			// held.
			shows(lv, "包胶哑铃", "长款钱包", "帆布双肩包", "运动腰包");
			Thread.sleep(1500); // the late popularity reply has come in by now
			// After the late reply has arrived, the list must still be in xiaoliang order, not
			// replaced by renqi's.
			shows(lv, "包胶哑铃", "长款钱包", "帆布双肩包", "运动腰包");
		} finally {
			routes.put("search", search);
		}
	}

	@Test
	public void aLayoutPickedWhileNothingIsShownIsIgnored() {
		Map<String, StubServer.RawEndpoint> routes = TestSupport.routes();
		StubServer.RawEndpoint top30 = routes.get("top30");
		TestSupport.server().on("top30", r -> "{\"list\":[]}"); // the top list is empty too
		try {
			SouSuoDetailActivity a = open("火星车");
			TestSupport.waitUntil(() -> a.findViewById(R.id.noResult).getVisibility() == View.VISIBLE);
			// liebiao opens a popup, and datu is tapped inside the most recent popup window.
			TestSupport.tap(a.findViewById(R.id.liebiao));
			TestSupport.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
					.findViewById(R.id.datu));
			// With no products shown, choosing a layout leaves the noResult view up.
			assertEquals(View.VISIBLE, a.findViewById(R.id.noResult).getVisibility());
		} finally {
			routes.put("top30", top30);
		}
	}

	@Test
	public void aTermThatMatchesNothingShowsNoResultAndTheTopList() {
		SouSuoDetailActivity a = open("火星车");
		ListView lv = list(a.getWindow().getDecorView());
		// With no match, the list is filled from the top30 route and noResult shows above it.
		shows(lv, "卸妆水", "polo衫"); // the most popular
		assertEquals(View.VISIBLE, a.findViewById(R.id.noResult).getVisibility());
		TestSupport.tap(a.findViewById(R.id.xiaoliang)); // the sorts now order the top list
		shows(lv, "学步鞋", "移动电源"); // the best sellers among them
	}

	@Test
	public void theSearchBarReopensTheSearchScreenWithTheTermAndANewSearchClosesTheOldScreens() {
		SouSuoActivity search = Searches.open("连衣裙", 0);
		Searches.send(search, "包");
		SouSuoDetailActivity results = open(Searches.results(search));
		// Opening the results is not enough; the search screen closes a moment later, so the test
		// waits for that.
		TestSupport.waitUntil(search::isFinishing); // a moment after the results show, the search screen closes

		TestSupport.tap(results.findViewById(R.id.searchEdit));
		Intent i = shadowOf(results).getNextStartedActivity();
		assertEquals(SouSuoActivity.class.getName(), i.getComponent().getClassName());
		SouSuoActivity again = Searches.open(i);
		// The term comes back as the field's text, not as a hint as with flag 0.
		assertEquals("包", ((TextView) again.findViewById(R.id.searchEdit)).getText().toString());

		Searches.send(again, "手提包");
		// When search is started from the results screen, no flag is passed. Both the old results
		// screen and this search screen finish.
		assertFalse(Searches.results(again).hasExtra("flag"));
		assertTrue(results.isFinishing() && again.isFinishing());
	}
}
