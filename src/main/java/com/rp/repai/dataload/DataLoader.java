package com.rp.repai.dataload;

import android.content.Context;

import com.rp.repai.cache.FileDataCache;
import com.rp.repai.util.ConnectInternet;
import com.rp.repai.util.StreamTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 返回缓存中的指定的Url数据的InputStream
 * 
 */
public class DataLoader {

	private Context context = null;
	private FileDataCache fileDataCache;
	/**
	 * Shared between getData and getDataFromWeb; getDataFromWeb writes to whichever file getData
	 * last set, so calls are not safe across threads.
	 */
	private File file = null;
	// Wifi环境缓存有效时长
	public static final int CONFIG_CACHE_WIFI_TIMEOUT = 60 * 1000;
	// Mobile环境缓存有效时长
	public static final int CONFIG_CACHE_MOBILE_TIMEOUT = 300 * 1000;

	public DataLoader(Context context) {
		this.context = context;
		fileDataCache = new FileDataCache(context);
	}

	/**
	 * 返回指定Url的InputStream
	 */
	public InputStream getData(String url) throws Exception {
		if (url == null) {// 检查传入参数
			return null;
		}
		file = fileDataCache.getFile(url);// 获取本地缓存文件
		if (ConnectInternet.isConnectInternet(context)) {// 有网络连接的情况下
			if (file.exists() && file.isFile() == true) {

				// Age of the cached file in ms; a negative value means its timestamp is in the
				// future (the clock was set back), so the data is fetched again.
				long age = System.currentTimeMillis() - file.lastModified();

				if (age < 0)

					return getDataFromWeb(url);
				else {
					if (ConnectInternet.isWifiConnected(context)) {

						if (age > CONFIG_CACHE_WIFI_TIMEOUT)

							return getDataFromWeb(url);
						else
							return new FileInputStream(file);
					} 
					else if (ConnectInternet.isMobileConnected(context)) {

						if (age > CONFIG_CACHE_MOBILE_TIMEOUT)

							return getDataFromWeb(url);
						else
							return new FileInputStream(file);
					}
					else
						return new FileInputStream(file);
				}

			} else {
				// 本地不存在，就从web获取
				return getDataFromWeb(url);
			}
		} else {
			// 没有网络连接的情况下
			if (file.exists() && file.isFile()) {
				// Offline, a cached file is returned whatever its age.
				return new FileInputStream(file);// 本地文件存在
			} else {
				return null;// 本地文件不存在
			}
		}
	}

	
	
	
	/**
	 * 返回指定url的InputStream，但是不加入缓存
	 */
	public InputStream getDataNoCache(String url) throws Exception {
		if (url == null) {// 检查传入参数
			return null;
		}

		if (ConnectInternet.isConnectInternet(context)) {// 有网络连接的情况下

			InputStream inputStream = null;

			// SSL安全认证
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet();
			URI uri = new URI((url));
			HttpResponse httpResponse = null;
			httpGet.setURI(uri);
			SSLSocketFactory.getSocketFactory()
					.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			HttpParams params = httpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(params, 6000);
			HttpConnectionParams.setSoTimeout(params, 6000);
			httpResponse = httpClient.execute(httpGet);
			HttpEntity entity = httpResponse.getEntity();
			if (null != entity) {
				inputStream = entity.getContent();
			}

			return inputStream;
		} else {
			// 没有网络连接的情况下

			return null;

		}
	}

	
	
	/**
	 * Must be called after getData has set file; a 200 body is written to disk first and then
	 * reopened, so callers read the cached copy. An error answer is returned as it is, uncached; a
	 * copy that fails leaves no cache file and throws.
	 */
	public InputStream getDataFromWeb(String url) throws Exception {
		HttpClient http_client_data = new DefaultHttpClient();
		HttpGet request_data = new HttpGet();
		request_data.setURI(new URI(url));
		HttpParams httpParameters;
		httpParameters = http_client_data.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 12000);
		HttpConnectionParams.setSoTimeout(httpParameters, 12000);
		HttpResponse response_data = http_client_data.execute(request_data);

		HttpEntity entity_data = response_data.getEntity();
		InputStream input_data = null;
		if (entity_data != null) {

			input_data = entity_data.getContent();
			if (response_data.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
				return input_data;// 错误的回答不写入缓存
			OutputStream output = new FileOutputStream(file);// file设为全局变量
			try {
				StreamTool.copyStream(input_data, output);
			} catch (Exception e) {
				output.close();
				file.delete();// 不留下写了一半的缓存文件
				throw e;
			}
			output.close(); // 向本地写入数据

			return new FileInputStream(file);
		}

		return null;
	}

}
