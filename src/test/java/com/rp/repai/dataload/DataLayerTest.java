/*
 * Tests the data layer against a stub server: DataParsing turns feed, category and ad URLs into
 * lists of beans, and DataLoader fetches raw bodies through a FileDataCache. Each test builds feed
 * URLs with mainUrl and checks the parsed result against the JSON lists the server serves, so
 * counts and ids come from one source. The cache tests age the cached file's modification time and
 * clear the shadowed active network to choose which path getData takes. The test that edits a
 * server product restores it in finally.
 */
package com.rp.repai.dataload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.robolectric.RuntimeEnvironment;

import com.rp.repai.TestSupport;
import com.rp.repai.cache.FileDataCache;
import com.rp.repai.server.StubServer;
import com.rp.repai.util.HttpUrl;
import com.rp.repai.util.StreamTool;
import com.rp.repai.vo.ADBean;
import com.rp.repai.vo.ProductBean;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

	private Context context;
	private StubServer server;
	/**
	 * JUnit makes a new test instance per test method, so every test gets its own parser.
	 */
	private final DataParsing parsing = new DataParsing();

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		server = TestSupport.server();
	}

	private String mainUrl(int page, String cid) {
		// Example: mainUrl(2, "5") appends "&app_oid=t&page=2&limit=50&cid=5&show_cate=1" to
		// main_path. A limit of 50 matches the 50 products asserted for a full page.
		return HttpUrl.main_path + "&app_oid=t&page=" + page + "&limit=50&cid=" + cid + "&show_cate=1";
	}

	@Test
	public void homeFeedPagesFollowEachOtherUntilTheEnd() throws Exception {
		// getProductBean returns a list of lists. Index 0 holds the page's products, and indices 1
		// to 4 hold the further lists whose sizes are checked at the end of this test.
		List<List<ProductBean>> first = parsing.getProductBean(mainUrl(1, "0"), context);
		List<List<ProductBean>> second = parsing.getProductBean(mainUrl(2, "0"), context);
		List<ProductBean> page1 = first.get(0), page2 = second.get(0);
		assertEquals(50, page1.size());
		assertEquals("false", page1.get(0).getIs_end());
		assertEquals("true", page2.get(0).getIs_end());
		Set<String> ids = new HashSet<String>();
		for (ProductBean p : page1) ids.add(p.getNum_iid());
		// HashSet.add returns false for an id already present, so any product of page 2 that also
		// appears on page 1 fails with this message.
		for (ProductBean p : page2) assertTrue("page 2 repeats page 1", ids.add(p.getNum_iid()));
		// The distinct ids of both pages must equal the server's whole product list, so cid 0
		// spans every product in exactly two pages.
		assertEquals(server.list("products").length(), ids.size());
		assertFalse(page1.get(0).getHot_words().isEmpty());
		assertEquals(4, first.get(1).size());
		assertEquals(5, first.get(2).size());
		assertEquals(6, first.get(3).size());
		assertNotNull(first.get(4));
	}

	@Test
	public void anotherCidGivesThatCategorysProducts() throws Exception {
		List<ProductBean> shoes = parsing.getProductBean(mainUrl(1, "8"), context).get(0);
		assertFalse(shoes.isEmpty());
		for (ProductBean p : shoes) {
			// productById returns null for an unknown id, which would make this line throw
			// NullPointerException instead of failing an assertion.
			assertEquals("8", productById(p.getNum_iid()).getString("cid"));
		}
	}

	/**
	 * Linear scan of the server's product list by its "id" field; null when nothing matches.
	 */
	private JSONObject productById(String id) throws Exception {
		for (int i = 0; i < server.list("products").length(); i++) {
			JSONObject p = server.list("products").getJSONObject(i);
			if (p.getString("id").equals(id)) return p;
		}
		return null;
	}

	@Test
	public void adsAndCategoryPagesParse() throws Exception {
		List<ADBean> ads = parsing.getNewAd(context, HttpUrl.ad_path + "&app_oid=t");
		assertEquals(server.list("ads").length(), ads.size());
		// The category URL comes from the first entry of list 2 of the home feed, so this test
		// also depends on that feed's shape.
		String categoryUrl = parsing.getProductBean(mainUrl(1, "0"), context).get(2).get(0).getUrl();
		List<ProductBean> page = parsing.getProductBeanSingle(categoryUrl, context);
		assertFalse(page.isEmpty());
		// Category_t must be an absolute URL under the server's img/ folder.
		assertTrue(page.get(0).getCategory_t().startsWith(server.base + "img/"));
	}

	@Test
	public void getDataUsesTheCacheUntilItIsStaleAndWhenOffline() throws Exception {
		String url = mainUrl(1, "3");
		DataLoader loader = new DataLoader(context);
		// The first call fetches from the server and fills the cache.
		String fresh = StreamTool.inputStream2String(loader.getData(url));
		JSONObject product = productById(new JSONObject(fresh).getJSONArray("list").getJSONObject(0).getString("num_iid"));
		String title = product.getString("title");
		// nanoTime makes the new title unique, so any body fetched again differs from fresh, while
		// a cached answer does not.
		product.put("title", "changed" + System.nanoTime());
		try {
			// Mobile connection: the cache is good for 300 s.
			assertEquals(fresh, StreamTool.inputStream2String(loader.getData(url)));
			File cached = new FileDataCache(context).getFile(url);
			// 301 s puts the file just past the 300 s window, so getData must fetch again and pick
			// up the changed title.
			cached.setLastModified(System.currentTimeMillis() - 301 * 1000);
			String renewed = StreamTool.inputStream2String(loader.getData(url));
			assertFalse(fresh.equals(renewed));
			// An hour old and no active network: getData still answers from the cache, but
			// getDataNoCache gives null.
			cached.setLastModified(System.currentTimeMillis() - 3600 * 1000);
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			shadowOf(cm).setActiveNetworkInfo(null);
			assertEquals(renewed, StreamTool.inputStream2String(loader.getData(url)));
			assertEquals(null, loader.getDataNoCache(url));
		} finally {
			// Restores the title so other tests see the served data unchanged.
			product.put("title", title);
		}
	}

	@Test
	public void anErrorAnswerOrABrokenDownloadIsNotCached() throws Exception {
		// An unknown endpoint: its error body reaches the caller but must not be written to the
		// cache.
		String missing = server.url("nosuch?page=1");
		assertTrue(StreamTool.inputStream2String(new DataLoader(context).getData(missing)).contains("no such endpoint"));
		assertFalse(new FileDataCache(context).getFile(missing).exists());

		ServerSocket socket = new ServerSocket(0); // sends half the body it announces, then drops
		// The thread reads the request once and writes a header announcing 100 bytes, followed by
		// fewer. try-with-resources then closes the socket, which cuts the body short.
		new Thread(() -> {
			try (Socket s = socket.accept()) {
				s.getInputStream().read(new byte[4096]);
				s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n{\"list\":[".getBytes());
			} catch (IOException e) {
			}
		}).start();
		String url = "http://localhost:" + socket.getLocalPort() + "/main?page=1";
		try {
			new DataLoader(context).getData(url);
			// getData must throw IOException for the truncated body. Returning normally fails the
			// test.
			fail("a broken download passed for data");
		} catch (IOException expected) {
		} finally {
			// The listening socket is closed whether or not the expected exception came.
			socket.close();
		}
		// The partial body must not be left in the cache.
		assertFalse(new FileDataCache(context).getFile(url).exists());
	}

	@Test
	public void getDataNoCacheNeverWritesTheCache() throws Exception {
		String url = mainUrl(2, "5");
		// getDataNoCache still returns the served body, here page 2 of cid 5.
		String body = StreamTool.inputStream2String(new DataLoader(context).getDataNoCache(url));
		assertTrue(body.contains("\"list\""));
		assertFalse(new FileDataCache(context).getFile(url).exists());
	}
}
