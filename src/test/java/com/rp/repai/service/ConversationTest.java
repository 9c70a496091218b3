/*
 * Tests the meiqia chat screen and the app's CustomizedMQConversationActivity. messages lists the
 * string form of each adapter item, each followed by "|", so assertions match "who: text|" at the
 * end. The customized screen is given a "message" extra and must post it exactly once after coming
 * up, and not before.
 */
package com.rp.repai.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.rp.repai.CustomizedMQConversationActivity;
import com.rp.repai.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ConversationTest {

	/** The conversation's messages, "who: text" each. */
	private static String messages(MQConversationActivity a) {
		ListView list = a.getMessageList();
		StringBuilder b = new StringBuilder();
		// Uses the adapter's item count and toString, so the format is whatever the message
		// objects print.
		for (int i = 0; i < list.getCount(); i++)
			b.append(list.getAdapter().getItem(i)).append('|');
		return b.toString();
	}

	@Test
	public void aSentMessageAppearsInTheConversation() {
		MQConversationActivity a = Robolectric.buildActivity(MQConversationActivity.class).setup().get();
		// Runs posted work so the views are built before they are searched.
		ShadowLooper.idleMainLooper();
		ViewGroup root = (ViewGroup) a.findViewById(android.R.id.content);
		// The input row is found as the parent of the 发送 button, and its first child is used as
		// the text field.
		ViewGroup bar = (ViewGroup) TestSupport.textView(root, "发送").getParent();
		((EditText) bar.getChildAt(0)).setText("请问什么时候发货");
		TestSupport.tapText(root, "发送");
		assertTrue(messages(a).endsWith("我: 请问什么时候发货|"));
		// Sending clears the field.
		assertEquals("", ((EditText) bar.getChildAt(0)).getText().toString());
	}

	@Test
	public void customizedConversationSendsItsMessageOnceLoaded() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomizedMQConversationActivity.class)
				.putExtra("message", "帮我代付这个订单");
		ActivityController<CustomizedMQConversationActivity> c = Robolectric.buildActivity(
				CustomizedMQConversationActivity.class, intent).create();
		assertFalse(messages(c.get()).contains("帮我代付这个订单"));
		c.start().resume().visible();
		ShadowLooper.idleMainLooper();
		String shown = messages(c.get());
		assertTrue(shown.endsWith("我: 帮我代付这个订单|"));
		// The first and last index are equal only if the text appears exactly once.
		assertEquals(shown.indexOf("帮我代付这个订单"), shown.lastIndexOf("帮我代付这个订单"));
	}
}
