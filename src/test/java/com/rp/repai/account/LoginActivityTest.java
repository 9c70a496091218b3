/*
 * Drives the login screen through TestSupport.login against the stub server and checks each
 * outcome. A rejected password leaves the screen open with no token. An accepted one stores the
 * token and user details in the login_info preferences, sends the myaction broadcast and opens a
 * next screen chosen by the extras the login screen was started with. After each test the token
 * that AppFlag holds statically is cleared, so one test's session does not carry into the next.
 */
package com.rp.repai.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.repai.hulala.R;
import com.rp.repai.CollectActivity;
import com.rp.repai.LoginActivity;
import com.rp.repai.TestSupport;
import com.rp.repai.WebActivity;
import com.rp.repai.util.AppFlag;
import com.rp.repai.util.HttpUrl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@After
	public void logOut() {
		AppFlag.setAccess_token(null);
	}

	@Test
	public void wrongPasswordShowsTheReasonAndStays() {
		LoginActivity a = TestSupport.login(new Intent().putExtra("flag", 4001), "13800000001", "nope");
		// The answer comes back off the main thread, so the test polls until the server's reason
		// is the latest toast instead of asserting at once.
		TestSupport.waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertNull(AppFlag.getAccess_token());
	}

	@Test
	public void rightPasswordStoresTheTokenAndOpensTheFavourites() {
		LoginActivity a = TestSupport.login(new Intent().putExtra("flag", 4001), "13800000001", "abc123");
		TestSupport.waitUntil(a::isFinishing);
		String token = AppFlag.getAccess_token();
		// The stored token must be one the stub server issued: its session record maps it back to
		// user 10001.
		assertEquals("10001", TestSupport.server().sessions.get(token).optString("uid"));
		SharedPreferences sp = a.getSharedPreferences("login_info", Activity.MODE_PRIVATE);
		assertEquals(token, sp.getString("rp_access_token", null));
		assertEquals("13800000001", sp.getString("rp_phone", null));
		assertEquals("10001", sp.getString("rp_uid", null));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "myaction".equals(i.getAction())));
		// With the flag extra 4001, a successful login goes on to CollectActivity.
		assertEquals(CollectActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aPageAskedForOpensWithTheToken() {
		// With a url extra instead of a flag, the same login opens that page in WebActivity, with
		// the token appended as an access_token parameter.
		LoginActivity a = TestSupport.login(new Intent().putExtra("url", HttpUrl.rebi).putExtra("isweb", 0), "13800000002", "xyz789");
		TestSupport.waitUntil(a::isFinishing);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(HttpUrl.rebi + "&access_token=" + AppFlag.getAccess_token(), next.getStringExtra("url"));
	}

	@Test
	public void anEmptyFieldIsRefusedWithoutARequest() throws Exception {
		LoginActivity a = TestSupport.login(new Intent().putExtra("flag", 4001), "", "abc123");
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.phone)).setText("13800000001");
		((EditText) a.findViewById(R.id.password)).setText("");
		TestSupport.tap(a.findViewById(R.id.login));
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		// Sleeping and then idling gives any stray request time to be answered and to replace the
		// toast with the server's reason. An unchanged empty-password message therefore shows that
		// no request was sent.
		Thread.sleep(500); // a request would be answered with the server's reason by now
		ShadowLooper.idleMainLooper();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertNull(AppFlag.getAccess_token());
	}
}
