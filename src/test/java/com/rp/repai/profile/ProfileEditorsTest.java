/*
 * Drives the name, sex and birthday editors and the avatar upload directly, signed in as one stub
 * user. open starts an editor with the one extra it reads, and result waits for it to finish and
 * returns its "result" extra. Each test then checks that the server's user record holds the same
 * value. before snapshots the record, and the after method writes nick, sex and birthday back and
 * drops the uploaded avatar.
 */
package com.rp.repai.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.repai.hulala.R;
import com.rp.repai.MyInfoBirthActivity;
import com.rp.repai.MyInfoNameActivity;
import com.rp.repai.MyInfoSexActivity;
import com.rp.repai.TestSupport;
import com.rp.repai.dataload.DataParsing;
import com.rp.repai.server.AccountEndpoints;
import com.rp.repai.server.StubServer;
import com.rp.repai.util.AppFlag;
import com.rp.repai.util.HttpMultipartPost;
import com.rp.repai.util.HttpUrl;
import com.rp.repai.util.StreamTool;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileEditorsTest {

	StubServer server = TestSupport.server();
	JSONObject user = AccountEndpoints.user(server, "13800000002");
	JSONObject before;

	@Before
	public void signIn() throws Exception {
		// Round-trips through a string, so the snapshot is a separate object that later edits to
		// user do not touch.
		before = new JSONObject(user.toString());
		// The avatar test reads the token from AppFlag afterwards, and the after method clears it.
		TestSupport.signIn("13800000002", "xyz789");
	}

	@After
	public void signOutAndRestoreTheUser() throws Exception {
		AppFlag.setAccess_token(null);
		for (String k : new String[] { "nick", "sex", "birthday" })
			user.put(k, before.get(k));
		user.remove("avatar_url");
	}

	private <T extends Activity> T open(Class<T> screen, String extra, String value) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(extra, value);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Waits for the screen to close and gives the "result" it returned. */
	private String result(Activity screen) {
		TestSupport.waitUntil(screen::isFinishing);
		// Fails if the screen finished without RESULT_OK, before the extra is read.
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		return shadowOf(screen).getResultIntent().getStringExtra("result");
	}

	@Test
	public void anEmptyNameSendsNothingAndATypedNameIsSaved() {
		MyInfoNameActivity screen = open(MyInfoNameActivity.class, "alias", "小红");
		EditText alias = (EditText) screen.findViewById(R.id.alias);
		assertEquals("小红", alias.getText().toString());
		// The screen is still used afterwards and is not finishing at the check below, so this tap
		// does not close it.
		TestSupport.tap(screen.findViewById(R.id.cancle));
		alias.setText("   ");
		TestSupport.tap(screen.findViewById(R.id.save));
		// Whitespace-only input is refused with a toast, and the screen stays open.
		assertEquals("请正确输入新名称", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());

		alias.setText(" 红红 ");
		TestSupport.tap(screen.findViewById(R.id.save));
		// Surrounding spaces are trimmed before the name is returned and sent.
		assertEquals("红红", result(screen));
		assertEquals("红红", user.optString("nick"));

		screen = open(MyInfoNameActivity.class, "alias", "红红");
		((EditText) screen.findViewById(R.id.alias)).setText("红 & 绿");
		TestSupport.tap(screen.findViewById(R.id.save));
		assertEquals("红 & 绿", result(screen));
		assertEquals("红 & 绿", user.optString("nick"));
	}

	@Test
	public void theChosenSexIsSaved() {
		MyInfoSexActivity screen = open(MyInfoSexActivity.class, "sex", "2");
		TestSupport.tap(screen.findViewById(R.id.hotlady));
		TestSupport.tap(screen.findViewById(R.id.save));
		// The sex is passed in as code 2, and after tapping hotlady the screen returns and saves
		// code 4.
		assertEquals("4", result(screen));
		assertEquals("4", user.optString("sex"));
	}

	@Test
	public void anImpossibleDateIsRefusedAndAValidOneIsSaved() {
		MyInfoBirthActivity screen = open(MyInfoBirthActivity.class, "birth", "1995-11-02");
		// The month field is filled from the middle part of the birth extra.
		assertEquals("11", ((EditText) screen.findViewById(R.id.yue)).getText().toString());
		((EditText) screen.findViewById(R.id.yue)).setText("2");
		((EditText) screen.findViewById(R.id.ri)).setText("30");
		TestSupport.tap(screen.findViewById(R.id.save));
		// 30 February is rejected, and the stored birthday stays 1995-11-02.
		assertEquals("年月日输入有误！", ShadowToast.getTextOfLatestToast());
		assertEquals("1995-11-02", user.optString("birthday"));

		((EditText) screen.findViewById(R.id.ri)).setText("3");
		TestSupport.tap(screen.findViewById(R.id.save));
		// The one-digit month and day come back zero-padded: 2 and 3 give 1995-02-03.
		assertEquals("1995-02-03", result(screen));
		assertEquals("1995-02-03", user.optString("birthday"));
	}

	@Test
	public void anUploadedAvatarIsWhatTheServerThenAnswers() throws Exception {
		byte[] picture = Files.readAllBytes(Paths.get("stubs/server/com/rp/repai/server/img/green.png"));
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.png");
		Files.write(file.toPath(), picture);
		// execute returns before the upload ends, so the success toast marks its completion.
		new HttpMultipartPost(RuntimeEnvironment.getApplication()).execute(file.getPath());
		TestSupport.waitUntil(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));

		String url = new DataParsing().getAvatar(RuntimeEnvironment.getApplication(), HttpUrl.infoUrl + AppFlag.getAccess_token());
		// The avatar url that the server now reports must serve exactly the uploaded bytes.
		assertArrayEquals(picture, StreamTool.read(new URL(url).openStream()));
	}
}
