/*
 * Drives both feedback screens, FedBackActivity and FeedbackActivity, with a signed-in user and
 * checks what the test server stores. stored() flattens the server's "feedback" list into one
 * string. Each test snapshots that string before submitting and then expects exactly one appended
 * entry, or none. The entry's content is the chosen tag wrapped in "##", followed by the typed
 * text. touch() sends real touch events, so a send button that is not clickable is shown to have
 * no effect.
 */
package com.rp.repai.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.repai.hulala.R;
import com.rp.repai.FedBackActivity;
import com.rp.repai.FeedbackActivity;
import com.rp.repai.TestSupport;
import com.rp.repai.util.AppFlag;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

	@After
	public void logOut() {
		// AppFlag holds the access token statically, so it is cleared after each test so that the
		// next test starts signed out.
		AppFlag.setAccess_token(null);
	}

	/** What the server has stored as feedback, "uid:content" each. */
	private static String stored() {
		JSONArray f = TestSupport.server().list("feedback");
		// Each entry becomes "uid:content|", so appending one entry turns before into before +
		// "10001:##tag##text|".
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < f.length(); i++)
			b.append(f.optJSONObject(i).optString("uid")).append(':').append(f.optJSONObject(i).optString("content")).append('|');
		return b.toString();
	}

	/** A finger's tap (down, up): unlike performClick it does nothing on a view that is not clickable. */
	private static void touch(View v) {
		TestSupport.aMomentLater();
		// Down and up share one uptime timestamp, used both as the downTime and as the eventTime
		// of each event.
		long t = SystemClock.uptimeMillis();
		// The tap lands at (1,1) with no meta state, which is inside any laid-out view's bounds.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		// Click handlers run from posted messages, so the main looper is drained before the caller
		// asserts.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void fedBackSendsTheTagAndTextAndClearsTheField() {
		TestSupport.signIn("13800000001", "abc123");
		FedBackActivity a = Robolectric.buildActivity(FedBackActivity.class).setup().get();
		TextView counter = (TextView) a.findViewById(R.id.tvText);
		// With an empty field the counter shows the limit, 90.
		assertEquals("您还可以输入90个字", counter.getText().toString());
		// The tag is chosen by tapping the view whose text is its label, which is found anywhere
		// under the decor view.
		TestSupport.tapText(a.getWindow().getDecorView(), "无法购买");
		EditText text = (EditText) a.findViewById(R.id.etText);
		text.setText("付款后一直显示待付款");
		// The text has 10 characters, so the counter falls from 90 to 80.
		assertEquals("您还可以输入80个字", counter.getText().toString());
		String before = stored();

		TestSupport.tap(a.findViewById(R.id.order));
		// The submission answers asynchronously, so the test waits for the success toast before
		// reading the server.
		TestSupport.waitUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before + "10001:##无法购买##付款后一直显示待付款|", stored());
		// After success the text field is emptied and the progress bar is hidden again.
		assertEquals("", text.getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.progressBar1).getVisibility());
	}

	@Test
	public void fedBackWithEmptyTextSendsNothing() {
		TestSupport.signIn("13800000001", "abc123");
		FedBackActivity a = Robolectric.buildActivity(FedBackActivity.class).setup().get();
		String before = stored();
		// A tag is picked but no text is typed, so only the empty-text check can stop the send.
		TestSupport.tap(a.findViewById(R.id.gnbq));
		TestSupport.tap(a.findViewById(R.id.order));
		assertEquals("输入的内容不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, a.findViewById(R.id.progressBar1).getVisibility());
		// Nothing reached the server, so the stored list is unchanged.
		assertEquals(before, stored());
	}

	@Test
	public void feedbackSendsOnlyPastThreeCharacters() {
		TestSupport.signIn("13800000002", "xyz789");
		FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		View send = a.findViewById(R.id.send);
		EditText text = (EditText) a.findViewById(R.id.editProblean);
		TestSupport.tapText(a.getWindow().getDecorView(), "购买遇到问题");
		String before = stored();
		text.setText("没货了");
		// Three characters leave send unclickable.
		assertFalse(send.isClickable());
		// touch() rather than a tap, because a direct click would fire the listener even on a view
		// that is not clickable.
		touch(send);
		assertEquals(before, stored());

		text.setText("一直没有货");
		assertTrue(send.isClickable());
		// Five characters against a limit of 90 leave 85.
		assertEquals("您还可以输入85字", ((TextView) a.findViewById(R.id.leftWord)).getText().toString());
		touch(send);
		TestSupport.waitUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		// The entry carries the second user's uid (10002).
		assertEquals(before + "10002:##购买遇到问题##一直没有货|", stored());
		assertEquals("", text.getText().toString());
	}
}
