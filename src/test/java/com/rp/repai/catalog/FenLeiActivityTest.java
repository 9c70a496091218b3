/*
 * Tests the category product screen against the stub server. It covers the popularity order, the
 * title and header images, and the extras a tapped product passes to WebActivity. It also covers a
 * list that fails to load, the list/grid switch that carries over to the next category opened,
 * pull-to-refresh once the cached answer is stale, and the back-to-top button. open returns only
 * after the first product title shows. Native graphics mode lets the tests read real pixel colours
 * from the loaded images.
 */
package com.rp.repai.catalog;

import static com.rp.repai.catalog.ProductLists.cellOf;
import static com.rp.repai.catalog.ProductLists.drag;
import static com.rp.repai.catalog.ProductLists.first;
import static com.rp.repai.catalog.ProductLists.list;
import static com.rp.repai.catalog.ProductLists.listLayout;
import static com.rp.repai.catalog.ProductLists.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.repai.hulala.R;
import com.rp.repai.FenLeiActivity;
import com.rp.repai.TestSupport;
import com.rp.repai.WebActivity;
import com.rp.repai.cache.FileDataCache;
import com.rp.repai.server.CatalogEndpoints;
import com.rp.repai.server.StubServer;
import com.rp.repai.util.AppFlag;
import com.rp.repai.util.HttpUrl;
import com.rp.repai.vo.ProductBean;

import java.io.File;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FenLeiActivityTest {

	/**
	 * The server object is shared through TestSupport. Tests that change its data do so under its
	 * lock and restore the data afterwards.
	 */
	private final StubServer server = TestSupport.server();

	@After
	public void logOut() {
		AppFlag.setAccess_token(null);
	}

	private FenLeiActivity open(String cid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FenLeiActivity.class)
				.putExtra("url", server.url("category?cid=" + cid)).putExtra("cid", cid);
		FenLeiActivity a = Robolectric.buildActivity(FenLeiActivity.class, intent).setup().get();
		// Products arrive asynchronously; waiting for a first title keeps tests from reading an
		// empty list.
		TestSupport.waitUntil(() -> first(list(a.getWindow().getDecorView())) != null);
		return a;
	}

	@Test
	public void showsTheCategorysImagesAndProductsAndAProductOpensItsPage() {
		String token = TestSupport.signIn("13800000001", "abc123");
		FenLeiActivity a = open("1");
		ListView lv = list(a.findViewById(android.R.id.content));
		assertEquals(List.of("高腰半身裙", "碎花长裙", "百褶短裙", "针织开衫"), titles(lv).subList(0, 4)); // by popularity
		ImageView title = (ImageView) a.findViewById(R.id.title), header = (ImageView) lv.findViewById(R.id.imageView1);
		// Each image is checked by the colour of one pixel. The images load asynchronously, so the
		// test waits until both colours match.
		TestSupport.waitUntil(() -> TestSupport.pixel(title) == Color.rgb(0xc6, 0x28, 0x28) && TestSupport.pixel(header) == Color.rgb(0x15, 0x65, 0xc0));

		TestSupport.tap(cellOf(lv, "碎花长裙"));
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		String page = server.url("page/item?id=5200102&from=app");
		// The page url is the product's item url, then HttpUrl.mainFix, then the signed-in user's
		// token.
		assertEquals(page + HttpUrl.mainFix + "&access_token=" + token, web.getStringExtra("url"));
		assertEquals("碎花长裙", web.getStringExtra("titleContent"));
		assertEquals("1", web.getStringExtra("rp_type"));
		assertEquals(server.img("orange"), web.getStringExtra("shareImg"));
		assertEquals("商品", web.getStringExtra("actStats"));
		// Each int extra defaults to 0, so the product of the three fails if any one of them is
		// missing.
		assertEquals(1, web.getIntExtra("flag", 0) * web.getIntExtra("goods", 0) * web.getIntExtra("chatflag", 0));
		ProductBean bean = (ProductBean) web.getSerializableExtra("bean");
		assertEquals("5200102", bean.getNum_iid());
		assertEquals("79.60", bean.getNow_price());
		// The bean keeps the bare page url, without the suffix or the token.
		assertEquals(page, bean.getItem_urls());
	}

	@Test
	public void aListThatCannotBeLoadedOnlyHidesTheSpinner() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FenLeiActivity.class)
				.putExtra("url", server.url("no-such-list"));
		FenLeiActivity a = Robolectric.buildActivity(FenLeiActivity.class, intent).setup().get();
		TestSupport.waitUntil(() -> a.findViewById(R.id.pbLayout).getVisibility() == View.GONE);
		// A failed load leaves no products and hides the layout switch button as well as the
		// spinner.
		assertEquals(List.of(), titles(list(a.findViewById(android.R.id.content))));
		assertEquals(View.GONE, a.findViewById(R.id.Ilbtn).getVisibility());
	}

	@Test
	public void theListGridSwitchIsKeptAndShowsTheOtherLayout() {
		FenLeiActivity a = open("1");
		ListView lv = list(a.findViewById(android.R.id.content));
		assertFalse(listLayout(lv)); // two products a line at first
		TestSupport.tap(a.findViewById(R.id.Ilbtn));
		assertTrue(listLayout(lv));
		assertEquals("高腰半身裙", first(lv));

		// The layout chosen on the previous screen carries over: a new screen for another category
		// starts in list layout, and a tap there switches back to the grid.
		FenLeiActivity again = open("2");
		assertTrue(listLayout(list(again.findViewById(android.R.id.content))));
		TestSupport.tap(again.findViewById(R.id.Ilbtn));
		assertFalse(listLayout(list(again.findViewById(android.R.id.content))));
	}

	@Test
	public void pullingDownReloadsAndTheTopButtonScrollsToTheTop() throws Exception {
		FenLeiActivity a = open("1");
		View pc = a.findViewById(R.id.pcListView);
		ListView lv = list(pc);
		JSONObject product = CatalogEndpoints.product(server, "5200107");
		// The server answers requests on other threads, so its data is changed under its lock.
		synchronized (server) {
			product.put("title", "高腰半身裙新款");
		}
		try {
			// some minutes later (the app answers from its copy of an answer for up to five minutes)
			File copy = new FileDataCache(a).getFile(server.url("category?cid=1"));
			// Backdating the cached file by ten minutes (600000 ms) puts it past the five-minute
			// limit, so the pull must fetch the list afresh.
			assertTrue(copy.setLastModified(copy.lastModified() - 10 * 60 * 1000));
			// Dragging from y 20 down to y 420 pulls the list down and starts the reload.
			drag(pc, 100, 20, 420);
			TestSupport.waitUntil(() -> "高腰半身裙新款".equals(first(lv)));
		} finally {
			// The title is restored even on failure, because the server data is shared with other
			// tests.
			synchronized (server) {
				product.put("title", "高腰半身裙");
			}
		}

		View top = a.findViewById(R.id.top);
		drag(pc, 100, 400, 20); // down the list
		drag(pc, 100, 400, 20);
		drag(pc, 100, 20, 320); // and back up a row or so: the button shows
		// After scrolling back up a little, the first visible position is still past 1, and the
		// top button is expected to be showing.
		assertTrue(lv.getFirstVisiblePosition() > 1);
		assertEquals(View.VISIBLE, top.getVisibility());
		TestSupport.tap(top);
		// Settling lets the scroll to the top finish before the position and the hidden button are
		// checked.
		ProductLists.settle();
		assertEquals(0, lv.getFirstVisiblePosition());
		assertEquals(View.INVISIBLE, top.getVisibility());
	}
}
