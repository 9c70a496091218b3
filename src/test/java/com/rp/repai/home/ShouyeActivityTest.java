/*
 * Drives the home tab ShouyeActivity inside a real TabbarActivity against the stub server. open()
 * stores a token, or none, in the login_info preferences, builds the tab bar, takes the "main" tab
 * through TestSupport.hostTab and waits for 25 feed rows. Expected and displayed feed lines are
 * compared through StartApp's feed and shown. drag, tap and opened turn gestures and started
 * Intents into values that can be compared. Tests that change server data or routes restore them
 * in finally, and server data is changed while holding the server's monitor.
 */
package com.rp.repai.home;

import static com.rp.repai.StartApp.feed;
import static com.rp.repai.StartApp.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.repai.hulala.R;
import com.rp.repai.ShouyeActivity;
import com.rp.repai.TabbarActivity;
import com.rp.repai.TestSupport;
import com.rp.repai.cache.FileDataCache;
import com.rp.repai.myhelper.AppInfoHelper;
import com.rp.repai.server.CatalogEndpoints;
import com.rp.repai.server.StubServer;
import com.rp.repai.util.AppFlag;
import com.rp.repai.util.HttpUrl;
import com.rp.repai.view.PullToRefreshListView;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ShouyeActivityTest {

	private final StubServer server = TestSupport.server();
	private final Context app = RuntimeEnvironment.getApplication();
	private ShouyeActivity home;
	private PullToRefreshListView feed;
	private ListView list;

	@After
	public void logOut() {
		AppFlag.setAccess_token(null);
	}

	/** Opens the app (signed in as phone, or not) on its home tab and waits for the feed. */
	private void open(String phone) {
		new Instrumentation().setInTouchMode(true); // as after the tap that started the app
		// Phones ending in 1 sign in with one password and the other account with another.
		String token = phone == null ? null : TestSupport.signIn(phone, phone.endsWith("1") ? "abc123" : "xyz789");
		// Written before TabbarActivity is built, so a null token opens the app logged out.
		app.getSharedPreferences("login_info", 0).edit().putString("rp_access_token", token).commit();
		// All later lookups go through the main tab's activity.
		home = TestSupport.hostTab(Robolectric.buildActivity(TabbarActivity.class).setup().get(), "main");
		feed = (PullToRefreshListView) home.findViewById(R.id.mylv);
		list = feed.mRefreshableView;
		loaded(25);
	}

	private void loaded(int rows) {
		// getCount includes header views, so they are added to the number of feed rows expected.
		TestSupport.waitUntil(() -> list.getAdapter() != null && list.getCount() == list.getHeaderViewsCount() + rows);
	}

	private Intent tap(int id) {
		TestSupport.tap(home.findViewById(id));
		return shadowOf(home).getNextStartedActivity();
	}

	private static String opened(Intent i, String... extras) {
		// The class name without its package, then each extra after a space. A missing extra
		// appends "null", as in "WebActivity <link> null" below.
		StringBuilder b = new StringBuilder(i.getComponent().getClassName().replace("com.rp.repai.", ""));
		for (String e : extras)
			b.append(' ').append(i.getExtras().get(e));
		return b.toString();
	}

	/** Whether the feed's rows show one product a line (else two). */
	private boolean oneALine() {
		// The second feed row; tv1 exists only in the one-a-line row layout.
		return list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).findViewById(R.id.tv1) != null;
	}

	/** A finger put down on the list at y0, moved in steps to y1, held and lifted. */
	private void drag(float y0, float y1) {
		// Ten even steps from y0 to y1 over 1 s, held until 1.3 s, lifted at 1.4 s, then 50 ms of
		// main looper time. Example: drag(20, 520) moves 50 px a step.
		long t = SystemClock.uptimeMillis();
		feed.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
		for (int i = 1; i <= 10; i++)
			feed.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 10, 0));
		feed.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_MOVE, 100, y1, 0));
		feed.dispatchTouchEvent(MotionEvent.obtain(t, t + 1400, MotionEvent.ACTION_UP, 100, y1, 0));
		ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
	}

	@Test
	public void theFeedPagesOnAndEitherStripShowsAnotherCategoryAndTheStripsLineUp() throws Exception {
		open(null);
		assertEquals(feed(server, "0", 1, 50), shown(feed)); // the category block takes the first product's place
		// Selecting the last row loads page 2: 48 more rows, 96 products in all.
		list.setSelection(list.getCount() - 1); // to the end: the next page follows
		loaded(48);
		assertEquals(feed(server, "0", 1, 96), shown(feed));

		GridView inList = (GridView) list.findViewById(R.id.gv1), pinned = (GridView) home.findViewById(R.id.gv0);
		// Position 2 is the third category, cid 1, which fills 5 rows.
		inList.performItemClick(null, 2, 2); // the third category: cid 1
		loaded(5);
		assertEquals(feed(server, "1", 1, 10), shown(feed));
		View strip = home.findViewById(R.id.mhsv0), inListStrip = list.findViewById(R.id.mhsv1);
		// The pinned strip must be shown and laid out before its clicks and scrolls count.
		TestSupport.waitUntil(() -> strip.getVisibility() == View.VISIBLE && strip.getWidth() > 0);
		pinned.performItemClick(null, 3, 3); // cid 2
		List<String> two = feed(server, "2", 1, 10);
		TestSupport.waitUntil(() -> shown(feed).equals(two));

		strip.scrollTo(300, 0); // the pinned strip swiped: the strip in the list follows, and back
		TestSupport.waitUntil(() -> inListStrip.getScrollX() == 300);
		inListStrip.scrollTo(120, 0);
		TestSupport.waitUntil(() -> strip.getScrollX() == 120);

		synchronized (server) { // the server is slow: cid 3, and back to all before its answer is in
			pinned.performItemClick(null, 4, 4);
			pinned.performItemClick(null, 0, 0);
			// Holding the server's monitor for 500 ms delays the answers until both clicks are
			// made.
			Thread.sleep(500);
		}
		Thread.sleep(500);
		// The feed must end on cid 0's first page, not on cid 3's late answer.
		loaded(25);
		assertEquals(feed(server, "0", 1, 50), shown(feed));
	}

	@Test
	public void pullingDownReloadsTheListGridChoiceIsKeptAndTopGoesUp() throws Exception {
		open(null);
		JSONObject second = CatalogEndpoints.product(server, "5200125");
		String title = second.getString("title");
		synchronized (server) {
			second.put("title", "新款" + title);
		}
		try { // some minutes later (the app answers from its copy of an answer for up to five minutes)
			// The cache key is the exact feed URL the home tab requests, with this app's appoid.
			File copy = new FileDataCache(home).getFile(HttpUrl.main_path + "&app_oid=" + AppInfoHelper.getAppoid(app)
					+ "&page=1&limit=50&cid=0&show_cate=1");
			// Ten minutes back makes the copy older than five minutes, so the pull must fetch
			// again.
			assertTrue(copy.setLastModified(copy.lastModified() - 10 * 60 * 1000));
			// A 500 px pull down from near the top reloads the feed.
			drag(20, 520);
			TestSupport.waitUntil(() -> shown(feed).get(0).startsWith("新款" + title));
		} finally {
			synchronized (server) {
				second.put("title", title);
			}
		}

		assertFalse(oneALine()); // two products a line
		// Ilbtn switches the rows to one product a line.
		TestSupport.tap(home.findViewById(R.id.Ilbtn));
		assertTrue(oneALine());
		// A new app instance keeps the one-a-line choice.
		open(null); // the app again: still one a line
		assertTrue(oneALine());

		// Four upward drags scroll the feed down, and a short downward drag then brings up the top
		// button.
		for (int i = 0; i < 4; i++)
			drag(400, 20);
		drag(20, 200);
		View top = home.findViewById(R.id.top);
		assertEquals(View.VISIBLE, top.getVisibility());
		TestSupport.tap(top);
		ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		// Tapping top returns the list to position 0 and hides the button again.
		assertEquals(0, list.getFirstVisiblePosition());
		assertEquals(View.INVISIBLE, top.getVisibility());
	}

	/** The visible dots' pictures, left to right. */
	private String dots() {
		StringBuilder b = new StringBuilder();
		for (int i = 1; i <= 8; i++) {
			// dot1 to dot8 are looked up by name, and only the visible ones are listed by their
			// drawable's suffix.
			View dot = list.findViewById(home.getResources().getIdentifier("dot" + i, "id", home.getPackageName()));
			if (dot.getVisibility() == View.VISIBLE)
				b.append(home.getResources().getResourceEntryName(shadowOf(dot.getBackground()).getCreatedFromResId())
						.replace("lunbo_dot_", "")).append(' ');
		}
		return b.toString().trim();
	}

	private static String marked(int page) {
		// Example: marked(1) gives "kong white kong kong".
		String[] d = { "kong", "kong", "kong", "kong" };
		d[page] = "white";
		return String.join(" ", d);
	}

	@Test
	public void theCarouselMarksItsPageAndATapOpensItsAdOrLogin() {
		open(null);
		ViewPager pager = (ViewPager) list.findViewById(R.id.mvpager);
		// Four visible dots, one per ad.
		TestSupport.waitUntil(() -> dots().split(" ").length == 4); // four ads
		assertEquals(marked(pager.getCurrentItem()), dots()); // the page shown (it moves on by itself) is marked
		// Taking the result mod 4 wraps past the last ad back to page 0.
		pager.setCurrentItem((pager.getCurrentItem() + 2) % 4); // swiped on
		assertEquals(marked(pager.getCurrentItem()), dots());
		pager.setCurrentItem((pager.getCurrentItem() + 1) % 4);
		assertEquals(marked(pager.getCurrentItem()), dots());

		String[] links = { "page/promo?id=618", "page/newuser?from=app", "page/brand?id=3", "page/qiandao?from=app" };
		for (String phone : new String[] { null, "13800000001" }) { // a tap, logged out and in
			if (phone != null)
				TestSupport.signIn(phone, "abc123");
			TestSupport.aMomentLater();
			ShadowLooper.idleMainLooper();
			String link = server.url(links[pager.getCurrentItem()]);
			long t = SystemClock.uptimeMillis();
			// Down and up 80 ms apart at the same point count as a tap on the pager.
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 50, 50, 0));
			// Logged out, the ad opens login with its link and isweb 0. Signed in, it opens
			// WebActivity with no isweb extra, which prints as null.
			assertEquals(phone == null ? "LoginActivity " + link + " 0" : "WebActivity " + link + " null",
					opened(shadowOf(home).getNextStartedActivity(), "url", "isweb"));
		}
	}

	@Test
	public void adsThatFailToLoadAreAskedForAgainAndTurnWhenTheyCome() throws Exception {
		// The original ad endpoint is kept so it can be put back after the failure.
		Map<String, StubServer.RawEndpoint> routes = TestSupport.routes();
		StubServer.RawEndpoint ads = routes.get("ad");
		CountDownLatch asked = new CountDownLatch(1);
		// The replacement counts the request, then throws, so the first ad request fails.
		server.onRaw("ad", r -> { // the ads' answer is an error
			asked.countDown();
			throw new IllegalStateException("no ads");
		});
		try {
			open(null);
			assertTrue(asked.await(10, TimeUnit.SECONDS));
		} finally {
			// With the route restored, the retried request gets the ads.
			routes.put("ad", ads);
		}
		Thread.sleep(1200); // the carousel's first turn comes before its ads
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		ViewPager pager = (ViewPager) list.findViewById(R.id.mvpager);
		TestSupport.waitUntil(() -> pager.getAdapter() != null);
		// Once the ads arrive the carousel turns to page 1.
		TestSupport.waitUntil(() -> pager.getCurrentItem() == 1);
	}

	@Test
	public void theHeaderPicturesOpenTheirPageOrLoginOrCategory() {
		open(null);
		String fix = HttpUrl.mainFix;
		// Logged out, pages that need an account open login with the URL plus mainFix and isweb 0,
		// while category pictures open their screens directly.
		assertEquals("LoginActivity " + server.url("page/qiandao?from=app") + fix + " 0", opened(tap(R.id.qiandao), "url", "isweb"));
		assertEquals("FenLeiActivity " + server.url("category?cid=1") + " 1", opened(tap(R.id.zhutiImg), "url", "cid"));
		assertEquals("ReXunFenLeiDetailActivity " + server.url("category?cid=4-2") + " 影音数码", opened(tap(R.id.iv1), "url", "text"));
		assertEquals("FenLeiActivity " + server.url("category?cid=1-1") + " 丽人街", opened(tap(R.id.lirenjie), "url", "text"));
		assertEquals("LoginActivity " + server.url("page/topic?id=makeup") + fix + " 0", opened(tap(R.id.meizhuangguan), "url", "isweb"));

		String token = TestSupport.signIn("13800000001", "abc123");
		// After sign-in, the same pages open in WebActivity with the token appended.
		assertEquals("WebActivity " + server.url("page/shequ?from=app") + fix + "&access_token=" + token, opened(tap(R.id.shequ), "url"));
		assertEquals("WebActivity " + server.url("page/topic?id=makeup") + fix + "&access_token=" + token,
				opened(tap(R.id.meizhuangguan), "url"));
	}

	@Test
	public void theTitleBarsSearchFootprintsMessagesAndCategories() {
		// The second account, which has 4 unread messages.
		open("13800000002");
		TestSupport.waitUntil(() -> home.findViewById(R.id.rightNumLayout).getVisibility() == View.VISIBLE);
		assertEquals("4", ((TextView) home.findViewById(R.id.rightNum)).getText().toString()); // unread messages
		assertEquals("SouSuoActivity 连衣裙", opened(tap(R.id.sousuoLayout), "data"));
		// The footprint URL is built from the token and appoid, with the title "足迹" and flag 1.
		assertEquals("FenleiItemActivity " + HttpUrl.zuji + "&access_token=" + AppFlag.getAccess_token() + "&app_oid="
				+ AppInfoHelper.getAppoid(app) + " 足迹 1", opened(tap(R.id.zhuji), "url", "title", "flag"));
		assertEquals("PersionCenterActivity", opened(tap(R.id.mCLayout)));
		assertEquals("TabbarActivity 5", opened(tap(R.id.fenlei), "flag"));

		// Opened again logged out: the unread badge is gone and the personal center asks for login
		// with flag 4006.
		open(null);
		assertEquals(View.GONE, home.findViewById(R.id.rightNumLayout).getVisibility());
		assertEquals("LoginActivity 4006", opened(tap(R.id.mCLayout), "flag"));
	}

	@Test
	public void backAsksBeforeLeaving() {
		open(null);
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		String name = home.getString(R.string.app_name);
		assertEquals("退出" + name + "?", shadowOf(ask).getTitle().toString());
		// The negative button closes the dialog and leaves the app running.
		TestSupport.tap(ask.getButton(AlertDialog.BUTTON_NEGATIVE));
		assertFalse(ask.isShowing());
		assertFalse(home.isFinishing());
	}
}
