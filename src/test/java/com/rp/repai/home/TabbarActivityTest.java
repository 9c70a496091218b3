/*
 * Drives the bottom tab bar in Robolectric and checks, after each step, which tab is current and
 * which picture each of the five buttons wears. open starts the bar with a "flag" extra, shown
 * reads the current tab's tag and hosted screen, and buttons reads the buttons' background
 * resource names. The tests compare both against expected strings. The cart test goes through
 * login, so logOut clears the static token after every test.
 */
package com.rp.repai.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TabHost;

import com.repai.hulala.R;
import com.rp.repai.CarActivity;
import com.rp.repai.LoginActivity;
import com.rp.repai.TabbarActivity;
import com.rp.repai.TestSupport;
import com.rp.repai.myview.X5WebView;
import com.rp.repai.util.AppFlag;
import com.rp.repai.util.HttpUrl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class TabbarActivityTest {

	/**
	 * Order matters: buttons prints the pictures in this order, and the expected strings are
	 * written left to right to match it.
	 */
	private static final int[] BUTTONS = { R.id.radio_main, R.id.radio_rexun, R.id.radio_dolla, R.id.radio_car, R.id.radio_me };

	@After
	public void logOut() {
		// AppFlag holds the token statically, so a login in one test would otherwise leave the
		// next test signed in.
		AppFlag.setAccess_token(null);
	}

	private static TabbarActivity open(int flag) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), TabbarActivity.class).putExtra("flag", flag);
		// setup() runs the activity through create, start and resume, so the tab host is populated
		// before any lookup.
		return Robolectric.buildActivity(TabbarActivity.class, i).setup().get();
	}

	/** The tab shown: its tag and the screen it holds. */
	private static String shown(TabbarActivity tabbar) {
		ShadowTabHost th = shadowOf((TabHost) tabbar.findViewById(R.id.th));
		Intent content = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(th.getCurrentTabSpec())).getContentAsIntent();
		// The tab spec's content is the Intent of the hosted screen, and the package prefix is
		// stripped, so a result reads like "rexun:ReXunNewActivity".
		return th.getCurrentTabSpec().getTag() + ":" + content.getComponent().getClassName().replace("com.rp.repai.", "");
	}

	/** The pictures of the five buttons (each one's own when not chosen, its "_s"/"active" one when chosen). */
	private static String buttons(TabbarActivity tabbar) {
		StringBuilder b = new StringBuilder();
		for (int id : BUTTONS)
			b.append(tabbar.getResources().getResourceEntryName(
					shadowOf(tabbar.findViewById(id).getBackground()).getCreatedFromResId())).append(' ');
		// Every name is appended with one space after it and trim removes the last, giving for
		// example "main search_btn_normal dolla_s car me".
		return b.toString().trim();
	}

	@Test
	public void eachButtonShowsItsTab() {
		TabbarActivity tabbar = open(0);
		assertEquals("main:ShouyeActivity", shown(tabbar));
		TestSupport.tap(tabbar.findViewById(R.id.radio_rexun));
		assertEquals("rexun:ReXunNewActivity", shown(tabbar));
		assertEquals("main search_btn_active dolla car me", buttons(tabbar));
		TestSupport.tap(tabbar.findViewById(R.id.radio_dolla));
		assertEquals("dolla:DollaActivity", shown(tabbar));
		assertEquals("main search_btn_normal dolla_s car me", buttons(tabbar));
		TestSupport.tap(tabbar.findViewById(R.id.radio_me));
		assertEquals("me:MeActivity", shown(tabbar));
		assertEquals("main search_btn_normal dolla car me_s", buttons(tabbar));
		TestSupport.tap(tabbar.findViewById(R.id.radio_main));
		assertEquals("main:ShouyeActivity", shown(tabbar));
		assertEquals("main_s search_btn_normal dolla car me", buttons(tabbar));
	}

	@Test
	public void theCartOpensLoginWhenLoggedOutAndTheUsersCartAfterSignIn() {
		TabbarActivity tabbar = open(0);
		TestSupport.tap(tabbar.findViewById(R.id.radio_car));
		Intent login = shadowOf(tabbar).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The login screen is given flag 3, and the bar stays on main until the login succeeds.
		assertEquals(3, login.getIntExtra("flag", 0));
		assertEquals("main:ShouyeActivity", shown(tabbar));

		// Waits until the login screen finishes; the assertions that follow expect the bar to have
		// switched to the car tab and to load the cart page with the token now stored in AppFlag.
		TestSupport.waitUntil(TestSupport.login(login, "13800000001", "abc123")::isFinishing);
		String token = AppFlag.getAccess_token();
		assertEquals("car:CarActivity", shown(tabbar));
		assertEquals("main search_btn_normal dolla car_s me", buttons(tabbar));
		CarActivity car = TestSupport.hostTab(tabbar, "car");
		assertEquals(HttpUrl.car + "&access_token=" + token, ((X5WebView) car.findViewById(R.id.webView)).getUrl());
	}

	@Test
	public void aFlagOpensItsTab() {
		// The index is the flag: 0, 1 and 6 all land on main, and 2 to 5 land on dolla, car, me
		// and rexun.
		String[] tabs = { "main:ShouyeActivity", "main:ShouyeActivity", "dolla:DollaActivity", "car:CarActivity",
				"me:MeActivity", "rexun:ReXunNewActivity", "main:ShouyeActivity" };
		for (int flag = 0; flag < tabs.length; flag++)
			assertEquals(tabs[flag], shown(open(flag)));
		// every tab but rexun's gives the rexun button its plain picture
		assertEquals("main search_btn_normal dolla_s car me", buttons(open(2)));
	}
}
