/*
 * Tests the generic product list screen in two roles. The first is the footprint list, built from
 * the product pages a user requested from the stub server. The second is a scene list. view
 * requests a product page with a token, the way the web view does, and the footprint list is
 * expected to reflect those visits for that token's user. open returns once the first product
 * title shows.
 */
package com.rp.repai.catalog;

import static com.rp.repai.catalog.ProductLists.cellOf;
import static com.rp.repai.catalog.ProductLists.first;
import static com.rp.repai.catalog.ProductLists.list;
import static com.rp.repai.catalog.ProductLists.titles;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.repai.hulala.R;
import com.rp.repai.FenleiItemActivity;
import com.rp.repai.TestSupport;
import com.rp.repai.WebActivity;
import com.rp.repai.server.AccountEndpoints;
import com.rp.repai.server.StubServer;
import com.rp.repai.util.AppFlag;
import com.rp.repai.util.HttpUrl;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FenleiItemActivityTest {

	private final StubServer server = TestSupport.server();

	@After
	public void logOut() {
		AppFlag.setAccess_token(null);
	}

	private FenleiItemActivity open(Intent intent) {
		FenleiItemActivity a = Robolectric.buildActivity(FenleiItemActivity.class, intent).setup().get();
		TestSupport.waitUntil(() -> first(list(a.findViewById(android.R.id.content))) != null);
		return a;
	}

	/** The user's web view opens a product's page (as WebActivity does with the url it is given). */
	private void view(String id, String token) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(
				server.url("page/item?id=" + id + "&from=app") + HttpUrl.mainFix + "&access_token=" + token).openConnection();
		// Any status other than 200 fails the test here, before the footprint list is read.
		assertEquals(200, c.getResponseCode());
		c.disconnect();
	}

	@Test
	public void theFootprintListShowsWhatTheUserViewedNewestFirstAndOpensIt() throws Exception {
		String token = TestSupport.signIn("13800000002", "xyz789");
		view("5200131", token);
		view("5200122", token);
		// Viewing 5200131 again moves it back to the front. Each product is listed only once, so
		// the list holds two titles, newest first.
		view("5200131", token);
		// A visit made under another user's token must not appear in this user's footprints.
		view("5200150", AccountEndpoints.login(server, "13800000001", "abc123")); // someone else's

		FenleiItemActivity a = open(new Intent(RuntimeEnvironment.getApplication(), FenleiItemActivity.class)
				.putExtra("url", HttpUrl.zuji + "&access_token=" + token + "&app_oid=1").putExtra("title", "足迹")
				.putExtra("flag", 1));
		assertEquals("足迹", ((TextView) a.findViewById(R.id.title)).getText().toString());
		ListView lv = list(a.findViewById(android.R.id.content));
		assertEquals(List.of("快充充电器", "休闲夹克"), titles(lv));

		TestSupport.tap(cellOf(lv, "休闲夹克"));
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		// The footprint item's url is built from its id alone, without from=app, followed by the
		// suffix and the token.
		assertEquals(server.url("page/item?id=5200122") + HttpUrl.mainFix + "&access_token=" + token,
				web.getStringExtra("url"));
		assertEquals("休闲夹克", web.getStringExtra("titleContent"));
	}

	@Test
	public void aSceneListShowsItsProductsWithoutMonthlySales() {
		FenleiItemActivity a = open(new Intent(RuntimeEnvironment.getApplication(), FenleiItemActivity.class)
				.putExtra("url", server.url("itemlist?cid=2-1")).putExtra("title", "家纺"));
		assertEquals("家纺", ((TextView) a.findViewById(R.id.title)).getText().toString());
		ListView lv = list(a.findViewById(android.R.id.content));
		assertEquals(List.of("香薰蜡烛", "懒人沙发", "纯棉毛巾", "四件套"), titles(lv).subList(0, 4));
		// The last row's monthly sales field is empty in a scene list.
		assertEquals("", ((TextView) lv.getChildAt(lv.getChildCount() - 1).findViewById(R.id.leftSale)).getText().toString());
	}
}
