/*
 * Loads images in three tiers: a process-wide LruCache keyed by size, mode and URL, a
 * cache-directory file named by the URL's MD5, and an HTTP download. DisplayImage records the key
 * for the ImageView and serves memory hits at once. Otherwise it shows the stub and queues load on
 * a three-thread pool. load downloads if the file is missing, decodes with down-sampling and
 * optionally rounds the result. The bitmap is then posted to the main thread and applied only if
 * the view still wants that key.
 */
package com.rp.repai.dataload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.rp.repai.util.SomeUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载网络图片: 后台线程下载(缓存在内存和缓存目录), 主线程设置到 ImageView.
 * size 大于 0 时按该边长缩小解码; mode "2" 是头像, 裁成圆形; stubId 不为 0 时,
 * 加载中、地址为空或加载失败都显示它.
 */
public class ImageLoader {

	private static final String TAG = "ImageLoader";

	/**
	 * The budget is one eighth of the maximum heap, counted in bytes through sizeOf. It is static,
	 * so entries are shared by every loader and outlive any adapter.
	 */
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/**
	 * Static and fixed at three threads, so all loaders together fetch at most three images at
	 * once; further requests wait in the queue.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	/**
	 * Bound to the main looper so results computed on pool threads can be applied to views.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** 每个 ImageView 最后一次请求的图片, 列表复用视图时旧的结果不再设置 */
	private final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Context context;

	/** 只保存 context: 调用时 Activity 可能还没有 attach. */
	public ImageLoader(Context context) {
		this.context = context;
	}

	public void DisplayImage(String url, Context activity, ImageView imageView, int size) {
		DisplayImage(url, activity, imageView, size, 0, "0");
	}

	public void DisplayImage(String url, Context activity, ImageView imageView, int size, String mode) {
		DisplayImage(url, activity, imageView, size, 0, mode);
	}

	/** 没有调用方传 true; false 时图片按原样显示. */
	public void DisplayImage(String url, Context activity, ImageView imageView, int size, int stubId,
			boolean flag) {
		DisplayImage(url, activity, imageView, size, stubId, "0");
	}

	public void DisplayImage(final String url, Context activity, final ImageView imageView, final int size,
			final int stubId, final String mode) {
		// Size and mode are part of the key, for example "220|0|" followed by the URL, so plain
		// and rounded, or scaled and full-size, versions are cached separately.
		final String key = size + "|" + mode + "|" + url;
		// Recorded before any early return, so a still-pending older result for this view is
		// dropped even when the new URL is empty or cached.
		imageViews.put(imageView, key);
		if (url == null || url.length() == 0) {
			showStub(imageView, stubId);
			return;
		}
		Bitmap cached = memoryCache.get(key);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		// The stub replaces the previous picture of a recycled view while loading, when stubId is
		// non-zero.
		showStub(imageView, stubId);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url, size, mode);
				if (bitmap != null) {
					// Failures are not cached, so a later call for the same key tries again.
					memoryCache.put(key, bitmap);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// If the view was rebound in the meantime, the result is dropped here,
						// though it stays in the memory cache.
						if (!key.equals(imageViews.get(imageView))) {
							return;
						}
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
						} else {
							showStub(imageView, stubId);
						}
					}
				});
			}
		});
	}

	private static void showStub(ImageView imageView, int stubId) {
		// With stubId 0 the view keeps whatever it showed.
		if (stubId != 0) {
			imageView.setImageResource(stubId);
		}
	}

	private Bitmap load(String url, int size, String mode) {
		try {
			File dir = new File(context.getCacheDir(), "images");
			dir.mkdirs();
			// The disk file is named by URL alone, so all sizes and modes share one download and
			// differ only in decoding.
			File file = new File(dir, SomeUtil.getMd5(url));
			// Downloads only when no file exists yet; a failed download makes load return null.
			if (!file.isFile() && !download(url, dir, file)) {
				return null;
			}
			Bitmap bitmap = decode(file, size);
			// Rounding happens before the caller caches the bitmap, so the memory cache holds the
			// rounded version under the mode "2" key.
			if (bitmap != null && "2".equals(mode)) {
				bitmap = SomeUtil.getRoundedCornerBitmap(bitmap);
			}
			return bitmap;
		} catch (Exception e) {
			Log.w(TAG, url + ": " + e);
			return null;
		}
	}

	private static boolean download(String url, File dir, File file) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Allows 6 s to connect and 6 s per read.
		conn.setConnectTimeout(6000);
		conn.setReadTimeout(6000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.w(TAG, url + ": HTTP " + conn.getResponseCode());
				return false;
			}
			// Writing to a temp file in the same folder and renaming it at the end keeps a partial
			// download from appearing under the final name.
			File tmp = File.createTempFile("img", null, dir);
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			// A failed rename reports false, which makes load return null.
			return tmp.renameTo(file);
		} finally {
			conn.disconnect();
		}
	}

	/** size 大于 0 时缩小到不小于 size 的最接近的 2 的幂分之一. */
	private static Bitmap decode(File file, int size) throws Exception {
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (size > 0) {
			// The first pass reads only the dimensions, without allocating pixels.
			options.inJustDecodeBounds = true;
			decode(file, options);
			int scale = 1;
			// Doubles scale while one more halving still leaves both sides at least size. For
			// 1000x800 and size 220: 500x400 passes (scale 2), but 250x200 fails because 200 <
			// 220, so it decodes at 500x400.
			while (options.outWidth / (scale * 2) >= size && options.outHeight / (scale * 2) >= size) {
				scale *= 2;
			}
			// Fresh options turn inJustDecodeBounds off for the real decode.
			options = new BitmapFactory.Options();
			options.inSampleSize = scale;
		}
		return decode(file, options);
	}

	private static Bitmap decode(File file, BitmapFactory.Options options) throws Exception {
		InputStream in = new FileInputStream(file);
		try {
			// decodeStream returns null for data it cannot decode, and that null passes up to the
			// caller.
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}
}
