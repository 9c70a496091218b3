/*
 * Runs the upload on a background thread: it builds the whole multipart body in memory, posts it
 * with a fixed length and reads the JSON answer. onPostExecute then shows the result on the main
 * thread.
 */
package com.rp.repai.util;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

/**
 * 上传头像: execute(文件路径) posts that file as multipart/form-data (field "file") to
 * HttpUrl.uploadAvatar with the access token, then tells the user whether it worked.
 */
public class HttpMultipartPost extends AsyncTask<String, Integer, Boolean> {

	private Context context;

	public HttpMultipartPost(Context context) {
		this.context = context;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			File file = new File(params[0]);
			String type = URLConnection.guessContentTypeFromName(file.getName());
			// The boundary carries the current time, so each upload's body uses its own marker,
			// one the file's bytes are unlikely to contain.
			String boundary = "----repai" + System.currentTimeMillis();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
					+ file.getName() + "\"\r\nContent-Type: " + (type == null ? "image/jpeg" : type) + "\r\n\r\n")
					.getBytes("UTF-8"));
			body.write(StreamTool.read(new FileInputStream(file)));
			body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));

			HttpURLConnection conn = (HttpURLConnection) new URL(HttpUrl.uploadAvatar + "&access_token="
					+ AppFlag.getAccess_token()).openConnection();
			conn.setConnectTimeout(6000);
			conn.setReadTimeout(6000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			// The body's length is known before sending, so it goes as a fixed-length request
			// instead of chunked.
			conn.setFixedLengthStreamingMode(body.size());
			OutputStream out = conn.getOutputStream();
			body.writeTo(out);
			out.close();
			String answer = new String(StreamTool.read(conn.getInputStream()), "UTF-8");
			// Only a status of "true" counts as success, and a boolean true reads the same through
			// optString. A missing status, bad JSON, a 6-second timeout or any other exception all
			// give false.
			return "true".equals(new JSONObject(answer).optString("status"));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean ok) {
		Toast.makeText(context, ok ? "头像上传成功" : "头像上传失败", Toast.LENGTH_SHORT).show();
	}
}
