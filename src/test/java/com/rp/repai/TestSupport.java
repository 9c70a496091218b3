package com.rp.repai;

import static org.junit.Assert.fail;

import android.content.BroadcastReceiver;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.rp.repai.server.StubServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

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

	/**
	 * Drops the app's database singletons, as a new process does: the next use opens the current
	 * app's database again (they would keep an earlier test's database open otherwise).
	 */
	public static void reopenDatabase() {
		ReflectionHelpers.setStaticField(com.rp.repai.db.SearchHistoryHelper.class, "sInstance", null);
		ReflectionHelpers.setStaticField(com.rp.repai.db.BaseDAO.class, "sInstance", null);
	}

	/**
	 * Unregisters every local-broadcast receiver but keep: LocalBroadcastManager is one per test
	 * sandbox, so the receivers of earlier tests' apps are still registered with it.
	 */
	public static void dropOtherLocalReceivers(BroadcastReceiver keep) {
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
		Map<BroadcastReceiver, ?> receivers = ReflectionHelpers.getField(lbm, "mReceivers");
		for (BroadcastReceiver r : new ArrayList<BroadcastReceiver>(receivers.keySet()))
			if (r != keep)
				lbm.unregisterReceiver(r);
	}
}
