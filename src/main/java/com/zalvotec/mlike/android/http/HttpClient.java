package com.zalvotec.mlike.android.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP POST: call it off the UI thread. The listener is called on the calling thread.
 */
public class HttpClient {

	public static final int ERROR_CONNECT = -1;

	public interface HttpListener {
		/** flag is the HTTP status code, response the body as UTF-8 text. */
		void succuss(int flag, String response);

		/** error_code is the HTTP status code, or ERROR_CONNECT when no answer came. */
		void faild(int error_code);
	}

	public void post(String url, String body, HttpListener listener) {
		int code = ERROR_CONNECT;
		String response = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					bytes.write(buffer, 0, len);
				}
				in.close();
				response = bytes.toString("UTF-8");
			}
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (response != null) {
			listener.succuss(code, response);
		} else {
			listener.faild(code);
		}
	}
}
