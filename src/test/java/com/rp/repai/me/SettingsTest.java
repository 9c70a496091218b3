/*
 * Signs in, opens settings from the me tab and logs out. It then checks that the session is gone
 * on the server, in the login_info preferences and in AppFlag, and that the me tab shows its
 * signed-out view again on resume.
 */
package com.rp.repai.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Context;
import android.view.View;

import com.repai.hulala.R;
import com.rp.repai.MeActivity;
import com.rp.repai.NewSettingActivity;
import com.rp.repai.TestSupport;
import com.rp.repai.util.AppFlag;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@After
	public void logOut() {
		AppFlag.setAccess_token(null);
	}

	@Test
	public void logoutEndsTheSession() {
		String token = MeTest.signIn("13800000001", "abc123");
		MeActivity me = MeTest.meTab();
		TestSupport.waitUntil(() -> me.findViewById(R.id.head).getVisibility() == View.VISIBLE);

		TestSupport.tapText(me.findViewById(R.id.ll0), "设置");
		// Pausing the tab before settings starts keeps the lifecycle in device order, so the
		// resume below acts as a return to the tab.
		new Instrumentation().callActivityOnPause(me);
		NewSettingActivity settings = Robolectric.buildActivity(NewSettingActivity.class, shadowOf(me).getNextStartedActivity()).setup().get();
		TestSupport.tap(settings.findViewById(R.id.logout));
		TestSupport.waitUntil(settings::isFinishing);
		assertFalse(TestSupport.server().sessions.containsKey(token));
		assertNull(me.getSharedPreferences("login_info", Context.MODE_PRIVATE).getString("rp_access_token", null));
		assertNull(AppFlag.getAccess_token());

		new Instrumentation().callActivityOnResume(me);
		assertEquals(View.VISIBLE, me.findViewById(R.id.login).getVisibility());
		assertEquals(View.GONE, me.findViewById(R.id.head).getVisibility());
	}
}
