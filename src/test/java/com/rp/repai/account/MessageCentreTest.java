/*
 * Checks the message centre against the stub server's message categories. Each row shows a
 * category's unread count, title and latest message. The counts must stay with their own rows
 * while the list recycles views during scrolling. Opening a category lists its messages grouped by
 * day and clears its count. In the expected strings each text of a row is followed by '|', so an
 * empty latest message shows as an empty field. The access token is cleared after each test.
 */
package com.rp.repai.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.repai.hulala.R;
import com.rp.repai.PersionCenterActivity;
import com.rp.repai.PersonCenterDetailActivity;
import com.rp.repai.TestSupport;
import com.rp.repai.WebActivity;
import com.rp.repai.stickylistheaders.StickyListHeadersListView;
import com.rp.repai.util.AppFlag;
import com.rp.repai.view.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {

	@After
	public void logOut() {
		AppFlag.setAccess_token(null);
	}

	/** The message centre's list, once loaded. */
	private static ListView centre(PersionCenterActivity a) {
		// Loading is over once the progress layout is gone; before that the list's content is not
		// yet worth reading.
		TestSupport.waitUntil(() -> a.findViewById(R.id.pbLayout).getVisibility() == View.GONE);
		return ((PullToRefreshListView) a.findViewById(R.id.pcListView)).getRefreshableView();
	}

	@Test
	public void showsTheCategoriesWithTheirUnreadCounts() {
		TestSupport.signIn("13800000002", "xyz789");
		ListView list = centre(Robolectric.buildActivity(PersionCenterActivity.class).setup().get());
		// A category with no unread messages has no leading count, as for the logistics row. A
		// category with no latest message leaves an empty field between its bars.
		assertEquals("1|系统通知|欢迎使用|2|活动消息|满199减50|物流消息||1|客服消息|您好,请问有什么可以帮您|",
				TestSupport.texts(list));
	}

	/** Each shown row of the added categories: 分类0, 分类2, ... have one unread message, the others none. */
	private static void eachRowShowsItsOwnCount(ListView list) {
		for (int k = 0; k < list.getChildCount(); k++) {
			String row = TestSupport.texts(list.getChildAt(k));
			if (row.contains("分类"))
				assertTrue(row, row.matches("分类\\d*[13579]\\|\\||1\\|分类\\d*[02468]\\|欢迎使用\\|"));
		}
	}

	@Test
	public void scrolledRowsShowAndClearOnlyTheirOwnCounts() throws Exception {
		TestSupport.signIn("13800000002", "xyz789");
		JSONArray categories = TestSupport.server().list("message_categories");
		int seeded = categories.length();
		// Twelve extra categories make the list longer than the screen, so scrolling recycles row
		// views. The categories alternate between type 0 and type 9.
		for (int i = 0; i < 12; i++)
			categories.put(new JSONObject().put("type", i % 2 == 0 ? "0" : "9").put("title", "分类" + i).put("icon", "blue"));
		try {
			ListView list = centre(Robolectric.buildActivity(PersionCenterActivity.class).setup().get());
			for (int i = 0; i < 20; i++) // to the end: rows going off the top come back below
				list.scrollListBy(100);
			ShadowLooper.idleMainLooper();
			eachRowShowsItsOwnCount(list);
			for (int i = 0; i < 20; i++) // back to the top, then a little down
				list.scrollListBy(-100);
			list.scrollListBy(100);
			ShadowLooper.idleMainLooper();
			// Opening one category must change only its own row; the rows checked afterwards must
			// still show their own counts.
			TestSupport.tapText(list, "分类1");
			eachRowShowsItsOwnCount(list);
		} finally {
			while (categories.length() > seeded)
				categories.remove(seeded);
		}
	}

	@Test
	public void openingACategoryShowsItsMessagesByDayAndClearsItsCount() {
		TestSupport.signIn("13800000001", "abc123");
		PersionCenterActivity centre = Robolectric.buildActivity(PersionCenterActivity.class).setup().get();
		ListView list = centre(centre);
		// This user's system notices start with 2 unread.
		assertTrue(TestSupport.texts(list).startsWith("2|系统通知|夏季新品已上架|"));
		TestSupport.tapText(list, "系统通知");
		Intent open = shadowOf(centre).getNextStartedActivity();
		assertEquals(PersonCenterDetailActivity.class.getName(), open.getComponent().getClassName());

		PersonCenterDetailActivity detail = Robolectric.buildActivity(PersonCenterDetailActivity.class, open).setup().get();
		StickyListHeadersListView messages = (StickyListHeadersListView) detail.findViewById(R.id.pcListView);
		// Three rows are expected: two messages from one day and one from another. The day header
		// appears only on the first row of each day.
		TestSupport.waitUntil(() -> messages.getChildCount() == 3);
		assertEquals("系统通知", ((TextView) detail.findViewById(R.id.titleText)).getText().toString());
		assertEquals("2016-06-02|新品上架|夏季新品已上架|", TestSupport.texts(messages.getChildAt(0)));
		assertEquals("积分到账|签到积分已到账|", TestSupport.texts(messages.getChildAt(1)));
		assertEquals("2016-06-01|欢迎|欢迎使用|", TestSupport.texts(messages.getChildAt(2)));

		TestSupport.aMomentLater();
		// Position 1 is the second message, id m2. Its page opens in WebActivity with the token
		// appended.
		messages.performItemClick(messages.getChildAt(1), 1, 1);
		Intent page = shadowOf(detail).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("url").startsWith(TestSupport.server().url("page/message?id=m2")
				+ "&access_token=" + AppFlag.getAccess_token()));

		// A freshly built centre reloads from the server. The system notices row now starts with
		// its title, with no count, because opening the category cleared it.
		ListView again = centre(Robolectric.buildActivity(PersionCenterActivity.class).setup().get());
		assertTrue(TestSupport.texts(again).startsWith("系统通知|夏季新品已上架|1|活动消息|"));
	}
}
