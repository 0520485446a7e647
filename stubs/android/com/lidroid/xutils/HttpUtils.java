/*
 * Replacement for xUtils 2's HttpUtils (not served by any registry): sends a real HTTP request on a
 * background thread with HttpURLConnection and calls the callback on the main thread. Query
 * parameters go on the URL; a POST with body files is sent as multipart/form-data. Failed attempts
 * are retried up to the retry count, the timeout covers connecting and reading, and successful GET
 * answers are kept for the cache expiry.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HttpUtils {
	static final Map<String, Object[]> cache = new ConcurrentHashMap<String, Object[]>();
	static final Handler mainHandler = new Handler(Looper.getMainLooper());

	int retryCount = 3;
	long cacheExpiry = 60 * 1000;
	int timeout = 15 * 1000;

	public HttpUtils configRequestRetryCount(int count) {
		retryCount = count;
		return this;
	}

	public HttpUtils configDefaultHttpCacheExpiry(long expiry) {
		cacheExpiry = expiry;
		return this;
	}

	public HttpUtils configTimeout(int timeout) {
		this.timeout = timeout;
		return this;
	}

	/**
	 * Returns nothing, while xUtils' send returns an HttpHandler through which the request can be
	 * cancelled; here each request runs on its own new thread until its callback.
	 */
	public void send(final HttpRequest.HttpMethod method, String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		StringBuilder sb = new StringBuilder(url);
		try {
			for (String[] p : params.getQueryParams()) {
				sb.append(sb.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(p[0], "UTF-8"))
						.append('=').append(URLEncoder.encode(p[1] == null ? "" : p[1], "UTF-8"));
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		final String fullUrl = sb.toString();
		mainHandler.post(new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
		new Thread(new Runnable() {
			public void run() {
				Object[] cached = cache.get(fullUrl);
				String result = null;
				HttpException error = null;
				if (method == HttpRequest.HttpMethod.GET && cached != null
						&& (Long) cached[0] > System.currentTimeMillis()) {
					result = (String) cached[1];
				}
				for (int i = 0; result == null && i <= retryCount; i++) {
					try {
						HttpURLConnection conn = (HttpURLConnection) new URL(fullUrl).openConnection();
						conn.setConnectTimeout(timeout);
						conn.setReadTimeout(timeout);
						conn.setRequestMethod(method.name());
						if (method == HttpRequest.HttpMethod.POST && !params.getFileParams().isEmpty()) {
							writeMultipart(conn, params.getFileParams());
						}
						if (conn.getResponseCode() >= 300) {
							error = new HttpException(conn.getResponseMessage(), null);
							break;
						}
						result = new String(readAll(conn.getInputStream()), "UTF-8");
						if (method == HttpRequest.HttpMethod.GET) {
							cache.put(fullUrl, new Object[] { System.currentTimeMillis() + cacheExpiry, result });
						}
					} catch (IOException e) {
						error = new HttpException(e.getMessage(), e);
					}
				}
				final String body = result;
				final HttpException failure = error;
				// Only the start and the final success or failure reach the callback; xUtils also
				// reports loading progress to it.
				mainHandler.post(new Runnable() {
					public void run() {
						if (body != null) {
							callBack.onSuccess(new ResponseInfo<String>(body));
						} else {
							callBack.onFailure(failure, failure.getMessage());
						}
					}
				});
			}
		}).start();
	}

	static void writeMultipart(HttpURLConnection conn, Map<String, File> files) throws IOException {
		String boundary = "----xutils" + System.nanoTime();
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = conn.getOutputStream();
		for (Map.Entry<String, File> e : files.entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"; filename=\"" + e.getValue().getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(e.getValue());
			out.write(readAll(in));
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		in.close();
		return bytes.toByteArray();
	}
}
