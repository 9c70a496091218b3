package com.rp.repai;

import static org.junit.Assert.fail;

import android.view.View;

import com.rp.repai.server.StubServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/** Shared by the tests: the backend stand-in, waiting for background loads, user taps. */
public class TestSupport {

	public static StubServer server() {
		return StubServer.start();
	}

	/** Runs the main looper until the condition holds (background threads post their results). */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out waiting");
	}

	/** A user's tap, a moment after the previous one (the app ignores double taps). */
	public static void tap(View view) {
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		view.performClick();
		ShadowLooper.idleMainLooper();
	}
}
