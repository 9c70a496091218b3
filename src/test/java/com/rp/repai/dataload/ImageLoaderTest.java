/*
 * Tests ImageLoader.DisplayImage through RecordingImageView, which logs each resource id or bitmap
 * it is given, in order. Images load off the test thread, so the tests wait with
 * TestSupport.waitUntil before reading the log. Native graphics mode gives real pixels to compare
 * with the served red image, both for a plain load and for the round, scaled avatar mode.
 */
package com.rp.repai.dataload;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.repai.hulala.R;
import com.rp.repai.TestSupport;
import com.rp.repai.server.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

	/**
	 * Center pixels of loaded bitmaps are compared with this color.
	 */
	private static final int RED = Color.rgb(0xe5, 0x39, 0x35); // img/red.png, 120 x 120

	/** An ImageView that records what it is given: a resource id (the stub) or a bitmap. */
	static class RecordingImageView extends ImageView {
		/**
		 * Holds Integer ids and Bitmap objects in the order the setters were called.
		 */
		final List<Object> shown = new ArrayList<Object>();

		RecordingImageView(Activity a) {
			super(a);
		}

		Object last() {
			// Null until anything has been shown.
			return shown.isEmpty() ? null : shown.get(shown.size() - 1);
		}

		@Override
		public void setImageResource(int resId) {
			super.setImageResource(resId);
			// Recorded after the real call, so the view also shows it.
			shown.add(resId);
		}

		@Override
		public void setImageBitmap(Bitmap bm) {
			super.setImageBitmap(bm);
			shown.add(bm);
		}
	}

	@Test
	public void showsTheServedImageAndTheStubWhenTheUrlFails() {
		StubServer server = TestSupport.server();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ImageLoader loader = new ImageLoader(activity);
		RecordingImageView served = new RecordingImageView(activity);
		RecordingImageView failed = new RecordingImageView(activity);
		RecordingImageView empty = new RecordingImageView(activity);

		// Arguments: URL, activity, view, size 0, stub resource, mode "0".
		loader.DisplayImage(server.img("red"), activity, served, 0, R.drawable.stub, "0");
		loader.DisplayImage(server.img("no-such-image"), activity, failed, 0, R.drawable.stub, "0");
		loader.DisplayImage("", activity, empty, 0, R.drawable.stub, "0");

		// Checked before any waiting: an empty URL gets the stub at once and nothing after it.
		assertEquals(List.of(R.drawable.stub), empty.shown);
		// Done once the served view ends on a bitmap and the failed view has its two stub entries.
		TestSupport.waitUntil(() -> served.last() instanceof Bitmap && failed.shown.size() == 2);
		assertEquals(RED, ((Bitmap) served.last()).getPixel(60, 60));
		assertEquals(List.of(R.drawable.stub, R.drawable.stub), failed.shown); // while loading, then for the failure
	}

	@Test
	public void avatarModeShowsTheImageRoundAndSizeScalesItDown() {
		StubServer server = TestSupport.server();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RecordingImageView avatar = new RecordingImageView(activity);

		// Size 40, the touxiang stub and mode "2" select the avatar path.
		new ImageLoader(activity).DisplayImage(server.img("red"), activity, avatar, 40, R.drawable.touxiang, "2");

		TestSupport.waitUntil(() -> avatar.last() instanceof Bitmap);
		Bitmap b = (Bitmap) avatar.last();
		assertEquals(60, b.getWidth()); // 120 px halved while it stays at least 40
		// (30, 30) is the center of the 60 px result.
		assertEquals(RED, b.getPixel(30, 30));
		// The corner is fully transparent, which shows the image was cut round.
		assertEquals(0, Color.alpha(b.getPixel(0, 0)));
	}
}
