/*
 * Maps each URL to a file in a "data" folder under the app's cache directory. The file is named by
 * the URL's MD5, so any URL gives a valid, fixed-length name.
 */
package com.rp.repai.cache;

import android.content.Context;

import com.rp.repai.util.SomeUtil;

import java.io.File;

/**
 * 接口数据的文件缓存: 每个 URL 一个文件, 放在应用的缓存目录下.
 */
public class FileDataCache {

	private File cacheDir;

	public FileDataCache(Context context) {
		cacheDir = new File(context.getCacheDir(), "data");
		cacheDir.mkdirs();
	}

	/**
	 * Only builds the path; the file may not exist yet.
	 */
	public File getFile(String url) {
		return new File(cacheDir, SomeUtil.getMd5(url));
	}
}
