/*
 * Opens JiangHuJiuJiActivity with an order's help-pay link in the "url" extra and checks what it
 * builds from it: the price from total_price, the signed-in user's avatar, one caption per pager
 * page, and the share Intents. Sharing goes through a chooser, so the actual send Intent is read
 * from its EXTRA_INTENT. The second test swaps the query parameters to check that the activity
 * still opens.
 */
package com.rp.repai.dolla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.repai.hulala.R;
import com.rp.repai.JiangHuJiuJiActivity;
import com.rp.repai.TestSupport;
import com.rp.repai.myview.MyViewPager;
import com.rp.repai.util.AppFlag;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JiangHuJiuJiActivityTest {

	@After
	public void logOut() {
		// Clears the token so the signed-in state does not carry over.
		AppFlag.setAccess_token(null);
	}

	@Test
	public void showsTheOrderPagesTheCaptionsAndHelpSharesTheOrder() {
		TestSupport.signIn("13800000001", "abc123");
		// the order's help-pay link, as the order page hands it over
		String url = TestSupport.server().url("page/collectorder?orderid=2016061088&total_price=79.60");
		JiangHuJiuJiActivity a = Robolectric.buildActivity(JiangHuJiuJiActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), JiangHuJiuJiActivity.class).putExtra("url", url)).setup().get();
		// The shown price is the link's total_price parameter.
		assertEquals("79.60", ((TextView) a.findViewById(R.id.price)).getText().toString());
		ImageView avatar = (ImageView) a.findViewById(R.id.touxiang);
		TestSupport.waitUntil(() -> TestSupport.pixel(avatar) == Color.rgb(0x1e, 0x88, 0xe5)); // the user's img/blue.png

		MyViewPager pages = (MyViewPager) a.findViewById(R.id.mvpager);
		TextView caption = (TextView) a.findViewById(R.id.shareText);
		// Left on page 0 keeps the pager at 0.
		TestSupport.tap(a.findViewById(R.id.left));
		assertEquals(0, pages.getCurrentItem());
		assertEquals("囊中羞涩，求打赏>O<", caption.getText().toString());
		// Four right taps from page 0 end on page 3, so the last tap does not move past page 3.
		for (int i = 0; i < 4; i++)
			TestSupport.tap(a.findViewById(R.id.right));
		assertEquals(3, pages.getCurrentItem());
		assertEquals("手头紧，求点赞助~ ", caption.getText().toString());
		// One left tap goes to page 2, whose caption is then used in the shared text.
		TestSupport.tap(a.findViewById(R.id.left));
		assertEquals("小李砸，快给本宫付款", caption.getText().toString());

		// The help button shows a popup holding the URL and also starts a share through a chooser.
		TestSupport.tap(a.findViewById(R.id.helpbtn));
		PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull(TestSupport.textView(board.getContentView(), url));
		// The chooser Intent is started after the tap returns, so the test waits for it.
		TestSupport.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("小明的江湖救急", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The shared text is the current caption, then the product name and price, then the link.
		assertEquals("小李砸，快给本宫付款帮我付碎花长裙,共￥79.60 " + url, send.getStringExtra(Intent.EXTRA_TEXT));

		TestSupport.tapText(board.getContentView(), "分享给好友");
		// The popup's share-to-friends button closes the popup and shares only the link.
		assertFalse(board.isShowing());
		send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(url, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aLinkWithThePriceFirstStillOpens() {
		String url = TestSupport.server().url("page/collectorder?total_price=79.60&orderid=2016061088");
		JiangHuJiuJiActivity a = Robolectric.buildActivity(JiangHuJiuJiActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), JiangHuJiuJiActivity.class).putExtra("url", url)).setup().get();
		// With total_price first in the link, the title bar is still set.
		assertEquals("江湖救急", ((TextView) a.findViewById(R.id.titleText)).getText().toString());
	}
}
