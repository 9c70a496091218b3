package com.rp.repai;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.repai.hulala.R;

import com.rp.repai.server.AccountEndpoints;
import com.rp.repai.server.StubServer;
import com.rp.repai.util.AppFlag;
import com.rp.repai.util.SomeUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

/** Shared by the tests: the backend stand-in, waiting for background loads, user taps. */
public class TestSupport {

	public static StubServer server() {
		return StubServer.start();
	}

	/**
	 * Signs a user in (AppFlag's token, as the login screen leaves it) once the app's start has
	 * run: the start registers this device's push for whoever is signed in at that moment.
	 */
	public static String signIn(String phone, String password) {
		// The app's pending start work runs first, while no one is signed in yet.
		ShadowLooper.idleMainLooper();
		String token = AccountEndpoints.login(server(), phone, password);
		AppFlag.setAccess_token(token);
		return token;
	}

	/** The stand-in's endpoints by path: a test may take one away or answer otherwise, then put it back. */
	public static Map<String, StubServer.RawEndpoint> routes() {
		// This is the server's own map, so a change reaches every later test until it is put back.
		return ReflectionHelpers.getField(server(), "routes");
	}

	/** The login screen opened with this intent; the user types phone and password and taps 登录. */
	public static LoginActivity login(Intent open, String phone, String password) {
		// The server must be up before the screen sends its login request.
		server();
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class,
				open.setClass(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
		((EditText) a.findViewById(R.id.phone)).setText(phone);
		((EditText) a.findViewById(R.id.password)).setText(password);
		tap(a.findViewById(R.id.login));
		return a;
	}

	/** Runs the main looper until the condition holds (background threads post their results). */
	public static void waitUntil(BooleanSupplier condition) {
		// The limit is ten seconds of wall-clock time. The 50 ms sleeps let background threads
		// run, and on timeout the test fails.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Idling first applies whatever background threads have posted before the condition is
			// checked.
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
		aMomentLater();
		view.performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Moves the clock a second past the app's last tap (SomeUtil.isFastClick), which may be an
	 * earlier test's: each test's clock starts again, the app's last-tap time stays.
	 */
	public static void aMomentLater() {
		// An earlier test's clock may have run further than this one's, leaving lastClickTime in
		// the future. Resetting it to 0 makes the next step put the tap a full second after the
		// last one.
		if (ReflectionHelpers.<Long>getStaticField(SomeUtil.class, "lastClickTime") > SystemClock.elapsedRealtime())
			ReflectionHelpers.setStaticField(SomeUtil.class, "lastClickTime", 0L);
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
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
		// The keys are copied first, because unregisterReceiver changes mReceivers during the
		// loop.
		for (BroadcastReceiver r : new ArrayList<BroadcastReceiver>(receivers.keySet()))
			if (r != keep)
				lbm.unregisterReceiver(r);
	}

	/** The shown TextView under root with exactly this text, or null. */
	public static TextView textView(View root, String text) {
		// A view that is not VISIBLE hides its whole subtree. The search is depth-first, and the
		// first match wins.
		if (root.getVisibility() != View.VISIBLE)
			return null;
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			return (TextView) root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView t = textView(((ViewGroup) root).getChildAt(i), text);
				if (t != null)
					return t;
			}
		return null;
	}

	/** Every shown text under root, in layout order, separated by "|". */
	public static String texts(View root) {
		StringBuilder b = new StringBuilder();
		// Each text is followed by "|", so an empty TextView adds a lone "|" and nothing shown
		// gives "".
		if (root.getVisibility() == View.VISIBLE && root instanceof TextView)
			b.append(((TextView) root).getText()).append('|');
		else if (root.getVisibility() == View.VISIBLE && root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				b.append(texts(((ViewGroup) root).getChildAt(i)));
		return b.toString();
	}

	/** A user's tap on the shown text: on the nearest view around it that takes taps. */
	public static void tapText(View root, String text) {
		View v = textView(root, text);
		if (v == null)
			fail("no \"" + text + "\" shown");
		// The tap goes to the clickable row or button around the label, which is where a real
		// touch on the label ends up.
		while (!v.hasOnClickListeners())
			v = (View) v.getParent();
		tap(v);
	}

	/**
	 * Hosts a tab's activity as TabbarActivity's LocalActivityManager does (Robolectric's TabHost
	 * starts none): built from the tab's intent as the tab bar's child, resumed, its window's view
	 * put into the tab content, and the tab bar's window focus passed on to it. The screen is in
	 * touch mode, as a phone is after the tap that started the app (lists select no row then).
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T hostTab(Activity tabbar, String tag) {
		TabHost th = (TabHost) tabbar.findViewById(R.id.th);
		Intent intent = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(Shadows.shadowOf(th).getSpecByTag(tag)))
				.getContentAsIntent();
		ActivityController<T> c;
		try {
			c = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		c.create();
		// The parent is set after create and before start and resume, as LocalActivityManager
		// does.
		Shadows.shadowOf(c.get()).setParent(tabbar);
		c.start().postCreate(null).resume().postResume();
		ViewGroup content = th.getTabContentView();
		// The previous tab's view is removed first, so only this tab's window is shown.
		content.removeAllViews();
		content.addView(c.get().getWindow().getDecorView());
		// Without window focus, the hosted views behave as on an unfocused screen.
		tabbar.getWindow().getDecorView().dispatchWindowFocusChanged(true);
		ShadowLooper.idleMainLooper();
		return c.get();
	}

	/** The colour at the centre of the picture an ImageView shows (0 when it shows no bitmap). */
	public static int pixel(ImageView v) {
		// This also returns 0 for a drawable that is not a bitmap.
		if (!(v.getDrawable() instanceof BitmapDrawable))
			return 0;
		Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}
}
