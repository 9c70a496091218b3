/*
 * Downloads the file at the request's url on a background thread into files/download, then posts a
 * notification that opens it with the package installer. onStartCommand starts one thread per
 * request; download writes the file and returns it, notifyDone builds the notification from it,
 * and the thread then stops its own start id.
 */
package com.rp.repai.myservice;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载安装包: 把 url 下载到应用的下载目录(files/download), 完成后发通知, 点开即安装.
 */
public class DownloadApkService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final String url = intent.getStringExtra("url");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					notifyDone(download(url));
				} catch (IOException e) {
					Log.e("DownloadApkService", "下载失败 " + url, e);
				}
				// stopSelf(startId) stops the service only when this is the latest start id, so
				// the service stays up while a newer request's download is still running.
				stopSelf(startId);
			}
		}).start();
		return START_NOT_STICKY;
	}

	private File download(String url) throws IOException {
		// The file is named after the url's last path segment, so .../app/v2.apk gives v2.apk. A
		// url with no path falls back to download.apk, and a second download with the same name
		// overwrites the first.
		String name = Uri.parse(url).getLastPathSegment();
		File dir = new File(getFilesDir(), "download");
		dir.mkdirs();
		File file = new File(dir, name == null ? "download.apk" : name);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
		} catch (IOException e) {
			// A failed transfer deletes the partial file, so no truncated package is left to
			// install.
			file.delete();
			throw e;
		} finally {
			conn.disconnect();
		}
		return file;
	}

	// 通知: 下载完成, 点击用安装程序打开
	private void notifyDone(File file) {
		Intent open = new Intent(Intent.ACTION_VIEW);
		open.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file),
				"application/vnd.android.package-archive");
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
				.setSmallIcon(android.R.drawable.stat_sys_download_done)
				.setContentTitle(file.getName())
				.setContentText("下载完成，点击安装")
				.setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_IMMUTABLE))
				.setAutoCancel(true);
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(file.getName().hashCode(), builder.build());
	}
}
