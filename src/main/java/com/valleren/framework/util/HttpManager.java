package com.valleren.framework.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步的http请求,在调用者的线程中执行
 */
public class HttpManager {
	private static final int TIMEOUT = 20000;

	public static String openUrl(String url, String method, TixaParameters params, boolean isWithToken)
			throws TixaException {
		String query = params == null ? "" : Utility.encodeUrl(params);
		try {
			if ("GET".equals(method) && query.length() > 0) {
				url = url + (url.contains("?") ? "&" : "?") + query;
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(method);
			if ("POST".equals(method)) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(query.getBytes("UTF-8"));
				out.close();
			}
			return read(conn);
		} catch (IOException e) {
			throw new TixaException(e);
		}
	}

	/**
	 * 读取响应,非200时抛出异常
	 */
	public static String read(HttpURLConnection conn) throws IOException, TixaException {
		int code = conn.getResponseCode();
		InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			in.close();
		}
		String body = bos.toString("UTF-8");
		conn.disconnect();
		if (code != HttpURLConnection.HTTP_OK) {
			throw new TixaException(body, code);
		}
		return body;
	}
}
