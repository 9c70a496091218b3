/*
 * Drives DollaActivity, the coins tab, under Robolectric with a plain Activity set as its parent,
 * as a tab host would provide. open() waits until the mall item "数据线" shows, so the list has
 * loaded. tapped() taps a view and checks which activity the next started Intent targets.
 * Signed-in tests compare Intent URLs with HttpUrl constants plus the token from
 * TestSupport.signIn, and logOut clears the token after each test. One test edits a user's coins
 * on the server under the server's monitor and undoes it in finally.
 */
package com.rp.repai.dolla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.repai.hulala.R;
import com.rp.repai.DollaActivity;
import com.rp.repai.JiFenActivity;
import com.rp.repai.LoginActivity;
import com.rp.repai.TestSupport;
import com.rp.repai.WebActivity;
import com.rp.repai.WebTwoActivity;
import com.rp.repai.server.AccountEndpoints;
import com.rp.repai.server.StubServer;
import com.rp.repai.util.AppFlag;
import com.rp.repai.util.HttpUrl;
import com.rp.repai.vo.ExchangeBean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h960dp") // the whole mall on one screen
public class DollaActivityTest {

	/**
	 * Field initializers run per test, so each test gets its own server handle and parent.
	 */
	private final StubServer server = TestSupport.server();
	private final Activity tabbar = Robolectric.buildActivity(Activity.class).setup().get();

	@After
	public void logOut() {
		// Clears the token so a signed-in test does not carry over into the next one.
		AppFlag.setAccess_token(null);
	}

	/** The dolla tab, hosted as TabbarActivity hosts it, once its coins mall shows. */
	private DollaActivity open() {
		ActivityController<DollaActivity> c = Robolectric.buildActivity(DollaActivity.class).create();
		// The parent is set after create and before start, resume and visible.
		shadowOf(c.get()).setParent(tabbar);
		DollaActivity a = c.start().resume().visible().get();
		TestSupport.waitUntil(() -> TestSupport.textView(a.getWindow().getDecorView(), "数据线") != null);
		return a;
	}

	private Intent tapped(DollaActivity a, int id, Class<?> opens) {
		TestSupport.tap(a.findViewById(id));
		// getNextStartedActivity removes the Intent it returns. A tap that starts nothing gives
		// null here and the next line throws.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(opens.getName(), next.getComponent().getClassName());
		return next;
	}

	private static String coins(DollaActivity a) {
		return ((TextView) a.findViewById(R.id.current_coin)).getText().toString();
	}

	@Test
	public void loggedOutTheTabAndTheMallOpenLogin() {
		DollaActivity a = open();
		assertEquals(View.GONE, a.findViewById(R.id.has_login).getVisibility());
		// Logged out, the login button starts LoginActivity with flag 2.
		assertEquals(2, tapped(a, R.id.go_to_login, LoginActivity.class).getIntExtra("flag", 0));
		TestSupport.tapText(a.findViewById(R.id.lv), "数据线");
		// Tapping a mall item while logged out starts an Intent with the same flag 2.
		assertEquals(2, shadowOf(a).getNextStartedActivity().getIntExtra("flag", 0));
	}

