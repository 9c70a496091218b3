/*
 * Feeds agent messages through the chat SDK's message manager and checks the application's message
 * receiver. While no conversation screen is alive, the receiver posts a notification with the
 * agent's name and the text. While a conversation is open, the message appears in that screen's
 * list instead.
 */
package com.rp.repai.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.ListView;

import com.meiqia.core.MQMessageManager;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.meiqia.meiqiasdk.model.Agent;
import com.rp.repai.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class MessageNotificationTest {

	@Test
	public void agentMessageIsNotifiedOnlyWhileNoConversationIsOpen() {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		// Other local receivers are dropped so that only the application's receiver reacts to the
		// delivered messages.
		TestSupport.dropOtherLocalReceivers(app.messageReceiver);
		MQMessageManager service = MQMessageManager.getInstance(app);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowNotificationManager notifications = shadowOf(nm);

		service.deliverAgentMessage(new Agent("小美"), "您的订单已发货");
		ShadowLooper.idleMainLooper();
		assertEquals(1, notifications.size());
		Notification n = notifications.getNotification(0);
		assertEquals("小美:", shadowOf(n).getContentTitle().toString());
		assertEquals("您的订单已发货", shadowOf(n).getContentText().toString());
		// The notifications are cleared so that the next count starts from zero.
		nm.cancelAll();

		ActivityController<MQConversationActivity> chat = Robolectric.buildActivity(MQConversationActivity.class).setup();
		ShadowLooper.idleMainLooper();
		service.deliverAgentMessage(new Agent("小美"), "还有别的问题吗");
		ShadowLooper.idleMainLooper();
		// With the conversation open, no notification is posted and the message becomes the last
		// item of its list.
		assertEquals(0, notifications.size());
		ListView list = chat.get().getMessageList();
		assertTrue(list.getAdapter().getItem(list.getCount() - 1).toString().endsWith("还有别的问题吗"));

		// Once the conversation screen is destroyed, notifications are posted again.
		chat.pause().stop().destroy();
		service.deliverAgentMessage(new Agent("小美"), "再见");
		ShadowLooper.idleMainLooper();
		assertEquals(1, notifications.size());
	}
}
