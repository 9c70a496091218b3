/*
 * Restarts the application for a user who is already signed in. It checks that onCreate marks the
 * user logged in and initialises the image loader. It also checks that, in the background, this
 * device's push token is registered with the server for that user alone.
 */
package com.rp.repai.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rp.repai.TestSupport;
import com.rp.repai.server.AccountEndpoints;
import com.rp.repai.server.StubServer;
import com.rp.repai.util.AppFlag;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@After
	public void signOut() {
		AppFlag.setAccess_token(null);
	}

	@Test
	public void startOfSignedInUserRegistersThisDeviceForTheirPush() throws Exception {
		StubServer server = TestSupport.server();
		// Logging in through the endpoint directly gives a valid token without going through the
		// login screen.
		String token = AccountEndpoints.login(server, "13800000001", "abc123");
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		ShadowLooper.idleMainLooper();
		// The login flag and the user's stored push token are reset, so only the restart can set
		// them again.
		AppFlag.setIsLogin(false);
		JSONObject user = AccountEndpoints.user(server, "13800000001");
		user.remove("xg_token");

		// the app starts again, now with a signed-in user (TabbarActivity puts the token in AppFlag)
		app.getSharedPreferences("login_info", Context.MODE_PRIVATE).edit().putString("rp_access_token", token).commit();
		AppFlag.setAccess_token(token);
		// Calling onCreate again acts as a fresh start that finds the token both in the
		// preferences and in AppFlag.
		app.onCreate();

		assertTrue((Boolean) ReflectionHelpers.getStaticField(AppFlag.class, "isLogin"));
		assertTrue(ImageLoader.getInstance().isInited());
		TestSupport.waitUntil(() -> user.has("xg_token"));
		// The token the server recorded must equal the one the app keeps in its xg_push
		// preferences.
		assertEquals(app.getSharedPreferences("xg_push", Context.MODE_PRIVATE).getString("token", null),
				user.getString("xg_token"));
		// The other user has no token, so the registration went only to the signed-in account.
		assertFalse(AccountEndpoints.user(server, "13800000002").has("xg_token"));
	}
}