	@Test
	public void signedInTheTabShowsTheCoinsAndTheMallOpensAnItem() {
		String token = TestSupport.signIn("13800000001", "abc123");
		DollaActivity a = open();
		// 120 is the signed-in account's coin count on the stub server.
		TestSupport.waitUntil(() -> coins(a).equals("当前热币:120"));
		assertEquals(View.GONE, a.findViewById(R.id.go_to_login).getVisibility());
		String beaten = ((TextView) a.findViewById(R.id.today_coin)).getText().toString(); // 100 to 999 coins: 10% to 30%
		// Removes everything but digits and dots, so a text such as "您击败了12.5%的人" yields 12.5,
		// which must lie in [10, 30).
		float percent = Float.parseFloat(beaten.replaceAll("[^0-9.]", ""));
		assertTrue(beaten, beaten.matches("您击败了[0-9.]+%的人") && percent >= 10 && percent < 30);
		// The list must end with these three items in this order, each with its coin price and
		// guide price.
		assertTrue(TestSupport.texts(a.findViewById(R.id.lv)).endsWith(
				"手机支架|100热币|购物指南价￥19.00||数据线|60热币|购物指南价￥29.00||雨伞|300热币|购物指南价￥49.00||"));

		TestSupport.tapText(a.findViewById(R.id.lv), "数据线");
		Intent item = shadowOf(a).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), item.getComponent().getClassName());
		// The item URL is the server's mall page for e2 plus mainFix and the token, and the bean
		// extra carries the same id.
		assertEquals(server.url("page/mall?id=e2") + HttpUrl.mainFix + "&access_token=" + token, item.getStringExtra("url"));
		assertEquals("e2", ((ExchangeBean) item.getSerializableExtra("bean")).getNum_iid());
		assertEquals(HttpUrl.rebi + "&access_token=" + token, tapped(a, R.id.has_login, WebActivity.class).getStringExtra("url"));
	}

	@Test
	public void theHeaderPagesOpenTheCoinGamesTheGiftsAndWeixin() {
		DollaActivity out = open();
		// Logged out, the guaka page opens login carrying the game URL and isweb 0.
		Intent login = tapped(out, R.id.guaka, LoginActivity.class);
		assertEquals(HttpUrl.guaka, login.getStringExtra("url"));
		assertEquals(0, login.getIntExtra("isweb", -1));
		// Logged out, haoli opens login with flag 4003. Signed in, it opens JiFenActivity instead.
		assertEquals(4003, tapped(out, R.id.haoli, LoginActivity.class).getIntExtra("flag", 0));

		String token = TestSupport.signIn("13800000001", "abc123");
		// A fresh instance is opened after signing in, so it starts signed in.
		DollaActivity a = open();
		assertEquals(HttpUrl.qiandao + "&access_token=" + token, tapped(a, R.id.qiandao, WebActivity.class).getStringExtra("url"));
		assertEquals(HttpUrl.guaka + "&access_token=" + token, tapped(a, R.id.guaka, WebActivity.class).getStringExtra("url"));
		assertEquals(HttpUrl.zhuanpan + "&access_token=" + token, tapped(a, R.id.zhuanpan, WebActivity.class).getStringExtra("url"));
		tapped(a, R.id.haoli, JiFenActivity.class);

		((ViewPager) a.findViewById(R.id.vp)).setCurrentItem(1); // swiped to the second page
		// The right indicator's background must come from the selected color.
		assertEquals(R.color.viewpage_select, shadowOf(a.findViewById(R.id.viewpageright).getBackground()).getCreatedFromResId());
		assertEquals(HttpUrl.weixin + "&access_token=" + token, tapped(a, R.id.weixin, WebTwoActivity.class).getStringExtra("url"));
	}

	@Test
	public void aClosedTabNoLongerListensForLogins() {
		Robolectric.buildActivity(DollaActivity.class).setup().pause().stop().destroy();
		// After the full lifecycle ends in destroy, no receiver for "myaction" may remain
		// registered.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("myaction")).isEmpty());
	}

	@Test
	public void theHeaderPagesComeBackAfterARotation() {
		ActivityController<DollaActivity> c = Robolectric.buildActivity(DollaActivity.class).create();
		shadowOf(c.get()).setParent(tabbar);
		// recreate puts a new instance into the controller, so the parent has to be set again on
		// c.get().
		c.start().resume().visible().recreate();
		shadowOf(c.get()).setParent(tabbar);
		// Not signed in, qiandao opens login with the bare qiandao URL.
		assertEquals(HttpUrl.qiandao, tapped(c.get(), R.id.qiandao, LoginActivity.class).getStringExtra("url"));
	}

	@Test
	public void backGoesToTheHomeTab() {
		RadioGroup tabs = new RadioGroup(tabbar); // as TabbarActivity leaves them in AppFlag
		RadioButton home = new RadioButton(tabbar);
		home.setId(R.id.radio_main);
		tabs.addView(home);
		TabHost host = new TabHost(tabbar);
		host.addTab(host.newTabSpec("main").setIndicator("首页").setContent(new Intent()));
		host.addTab(host.newTabSpec("dolla").setIndicator("热币").setContent(new Intent()));
		// dolla is the current tab before back is pressed.
		host.setCurrentTabByTag("dolla");
		AppFlag.setRadioGroup(tabs);
		AppFlag.setTabHost(host);

		DollaActivity a = open();
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(R.id.radio_main, tabs.getCheckedRadioButtonId());
		assertEquals("main", host.getCurrentTabTag());
		// Back switches the tab to home and does not finish the activity.
		assertFalse(a.isFinishing());
	}

	@Test
	public void pullingDownReloadsTheCoinsOnTheFirstPage() throws Exception {
		TestSupport.signIn("13800000001", "abc123");
		DollaActivity a = open();
		TestSupport.waitUntil(() -> coins(a).equals("当前热币:120"));
		ViewPager pages = (ViewPager) a.findViewById(R.id.vp);
		// Moves off the first page, so the check at the end shows the pull returns to page 0.
		pages.setCurrentItem(1);
		JSONObject user = AccountEndpoints.user(server, "13800000001");
		// The coin change is made while holding the server's monitor and is undone the same way in
		// finally.
		synchronized (server) {
			user.put("coin", 500);
		}
		try {
			View list = a.findViewById(R.id.lv);
			long t = SystemClock.uptimeMillis();
			// Down at y 20, then ten moves of 40 px and up at y 420: a 400 px pull downward over
			// 1.1 s.
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
			for (int i = 1; i <= 10; i++)
				list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, 100, 20 + 40 * i, 0));
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 100, 420, 0));
			TestSupport.waitUntil(() -> coins(a).equals("当前热币:500"));
			// The reload also brings the pager back to its first page.
			assertEquals(0, pages.getCurrentItem());
		} finally {
			synchronized (server) {
				user.put("coin", 120);
			}
		}
	}
}
