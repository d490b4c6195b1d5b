/* Stand-in for xUtils (com.lidroid.xutils) written for this app from its callers. Not the real library. */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
	private static final Handler handler = new Handler(Looper.getMainLooper());

	// RequestParams carries no values in this tree, so the request goes out without query or body.
	public void send(final HttpRequest.HttpMethod method, final String url, RequestParams params,
			final RequestCallBack<String> callBack) {
		// Each call starts its own thread and returns nothing, whereas xUtils runs requests on a
		// thread pool and returns a handler that can cancel them.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String body = null;
				HttpException error = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod(method.name());
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					try {
						int code = conn.getResponseCode();
						if (code >= 300)
							error = new HttpException(code + " " + conn.getResponseMessage(), null);
						else
							body = read(conn.getInputStream());
					} finally {
						conn.disconnect();
					}
				} catch (Exception e) {
					error = new HttpException(e.toString(), e);
				}
				final String result = body;
				final HttpException failure = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (failure == null)
							callBack.onSuccess(new ResponseInfo<String>(result));
						else
							callBack.onFailure(failure, failure.getMessage());
					}
				});
			}
		}).start();
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;)
			out.write(buf, 0, n);
		in.close();
		return out.toString("UTF-8");
	}
}
