/*
 * Exercises WebTwoActivity, opened with the weixin URL plus the signed-in user's access token. The
 * tests drive the page's WebViewClient and DownloadListener directly through the Robolectric
 * shadow of the underlying system WebView. They cover in-place link loading and the close button,
 * offline start, weixin: links that resolve only when a WeChat launcher is installed, and the
 * hand-off of a download to DownloadApkService. Two tests follow that service through to a saved
 * file and a notification, or to neither when the download fails.
 */
package com.rp.repai.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.view.View;

import com.repai.hulala.R;
import com.rp.repai.TestSupport;
import com.rp.repai.WebTwoActivity;
import com.rp.repai.myservice.DownloadApkService;
import com.rp.repai.myview.X5WebView;
import com.rp.repai.server.WebEndpoints;
import com.rp.repai.util.AppFlag;
import com.rp.repai.util.HttpUrl;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebTwoActivityTest {

	/**
	 * The application context, used to build intents and to reach the connectivity, notification
	 * and package-manager shadows.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void logOut() {
		// The access token is static state that open() sets, so it is cleared after every test.
		AppFlag.setAccess_token(null);
	}

	/** Opened as DollaVpFragmentTwo's weixin tap opens it, for a signed-in user. */
	private WebTwoActivity open() {
		TestSupport.signIn("13800000001", "abc123");
		// The URL is built the same way as in the first test's expected value, so the two can be
		// compared exactly.
		Intent intent = new Intent(app, WebTwoActivity.class).putExtra("url", HttpUrl.weixin + "&access_token=" + AppFlag.getAccess_token());
		return Robolectric.buildActivity(WebTwoActivity.class, intent).setup().get();
	}

	private static X5WebView web(WebTwoActivity activity) {
		return (X5WebView) activity.findViewById(R.id.webView);
	}

	/** The system web view X5 runs on here: it calls the page's clients. */
	private static android.webkit.WebView view(WebTwoActivity activity) {
		// X5WebView wraps a view. Here that view is the platform WebView whose shadow records the
		// clients the activity installs.
		return (android.webkit.WebView) web(activity).getView();
	}

	private static void tapLink(WebTwoActivity activity, String url) {
		// A true answer means the activity's client handled the URL itself instead of letting the
		// WebView load it.
		assertTrue(shadowOf(view(activity)).getWebViewClient().shouldOverrideUrlLoading(view(activity), url));
	}

	@Test
	public void loadsTheWeixinPageThenLinksInPlaceAndCloseCloses() {
		WebTwoActivity activity = open();
		String weixin = HttpUrl.weixin + "&access_token=" + AppFlag.getAccess_token();
		assertEquals(weixin, web(activity).getUrl());

		String link = TestSupport.server().url("page/item?id=2");
		tapLink(activity, link);
		// The activity loads the tapped link in the same web view, replacing the weixin page.
		assertEquals(link, web(activity).getUrl());
		// The shadow is given two history entries by hand, and onPageFinished is then fired as a
		// finished load would fire it. The close button's visibility therefore reflects a page
		// that has one step back.
		ShadowWebView page = shadowOf(view(activity)); // the link's page has loaded: two pages in its history
		page.pushEntryToHistory(weixin);
		page.pushEntryToHistory(link);
		page.getWebViewClient().onPageFinished(view(activity), link);
		View close = activity.findViewById(R.id.titleCancle);
		assertEquals(View.VISIBLE, close.getVisibility());
		TestSupport.tap(close);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void offlineLoadsNothingAndBackCloses() {
		// With no active network info the device counts as offline before the activity is created.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		WebTwoActivity activity = open();
		// Offline, the activity never calls loadUrl, so the web view has no URL.
		assertNull(web(activity).getUrl());
		TestSupport.tap(activity.findViewById(R.id.imageBack));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void weixinLinkOpensWeChatOnlyWhenInstalled() {
		WebTwoActivity activity = open();
		tapLink(activity, "weixin://dl/business/?t=abc");
		// Without WeChat installed the link shows a toast and starts no activity.
		assertEquals("微信未安装！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		// For the launch to resolve, the package needs an activity with a MAIN/LAUNCHER filter, so
		// the package, its launcher activity and that filter are all registered.
		ComponentName launcher = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).installPackage(weChat);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
		tapLink(activity, "weixin://dl/business/?t=abc");
		// Once the launcher resolves, the same weixin: link starts WeChat's launcher activity.
		assertEquals(launcher, shadowOf(activity).getNextStartedActivity().getComponent());
	}

	@Test
	public void downloadRunsInTheServiceWhichSavesTheFileAndNotifies() throws Exception {
		WebTwoActivity activity = open();
		String url = TestSupport.server().url("download/hulala.apk");
		// The arguments are the URL, user agent, an empty content disposition, the APK mime type
		// and a length of 4096.
		shadowOf(view(activity)).getDownloadListener().onDownloadStart(url, "Mozilla", "", "application/vnd.android.package-archive", 4096);
		Intent started = shadowOf(activity).getNextStartedService();
		assertEquals(DownloadApkService.class.getName(), started.getComponent().getClassName());
		assertEquals(url, started.getStringExtra("url"));
		// The activity passes the URL to DownloadApkService in the "url" extra and finishes itself
		// instead of staying on the page.
		assertTrue(activity.isFinishing());

		// The captured intent is replayed into a real service instance with flags 0 and start id
		// 1.
		ServiceController<DownloadApkService> service = Robolectric.buildService(DownloadApkService.class, started).create().startCommand(0, 1);
		ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// The download runs off the main thread, so the test polls until exactly one notification
		// is posted.
		TestSupport.waitUntil(() -> notifications.size() == 1);
		byte[] apk = WebEndpoints.apk("hulala.apk");
		// The file is saved under filesDir/download with the URL's last segment as its name, byte
		// for byte the server's content for that name.
		assertArrayEquals(apk, Files.readAllBytes(new File(app.getFilesDir(), "download/hulala.apk").toPath()));
		Notification n = notifications.getAllNotifications().get(0);
		assertEquals("hulala.apk", shadowOf(n).getContentTitle().toString());
		// The notification's tap opens the file through the app's FileProvider authority with the
		// APK mime type.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("application/vnd.android.package-archive", open.getType());
		assertEquals("content://com.repai.hulala.fileprovider/download/hulala.apk", open.getData().toString());
		// When it is done the service stops itself with stopSelf.
		TestSupport.waitUntil(() -> shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void failedDownloadLeavesNoFileAndNoNotification() {
		// The server has nothing at this path, so the download fails.
		Intent intent = new Intent(app, DownloadApkService.class).putExtra("url", TestSupport.server().url("download/missing.zip"));
		DownloadApkService service = Robolectric.buildService(DownloadApkService.class, intent).create().startCommand(0, 1).get();
		TestSupport.waitUntil(() -> shadowOf(service).isStoppedBySelf());
		// A failed download leaves no partial file and posts no notification, and the service
		// still stops itself.
		assertFalse(new File(app.getFilesDir(), "download/missing.zip").exists());
		assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}
}
