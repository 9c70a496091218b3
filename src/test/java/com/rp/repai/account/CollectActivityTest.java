package com.rp.repai.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.repai.hulala.R;
import com.rp.repai.CollectActivity;
import com.rp.repai.TestSupport;
import com.rp.repai.server.StubServer;
import com.rp.repai.WebActivity;
import com.rp.repai.myhelper.AppInfoHelper;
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
public class CollectActivityTest {

	@After
	public void logOut() {
		// AppFlag's token is static and outlives the test; clearing it lets the next test start
		// signed out.
		AppFlag.setAccess_token(null);
	}

	/** The favourites screen of this user, once loaded. */
	private static CollectActivity open(String phone, String password) {
		TestSupport.signIn(phone, password);
		CollectActivity a = Robolectric.buildActivity(CollectActivity.class).setup().get();
		// The spinner hides once the load ends, whether it loaded or failed, so the same wait
		// serves all three tests.
		TestSupport.waitUntil(() -> a.findViewById(R.id.relativeLayoutPB).getVisibility() == View.GONE);
		return a;
	}

	@Test
	public void showsTheUsersFavouritesAndARowOpensItsPage() {
		CollectActivity a = open("13800000001", "abc123");
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.mylv)).getRefreshableView();
		// Each row gives three texts: name, price and monthly sales.
		assertEquals("条纹衬衫|￥103.60|月销6238笔|雪纺连衣裙|￥71.20|月销4899笔|针织开衫|￥17.70|月销5354笔|",
				TestSupport.texts(list));
		assertEquals(View.GONE, a.findViewById(R.id.no_shoucang).getVisibility());

		TestSupport.tapText(list, "雪纺连衣裙");
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(TestSupport.server().url("page/item?id=5200101") + HttpUrl.mainFix + "&access_token="
				+ AppFlag.getAccess_token() + "&app_oid=" + AppInfoHelper.getAppoid(a), next.getStringExtra("url"));
	}

	@Test
	public void noFavouritesShowsTheEmptyPicture() {
		CollectActivity a = open("13800000002", "xyz789");
		assertEquals(View.VISIBLE, a.findViewById(R.id.no_shoucang).getVisibility());
		// No shown text at all means the list has no rows.
		assertEquals("", TestSupport.texts(((PullToRefreshListView) a.findViewById(R.id.mylv)).getRefreshableView()));
	}

	@Test
	public void aFailedLoadEndsTheSpinnerWithTheEmptyPicture() {
		Map<String, StubServer.RawEndpoint> routes = TestSupport.routes();
		// The route is put back in finally even if the assertion fails, so later tests find the
		// endpoint again.
		StubServer.RawEndpoint collect = routes.remove("collect"); // the favourites do not load
		try {
			assertEquals(View.VISIBLE, open("13800000001", "abc123").findViewById(R.id.no_shoucang).getVisibility());
		} finally {
			routes.put("collect", collect);
		}
	}
}
