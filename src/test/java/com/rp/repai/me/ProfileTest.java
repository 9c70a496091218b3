/*
 * Covers the profile screen opened from the me tab: its fields, the three editors, and changing
 * the avatar by camera or gallery. Before each test a user is signed in and the me tab waits for
 * its header. profile then taps the avatar, pauses the tab and builds the profile screen from the
 * started intent. Child screens are played by hand: the test reads each started intent, checks it
 * and feeds a result back with receiveResult, so no camera, gallery or crop app runs. After each
 * test the token is cleared and the uploaded avatar_url is removed from the server user.
 */
package com.rp.repai.me;

import static com.rp.repai.TestSupport.pixel;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.repai.hulala.R;
import com.rp.repai.MeActivity;
import com.rp.repai.NewMyInfoActivity;
import com.rp.repai.TestSupport;
import com.rp.repai.dataload.DataParsing;
import com.rp.repai.server.AccountEndpoints;
import com.rp.repai.util.AppFlag;
import com.rp.repai.util.HttpUrl;
import com.rp.repai.util.StreamTool;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

	/**
	 * Resolved against the test process's working directory; it holds the picture files that are
	 * copied or streamed below.
	 */
	static final Path IMG = Paths.get("stubs/server/com/rp/repai/server/img");
	JSONObject xiaoming = AccountEndpoints.user(TestSupport.server(), "13800000001");
	MeActivity meTab;

	@Before
	public void signInOnTheMeTab() {
		MeTest.signIn("13800000001", "abc123");
		meTab = MeTest.meTab();
		TestSupport.waitUntil(() -> meTab.findViewById(R.id.head).getVisibility() == View.VISIBLE);
	}

	@After
	public void logOut() {
		AppFlag.setAccess_token(null);
		// Drops the avatar that the upload test stored on this server user.
		xiaoming.remove("avatar_url");
	}

	/** The profile screen, opened from the me tab's avatar (the tab is paused meanwhile). */
	NewMyInfoActivity profile() {
		TestSupport.tap(meTab.findViewById(R.id.portrait));
		Intent open = shadowOf(meTab).getNextStartedActivity();
		// Pausing matches the tab leaving the screen, so a later callActivityOnResume acts as a
		// return to it.
		new Instrumentation().callActivityOnPause(meTab);
		return Robolectric.buildActivity(NewMyInfoActivity.class, open).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheMaskedPhoneNickSexAndBirthday() {
		NewMyInfoActivity p = profile();
		// The stored phone is shown with its middle four digits masked.
		assertEquals("个人中心|138****0001|小明|我是帅哥|1990-05-20",
				String.join("|", text(p, R.id.titleText), text(p, R.id.dengluming), text(p, R.id.alias), text(p, R.id.sex), text(p, R.id.birth)));
	}

	@Test
	public void opensWhenNoPhoneIsStored() {
		RuntimeEnvironment.getApplication().getSharedPreferences("login_info", Context.MODE_PRIVATE).edit().remove("rp_phone").commit();
		// With rp_phone removed, the screen still opens and the login name field is empty.
		assertEquals("", text(profile(), R.id.dengluming));
	}

	@Test
	public void eachEditorsResultShowsOnReturnAndTheResetRowOpensReset() {
		NewMyInfoActivity p = profile();
		// Columns: row label, editor class, extra name, value handed to the editor, result
		// returned, and the text the row then shows; for sex, the returned code 4 is shown as its
		// label.
		String[][] rows = { { "昵称", "MyInfoNameActivity", "alias", "小明", "明明", "明明" },
				{ "性别", "MyInfoSexActivity", "sex", "1", "4", "我是辣妈" },
				{ "生日", "MyInfoBirthActivity", "birth", "1990-05-20", "1991-06-01", "1991-06-01" } };
		for (String[] row : rows) {
			TestSupport.tapText(p.findViewById(R.id.userinfo), row[0]);
			IntentForResult editor = shadowOf(p).getNextStartedActivityForResult();
			assertEquals("com.rp.repai." + row[1], editor.intent.getComponent().getClassName());
			assertEquals(row[3], editor.intent.getStringExtra(row[2]));
			// Delivers the result to the profile screen's onActivityResult as if the editor had
			// returned it.
			shadowOf(p).receiveResult(editor.intent, Activity.RESULT_OK, new Intent().putExtra("result", row[4]));
			// The label followed directly by the new value in the joined texts shows that the row
			// was updated.
			assertTrue(TestSupport.texts(p.findViewById(R.id.userinfo)).contains(row[0] + "|" + row[5] + "|"));
		}
		TestSupport.tapText(p.findViewById(R.id.userinfo), "重置密码");
		assertEquals("com.rp.repai.ForgetActivity", shadowOf(p).getNextStartedActivity().getComponent().getClassName());
	}

	/** Plays the crop screen: returns the picture it was given, 150 x 150, as "data". */
	static void crop(NewMyInfoActivity p, Uri expected) throws Exception {
		IntentForResult crop = shadowOf(p).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(expected, crop.intent.getData());
		// Reads through the content resolver, so both the file Uri from the camera and the content
		// Uri registered for the gallery resolve.
		Bitmap picture = BitmapFactory.decodeStream(p.getContentResolver().openInputStream(crop.intent.getData()));
		shadowOf(p).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createScaledBitmap(picture, 150, 150, true)));
	}

	static boolean near(int a, int b) {
		// Sums the red, green and blue distances and ignores alpha; for example, 0x43a047 against
		// 0x459e47 gives 2+2+0 = 4, which passes.
		return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b)) < 30;
	}

	@Test
	public void aShotOrPickedPictureIsCroppedUploadedAndShown() throws Exception {
		// Set before profile(), so the screen sees mounted storage from its first start.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File sdcard = Environment.getExternalStorageDirectory();
		// Points the screen's static picture folder at the sandbox's external storage directory,
		// so the files it writes can be read back below.
		ReflectionHelpers.setStaticField(NewMyInfoActivity.class, "path", sdcard + "/userinfo/"); // the device's /sdcard/userinfo/
		NewMyInfoActivity p = profile();

		// shoot: the camera writes its picture to the file it is given
		TestSupport.tap(p.findViewById(R.id.touxiang));
		TestSupport.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_take_photo));
		IntentForResult camera = shadowOf(p).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Files.copy without REPLACE_EXISTING throws if the target already exists, so the shot
		// file must not be there yet.
		Files.copy(IMG.resolve("blue.png"), Paths.get(shot.getPath()));
		// The camera returns no data intent, so the screen has to take the picture from the output
		// Uri it chose.
		shadowOf(p).receiveResult(camera.intent, Activity.RESULT_OK, null);
		crop(p, shot);
		assertEquals(Color.rgb(0x1e, 0x88, 0xe5), pixel((ImageView) p.findViewById(R.id.touxiang)));
		TestSupport.waitUntil(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
		// Clears the toast so the next wait cannot match the first upload's message.
		ShadowToast.reset();

		// pick: the gallery answers with a content Uri
		TestSupport.tap(p.findViewById(R.id.onelayout));
		TestSupport.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo));
		IntentForResult gallery = shadowOf(p).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// Makes openInputStream on this Uri yield green.png, both for the screen and for crop().
		shadowOf(p.getContentResolver()).registerInputStream(picked, new FileInputStream(IMG.resolve("green.png").toFile()));
		shadowOf(p).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		crop(p, picked);
		TestSupport.waitUntil(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
		String avatar = new DataParsing().getAvatar(p, HttpUrl.infoUrl + AppFlag.getAccess_token());
		// The server's copy of the avatar must equal, byte for byte, the head.jpg that the screen
		// wrote under the userinfo folder.
		assertArrayEquals(Files.readAllBytes(Paths.get(sdcard + "/userinfo/head.jpg")), StreamTool.read(new URL(avatar).openStream()));

		// back on the me tab, the new picture shows
		TestSupport.tap(p.findViewById(R.id.titleBack));
		// The me tab was paused by profile(), and resuming it makes it reload and show the new
		// picture.
		new Instrumentation().callActivityOnResume(meTab);
		ImageView portrait = (ImageView) meTab.findViewById(R.id.portrait);
		// Requires a BitmapDrawable as well as the colour, so no other kind of drawable set
		// meanwhile passes.
		TestSupport.waitUntil(() -> portrait.getDrawable() instanceof BitmapDrawable && near(Color.rgb(0x43, 0xa0, 0x47), pixel(portrait)));
	}
}
