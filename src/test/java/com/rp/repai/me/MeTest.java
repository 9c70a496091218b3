/*
 * Exercises the me tab inside the tab bar against the stub server, both signed out and signed in.
 * signIn stores a phone and token in the login_info preferences before tab builds the bar and taps
 * a button, so the tab finds them on its first load. opens and opened turn each row tap into a
 * short string naming the started screen and its url, flag and isweb extras. Views filled by
 * background loads are awaited with TestSupport.waitUntil. One test blanks the nick of the user
 * record held in xiaohong, and logOut puts it back.
 */
package com.rp.repai.me;

import static com.rp.repai.TestSupport.pixel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.repai.hulala.R;
import com.rp.repai.CarActivity;
import com.rp.repai.MeActivity;
import com.rp.repai.TabbarActivity;
import com.rp.repai.TestSupport;
import com.rp.repai.myview.X5WebView;
import com.rp.repai.server.AccountEndpoints;
import com.rp.repai.util.AppFlag;
import com.rp.repai.util.HttpUrl;
import com.rp.repai.util.StreamTool;

import java.net.URL;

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
public class MeTest {

	/**
	 * The stub server's record for this phone; the no-nick test edits it through this field before
	 * signing in.
	 */
	JSONObject xiaohong = AccountEndpoints.user(TestSupport.server(), "13800000002");

	@After
	public void logOut() throws Exception {
		AppFlag.setAccess_token(null);
		// Restores the nick blanked by the no-nick test, so later tests see the expected name.
		xiaohong.put("nick", "小红");
	}

	/** Signs a user in as the login screen does (the tab bar reads the token it saved). */
	static String signIn(String phone, String password) {
		String token = TestSupport.signIn(phone, password);
		RuntimeEnvironment.getApplication().getSharedPreferences("login_info", Context.MODE_PRIVATE).edit()
				.putString("rp_phone", phone).putString("rp_access_token", token).commit();
		return token;
	}

	/** The tab bar, started as the launcher starts it, with the tab of this button shown. */
	static <T extends Activity> T tab(int button, String tag) {
		TabbarActivity tabbar = Robolectric.buildActivity(TabbarActivity.class).setup().get();
		TestSupport.tap(tabbar.findViewById(button));
		assertEquals(tag, ((TabHost) tabbar.findViewById(R.id.th)).getCurrentTabTag());
		return TestSupport.hostTab(tabbar, tag);
	}

	static MeActivity meTab() {
		return tab(R.id.radio_me, "me");
	}

	/** Where a tap on the shown text goes. */
	static String opens(Activity me, String text) {
		TestSupport.tapText(me.findViewById(R.id.ll0), text);
		return opened(me);
	}

	/** The screen opened last, then its url (below the server base), flag and isweb extras. */
	static String opened(Activity me) {
		// getNextStartedActivity removes the intent it returns, so successive calls read
		// successive starts; with none queued it returns null and the next line throws.
		Intent i = shadowOf(me).getNextStartedActivity();
		String url = i.getStringExtra("url");
		// Example: a started WebActivity with url BASE + "page/vip?from=app" and flag 4 reads
		// "WebActivity page/vip?from=app flag 4"; extras that are absent add nothing.
		return i.getComponent().getShortClassName().replace("com.rp.repai.", "")
				+ (url != null ? " " + url.replace(HttpUrl.BASE, "") : "") + (i.hasExtra("flag") ? " flag " + i.getIntExtra("flag", 0) : "")
				+ (i.hasExtra("isweb") ? " isweb" : "");
	}

	@Test
	public void loggedOutShowsTheLoginControlRowsOpenLoginAndBackGoesHome() {
		MeActivity me = meTab();
		assertEquals(View.VISIBLE, me.findViewById(R.id.login).getVisibility());
		assertEquals(View.GONE, me.findViewById(R.id.head).getVisibility());
		TestSupport.tap(me.findViewById(R.id.login));
		// Each signed-out row goes to LoginActivity, carrying either a flag or the target url with
		// isweb, as the expected strings show.
		assertEquals("LoginActivity flag 4", opened(me));
		assertEquals("LoginActivity page/order?from=app&type=3 isweb", opens(me, "待付款"));
		assertEquals("LoginActivity flag 4001", opens(me, "我的收藏"));
		assertEquals("LoginActivity flag 4006", opens(me, "消息中心"));
		assertEquals("LoginActivity page/vip?from=app isweb", opens(me, "我的VIP"));

		// Back on the me tab does not close it: the parent tab bar switches to main and checks
		// main's radio button.
		me.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("main", ((TabHost) me.getParent().findViewById(R.id.th)).getCurrentTabTag());
		assertTrue(((RadioButton) me.getParent().findViewById(R.id.radio_main)).isChecked());
	}

	@Test
	public void loggedInShowsNickGrowthPicturesAndOrderCounts() {
		signIn("13800000001", "abc123");
		MeActivity me = meTab();
		// The nick, the counts and both growth pictures come from background loads, so the test
		// waits until all four conditions hold, including a non-zero pixel from each picture,
		// before asserting.
		TestSupport.waitUntil(() -> me.findViewById(R.id.head).getVisibility() == View.VISIBLE
				&& me.findViewById(R.id.tv1_layout).getVisibility() == View.VISIBLE
				&& pixel((ImageView) me.findViewById(R.id.iv_plus)) != 0 && pixel((ImageView) me.findViewById(R.id.iv_vip)) != 0);
		assertEquals(View.GONE, me.findViewById(R.id.login).getVisibility());
		assertEquals("小明", ((TextView) me.findViewById(R.id.zhanghao)).getText().toString());
		assertEquals(Color.rgb(0xfd, 0xd8, 0x35), pixel((ImageView) me.findViewById(R.id.iv_vip)));
		assertEquals(Color.rgb(0xfb, 0x8c, 0x00), pixel((ImageView) me.findViewById(R.id.iv_plus)));
		// all orders, awaiting payment, awaiting shipment
		assertEquals("5|2|1|", TestSupport.texts(me.findViewById(R.id.tv1_layout)) + TestSupport.texts(me.findViewById(R.id.tv2_layout))
				+ TestSupport.texts(me.findViewById(R.id.tv3_layout)));
		// The right-hand count appears after its own load, so it needs a separate wait.
		TestSupport.waitUntil(() -> me.findViewById(R.id.rightNumLayout).getVisibility() == View.VISIBLE);
		assertEquals("3", ((TextView) me.findViewById(R.id.rightNum)).getText().toString());
	}

