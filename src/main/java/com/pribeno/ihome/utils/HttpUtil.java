/*
 * Sends the parameters as a UTF-8 form body in one POST and reads the whole reply as UTF-8 text.
 * The call blocks until the reply arrives or a timeout fires, so it belongs off the main thread.
 */
package com.pribeno.ihome.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 表单方式POST请求，返回服务端的内容，失败时返回null
 */
public class HttpUtil {

	public static String sendPostJson(String url, Map<String, String> params) {
		return sendPostJson(url, params, false);
	}

	/**
	 * flag 为调用方的标记（邮箱接口传true），请求方式相同
	 */
	public static String sendPostJson(String url, Map<String, String> params, boolean flag) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					if (body.length() > 0) {
						body.append('&');
					}
					// Keys and values are URL-encoded and joined by "&"; a null value is sent as
					// an empty value, as in "a=1&b=".
					String value = entry.getValue() == null ? "" : entry.getValue();
					body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(value, "UTF-8"));
				}
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			// The connect limit is 10 seconds and the read limit is 15; hitting either ends in the
			// catch and returns null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// Any status other than 200 returns null, even a success or redirect code.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			in.close();
			return bos.toString("UTF-8");
		} catch (Exception e) {
			// Every failure is printed and reported only as null, so callers cannot tell a network
			// error from a bad status.
			e.printStackTrace();
			return null;
		} finally {
			// Runs on every path, including the early null return.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
