/*
 * Opens WebActivity with a server page URL and a title passed as intent extras. It checks that the
 * web view loads exactly that URL, that the title bar shows the title, and that the back image
 * finishes the activity.
 */
package com.rp.repai.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.repai.hulala.R;
import com.rp.repai.TestSupport;
import com.rp.repai.WebActivity;
import com.rp.repai.myview.X5WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

	@Test
	public void showsTheGivenPageWithItsTitleAndBackCloses() {
		String url = TestSupport.server().url("page/item?id=1");
		// WebActivity reads the page from "url" and its heading from "titleContent".
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
				.putExtra("url", url).putExtra("titleContent", "商品详情");
		WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		X5WebView web = (X5WebView) activity.findViewById(R.id.webView);
		// The web view's URL matches the given URL exactly, so nothing is appended to it.
		assertEquals(url, web.getUrl());
		assertEquals("商品详情", ((TextView) activity.findViewById(R.id.titleText)).getText().toString());
		TestSupport.tap(activity.findViewById(R.id.imageBack));
		// isFinishing shows that the back tap called finish on the activity.
		assertTrue(activity.isFinishing());
	}
}
