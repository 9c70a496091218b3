/*
 * Runs the forgotten-password flow against the stub server for a registered and an unregistered
 * phone. The first screen requests a code and starts the detail screen with the phone. The test
 * reads the code the server sent through ProfileEndpoints.sentCode and submits it with a new
 * password. The user's password is saved before each test and written back after, because the
 * success test changes it on the server.
 */
package com.rp.repai.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.repai.hulala.R;
import com.rp.repai.ForgetActivity;
import com.rp.repai.ForgetDetailActivity;
import com.rp.repai.TestSupport;
import com.rp.repai.server.AccountEndpoints;
import com.rp.repai.server.ProfileEndpoints;
import com.rp.repai.server.StubServer;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest {

	static final String PHONE = "13800000002";
	StubServer server = TestSupport.server();
	/**
	 * Held so the password can be read and restored, and so the session can be compared with it.
	 */
	JSONObject user = AccountEndpoints.user(server, PHONE);
	String password;

	@Before
	public void keepPassword() throws Exception {
		password = user.getString("password");
	}

	@After
	public void restorePassword() throws Exception {
		user.put("password", password);
	}

	@Test
	public void aPhoneGetsACodeWhichWithANewPasswordResetsIt() {
		ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class).setup().get();
		((EditText) forget.findViewById(R.id.phone_input)).setText(PHONE);
		TestSupport.tap(forget.findViewById(R.id.get_code_btn));
		TestSupport.waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		// Advances the main looper clock by one second, so work posted with a delay runs before
		// the started intent is read.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Intent next = shadowOf(forget).getNextStartedActivity();
		assertEquals(ForgetDetailActivity.class.getName(), next.getComponent().getClassName());

		ForgetDetailActivity detail = Robolectric.buildActivity(ForgetDetailActivity.class, next).setup().get();
		// The phone arrives as an extra and is shown split into groups of three, four and four
		// digits.
		assertEquals("138 0000 0002", ((TextView) detail.findViewById(R.id.phone_numb)).getText().toString());
		((EditText) detail.findViewById(R.id.code)).setText(ProfileEndpoints.sentCode(server, PHONE));
		((EditText) detail.findViewById(R.id.new_password_input)).setText("new456");
		TestSupport.tap(detail.findViewById(R.id.forget_password_commit));
		TestSupport.waitUntil(() -> "重置密码成功".equals(ShadowToast.getTextOfLatestToast()));

		SharedPreferences login = RuntimeEnvironment.getApplication().getSharedPreferences("login_info", 0);
		assertEquals(PHONE, login.getString("rp_phone", null));
		assertEquals("10002", login.getString("rp_uid", null));
		// The saved token must map to a session equal to this user, so the reset also signed the
		// user in.
		assertEquals(user, server.sessions.get(login.getString("rp_access_token", null)));
		assertNotNull(AccountEndpoints.login(server, PHONE, "new456"));
		// The old password, saved before the test, no longer logs in.
		assertNull(AccountEndpoints.login(server, PHONE, password));
	}

	@Test
	public void anUnknownNumberGetsTheServersReason() {
		ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class).setup().get();
		((EditText) forget.findViewById(R.id.phone_input)).setText("13900000000");
		TestSupport.tap(forget.findViewById(R.id.get_code_btn));
		TestSupport.waitUntil(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// Even after the delay, nothing is started for an unknown phone, and the code button stays
		// clickable for another try.
		assertNull(shadowOf(forget).getNextStartedActivity());
		assertTrue(forget.findViewById(R.id.get_code_btn).isClickable());
	}

	@Test
	public void aResentCodeCountsDownAndAWrongCodeGetsTheReason() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForgetDetailActivity.class).putExtra("phone", PHONE);
		ForgetDetailActivity detail = Robolectric.buildActivity(ForgetDetailActivity.class, intent).setup().get();
		TextView resend = (TextView) detail.findViewById(R.id.daojishi);
		TestSupport.tap(resend);
		TestSupport.waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(resend.isClickable());
		// Waits until the countdown text reaches 58 seconds, which shows that the timer is
		// ticking.
		TestSupport.waitUntil(() -> resend.getText().toString().equals("接受短信大约需要58秒钟"));

		String code = ProfileEndpoints.sentCode(server, PHONE);
		((EditText) detail.findViewById(R.id.code)).setText(code.equals("1234") ? "4321" : "1234");
		((EditText) detail.findViewById(R.id.new_password_input)).setText("new456");
		TestSupport.tap(detail.findViewById(R.id.forget_password_commit));
		TestSupport.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A refused code leaves the stored password unchanged.
		assertEquals(password, user.optString("password"));
	}
}
