package com.rp.repai.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.repai.hulala.R;
import com.rp.repai.JiFenActivity;
import com.rp.repai.LoginActivity;
import com.rp.repai.TestSupport;
import com.rp.repai.server.StubServer;
import com.rp.repai.WebActivity;
import com.rp.repai.util.AppFlag;
import com.rp.repai.util.HttpUrl;
import com.rp.repai.view.PullToRefreshListView;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JiFenActivityTest {

	@After
	public void logOut() {
		AppFlag.setAccess_token(null);
	}

	private static JiFenActivity open() {
		// Started first, so the activity's load has a backend to reach.
		TestSupport.server();
		JiFenActivity a = Robolectric.buildActivity(JiFenActivity.class).setup().get();
		View root = a.getWindow().getDecorView();
		TestSupport.waitUntil(() -> TestSupport.textView(root, "帆布包") != null);
		return a;
	}

	@Test
	public void showsTheGiftsAndARowOpensItsPage() {
		// Signed in before the screen opens; the returned token is the one the page's URL must
		// carry.
		String token = TestSupport.signIn("13800000001", "abc123");
		JiFenActivity a = open();
		// Each gift gives its name, its price in 热币, a guide price and a shown empty text, which
		// accounts for the doubled bar.
		assertEquals("保温杯|200热币|购物指南价￥59.00||帆布包|150热币|购物指南价￥39.00||蓝牙耳机|800热币|购物指南价￥199.00||",
				TestSupport.texts(((PullToRefreshListView) a.findViewById(R.id.lv)).getRefreshableView()));

		TestSupport.tapText(a.findViewById(R.id.lv), "帆布包");
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(TestSupport.server().url("page/gift?id=g2") + HttpUrl.mainFix + "&access_token=" + token,
				next.getStringExtra("url"));
		assertEquals("帆布包", next.getStringExtra("titleContent"));
	}

	@Test
	public void aFailedLoadEndsTheSpinner() {
		Map<String, StubServer.RawEndpoint> routes = TestSupport.routes();
		StubServer.RawEndpoint gifts = routes.remove("choujiang"); // the gifts do not load
		try {
			JiFenActivity a = Robolectric.buildActivity(JiFenActivity.class).setup().get();
			// Only the spinner can be waited on here; waitUntil fails the test if it is still
			// shown after ten seconds.
			TestSupport.waitUntil(() -> a.findViewById(R.id.relativeLayoutPB).getVisibility() == View.GONE);
		} finally {
			routes.put("choujiang", gifts);
		}
	}

	@Test
	public void loggedOutARowOpensLogin() {
		JiFenActivity a = open();
		TestSupport.tapText(a.findViewById(R.id.lv), "帆布包");
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// Without a token, the tap asks for the login screen with flag 2.
		assertEquals(2, next.getIntExtra("flag", 0));
	}
}
