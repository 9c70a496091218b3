/*
 * Tests the customer service screen: FAQ tabs and their questions loaded from the server, a failed
 * load, a late reply for an earlier tab, and the chat, phone and suggestion buttons. The pblayout
 * progress view turning GONE is used as the sign that a load has finished. The field initializers
 * keep the route map and the original faq endpoint. logOut signs out and puts that endpoint back
 * after each test, because two tests replace it.
 */
package com.rp.repai.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.repai.hulala.R;
import com.rp.repai.CustomerServiceActivity;
import com.rp.repai.FedBackActivity;
import com.rp.repai.LoginActivity;
import com.rp.repai.TestSupport;
import com.rp.repai.server.StubServer;
import com.rp.repai.util.AppFlag;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CustomerServiceActivityTest {

	StubServer server = TestSupport.server();
	/**
	 * Tests replace the faq entry through the server, and logOut puts the saved endpoint back into
	 * this map.
	 */
	Map<String, StubServer.RawEndpoint> routes = TestSupport.routes();
	StubServer.RawEndpoint faq = routes.get("servercenter/faq"); // a tab's questions; a test may answer otherwise

	@After
	public void logOut() {
		AppFlag.setAccess_token(null);
		routes.put("servercenter/faq", faq);
	}

	/** The service centre, once its tabs have loaded. */
	private static CustomerServiceActivity open() {
		TestSupport.server();
		CustomerServiceActivity a = Robolectric.buildActivity(CustomerServiceActivity.class).setup().get();
		// Waits for the first load, so each test starts from the first tab's questions.
		TestSupport.waitUntil(() -> a.findViewById(R.id.pblayout).getVisibility() == View.GONE);
		return a;
	}

	private static Intent nextStarted(CustomerServiceActivity a, int button) {
		TestSupport.tap(a.findViewById(button));
		// Returns null when the tap starts nothing.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void showsTheTabsAndTheFirstTabsQuestionsAndAnotherTabShowsItsQuestions() {
		CustomerServiceActivity a = open();
		View tabs = a.findViewById(R.id.horizontalScrollView), list = a.findViewById(R.id.mlistview);
		// Tab names with the empty entries that texts reads between them; the list holds each
		// question followed by its answer.
		assertEquals("订单问题||物流问题||账户问题||", TestSupport.texts(tabs));
		assertEquals("如何查看我的订单?|在我的-订单中可以查看全部订单。|订单可以取消吗?|未发货的订单可以在订单详情中取消。|",
				TestSupport.texts(list));

		TestSupport.tapText(tabs, "账户问题");
		TestSupport.waitUntil(() -> a.findViewById(R.id.pblayout).getVisibility() == View.GONE);
		assertEquals("忘记密码怎么办?|在登录页点击忘记密码,用手机验证码重设。|如何修改昵称?|在个人资料中点击昵称修改。|",
				TestSupport.texts(list));
		// The tapped tab takes the viewpage_select colour, and the others keep kefuzhongxin.
		int selected = a.getResources().getColor(R.color.viewpage_select);
		assertEquals(selected, TestSupport.textView(tabs, "账户问题").getCurrentTextColor());
		assertEquals(a.getResources().getColor(R.color.kefuzhongxin), TestSupport.textView(tabs, "订单问题").getCurrentTextColor());
	}

	@Test
	public void aTabWhoseQuestionsFailToLoadShowsNone() {
		CustomerServiceActivity a = open();
		// A reply that is not the expected data leaves the list empty rather than showing old
		// questions.
		server.on("servercenter/faq", r -> "oops");
		TestSupport.tapText(a.findViewById(R.id.horizontalScrollView), "账户问题");
		TestSupport.waitUntil(() -> a.findViewById(R.id.pblayout).getVisibility() == View.GONE);
		assertEquals("", TestSupport.texts(a.findViewById(R.id.mlistview)));
	}

	@Test
	public void anEarlierTabsLateQuestionsAreNotShown() throws Exception {
		CustomerServiceActivity a = open();
		// the stand-in answers one request at a time; waiting on it lets the later tap's request in first
		server.onRaw("servercenter/faq", r -> {
			// Only the ship tab's request is held, for up to 1.5 s, so the account tab's reply
			// comes in first.
			if ("ship".equals(r.param("tab")))
				server.wait(1500);
			return faq.answer(r);
		});
		View tabs = a.findViewById(R.id.horizontalScrollView);
		TestSupport.tapText(tabs, "物流问题");
		TestSupport.tapText(tabs, "账户问题");
		// Sleeps longer than the 1.5 s hold, so the late ship reply has arrived before the list is
		// checked.
		Thread.sleep(2500);
		TestSupport.waitUntil(() -> a.findViewById(R.id.pblayout).getVisibility() == View.GONE);
		assertEquals("忘记密码怎么办?|在登录页点击忘记密码,用手机验证码重设。|如何修改昵称?|在个人资料中点击昵称修改。|",
				TestSupport.texts(a.findViewById(R.id.mlistview)));
	}

	@Test
	public void chatOpensTheConversationWhenSignedInElseLoginWithFlag4002() {
		CustomerServiceActivity a = open();
		// When signed out, the chat button leads to login with flag 4002.
		Intent login = nextStarted(a, R.id.online_img);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(4002, login.getIntExtra("flag", 0));

		TestSupport.signIn("13800000001", "abc123");
		// After signing in, the same button opens the conversation.
		assertEquals(MQConversationActivity.class.getName(), nextStarted(a, R.id.online_img).getComponent().getClassName());
	}

	@Test
	public void phoneAsksBeforeCalling() {
		CustomerServiceActivity a = open();
		TestSupport.tap(a.findViewById(R.id.phone_img));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("(400)555-0199", shadowOf(dialog).getMessage().toString());
		// Nothing is started until the dialog is confirmed.
		assertNull(shadowOf(a).getNextStartedActivity());

		// Confirming starts an ACTION_CALL intent whose tel: URI holds the number shown in the
		// dialog.
		TestSupport.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:(400)555-0199", call.getDataString());
	}

	@Test
	public void suggestionOpensFeedback() {
		// The suggestion button opens FedBackActivity.
		assertEquals(FedBackActivity.class.getName(), nextStarted(open(), R.id.suggest_img).getComponent().getClassName());
	}
}