	@Test
	public void signingInFromTheMeTabShowsTheUsersAvatar() {
		MeActivity me = meTab();
		TestSupport.tap(me.findViewById(R.id.login));
		TestSupport.waitUntil(TestSupport.login(shadowOf(me).getNextStartedActivity(), "13800000002", "xyz789")::isFinishing);
		// Nothing here drives the tab's lifecycle after the login screen closes, so onResume is
		// called by hand to make the tab load the signed-in user.
		new Instrumentation().callActivityOnResume(me);
		ImageView portrait = (ImageView) me.findViewById(R.id.portrait);
		// The colour is compared with ProfileTest.near, which allows a summed channel difference
		// under 30.
		TestSupport.waitUntil(() -> ProfileTest.near(Color.rgb(0xec, 0x40, 0x7a), pixel(portrait)));
	}

	@Test
	public void withoutANickThePhoneShowsAndZeroCountsAreHidden() throws Exception {
		// With a blank nick the header falls back to the phone, and this user's zero order counts
		// hide their layouts.
		xiaohong.put("nick", "");
		signIn("13800000002", "xyz789");
		MeActivity me = meTab();
		TestSupport.waitUntil(() -> me.findViewById(R.id.tv1_layout).getVisibility() == View.VISIBLE);
		assertEquals("13800000002", ((TextView) me.findViewById(R.id.zhanghao)).getText().toString());
		assertEquals(View.GONE, me.findViewById(R.id.tv2_layout).getVisibility());
		assertEquals(View.GONE, me.findViewById(R.id.tv3_layout).getVisibility());
	}

	@Test
	public void eachRowOpensItsPage() throws Exception {
		String t = signIn("13800000001", "abc123");
		MeActivity me = meTab();
		TestSupport.waitUntil(() -> me.findViewById(R.id.head).getVisibility() == View.VISIBLE);
		// Every signed-in row opens its page with the token in the url; only the all-orders row
		// adds the pay parameters, and the coupon, prize, address and vip pages also pass flag 4.
		assertEquals("WebActivity page/order?from=app&access_token=" + t + "&pay=weixin&collect_pay=1&type=0", opens(me, "全部订单"));
		assertEquals("WebActivity page/order?from=app&access_token=" + t + "&type=3", opens(me, "待付款"));
		assertEquals("WebActivity page/order?from=app&access_token=" + t + "&type=4", opens(me, "待发货"));
		assertEquals("WebActivity page/order?from=app&access_token=" + t + "&type=5", opens(me, "待收货"));
		assertEquals("WebActivity page/order?from=app&access_token=" + t + "&type=10", opens(me, "已完成"));
		assertEquals("WebActivity page/duihuan?from=app&access_token=" + t + " flag 4", opens(me, "兑换优惠券"));
		assertEquals("WebActivity page/rebi?from=app&access_token=" + t + " flag 4", opens(me, "代金券管理"));
		assertEquals("WebActivity page/jiangpin?from=app&access_token=" + t + " flag 4", opens(me, "奖品管理"));
		assertEquals("CollectActivity", opens(me, "我的收藏"));
		assertEquals("WebActivity page/address?from=app&access_token=" + t + " flag 4", opens(me, "地址管理"));
		assertEquals("WebActivity page/vip?from=app&access_token=" + t + " flag 4", opens(me, "我的VIP"));
		assertEquals("CustomerServiceActivity", opens(me, "联系客服"));
		assertEquals("NewSettingActivity", opens(me, "设置"));
		assertEquals("FedBackActivity", opens(me, "意见反馈"));
		assertEquals("PersionCenterActivity", opens(me, "消息中心"));
		// the awaiting-payment page lists that user's unpaid orders
		String page = new String(StreamTool.read(new URL(HttpUrl.oderstatus + "&access_token=" + t + "&type=3").openStream()), "UTF-8");
		assertTrue(page, page.contains("雪纺连衣裙 x1 ￥71.20 待付款") && page.contains("百褶短裙 x2 ￥47.20 待付款") && !page.contains("纯棉T恤"));
	}

	@Test
	public void theCarTabShowsTheUsersCart() throws Exception {
		String t = signIn("13800000001", "abc123");
		CarActivity car = tab(R.id.radio_car, "car");
		String url = ((X5WebView) car.findViewById(R.id.webView)).getUrl();
		// The cart web view loads HttpUrl.car with "&access_token=" and the token appended, and
		// the page itself is then fetched and checked for its items and total.
		assertEquals(HttpUrl.car + "&access_token=" + t, url);
		String page = new String(StreamTool.read(new URL(url).openStream()), "UTF-8");
		assertTrue(page, page.contains("雪纺连衣裙 x2 ￥142.40") && page.contains("纯棉T恤 x1 ￥55.20") && page.contains("合计￥197.60"));
	}
}
