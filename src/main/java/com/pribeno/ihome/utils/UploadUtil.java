/*
 * Uploads one file plus text fields as a multipart POST. uploadFile checks the file on the
 * caller's thread, then a new thread runs toUploadFile, which builds the body, streams it and
 * reports through the listener. The singleton holds one listener shared by every upload, so it
 * must be set before uploadFile, and each later set replaces it for all callers. requestTime is
 * static and is overwritten by whichever upload ends last.
 */
package com.pribeno.ihome.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 以multipart/form-data在后台线程上传一个文件和文本参数，进度和结果通过监听器回调。
 * 结果码：服务器的HTTP状态码（200成功，消息为返回内容），3为应用出错（文件不存在、网络异常）
 */
public class UploadUtil {
	private static final int UPLOAD_APP_ERROR_CODE = 3;
	private static UploadUtil uploadUtil;
	private static int requestTime = 0;
	private OnUploadProcessListener onUploadProcessListener;

	private UploadUtil() {
	}

	/**
	 * The context argument is not used; the first call creates the only instance.
	 */
	public static synchronized UploadUtil getInstance(Context context) {
		if (uploadUtil == null) {
			uploadUtil = new UploadUtil();
		}
		return uploadUtil;
	}

	public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
		this.onUploadProcessListener = onUploadProcessListener;
	}

	public void uploadFile(String filePath, final String fileKey, final String requestURL,
			final Map<String, String> params) {
		final File file = new File(filePath);
		if (!file.exists()) {
			// This early callback runs on the caller's thread, while every other callback runs on
			// the upload thread.
			onUploadProcessListener.onUploadDone(UPLOAD_APP_ERROR_CODE, "文件不存在");
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				toUploadFile(file, fileKey, requestURL, params);
			}
		}).start();
	}

	private void toUploadFile(File file, String fileKey, String requestURL,
			Map<String, String> params) {
		long start = System.currentTimeMillis();
		// A random UUID serves as the boundary, making it unlikely to occur inside a field value
		// or the file bytes.
		String boundary = UUID.randomUUID().toString();
		try {
			StringBuilder sb = new StringBuilder();
			// Each text field becomes its own part ahead of the file part; an empty map leaves
			// only the file part.
			for (Map.Entry<String, String> param : params.entrySet()) {
				sb.append("--").append(boundary).append("\r\n");
				sb.append("Content-Disposition: form-data; name=\"").append(param.getKey())
						.append("\"\r\n\r\n");
				sb.append(param.getValue()).append("\r\n");
			}
			sb.append("--").append(boundary).append("\r\n");
			sb.append("Content-Disposition: form-data; name=\"").append(fileKey)
					.append("\"; filename=\"").append(file.getName()).append("\"\r\n");
			sb.append("Content-Type: application/octet-stream\r\n\r\n");
			byte[] head = sb.toString().getBytes("UTF-8");
			// The closing delimiter starts with CRLF to end the file bytes, and the trailing --
			// marks the last part.
			byte[] end = ("\r\n--" + boundary + "--\r\n").getBytes("UTF-8");
			int fileSize = (int) file.length();

			HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			// The declared length is head plus file plus end, e.g. 200 + 10000 + 42 = 10242 bytes,
			// and the streamed bytes must total exactly that, so the file must not change during
			// the upload.
			conn.setFixedLengthStreamingMode(head.length + fileSize + end.length);

			// initUpload gets the total before any progress call; progress then reports cumulative
			// bytes, e.g. 4096, 8192, then the final total.
			onUploadProcessListener.initUpload(fileSize);
			OutputStream out = conn.getOutputStream();
			out.write(head);
			InputStream in = new FileInputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			int uploadSize = 0;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				uploadSize += len;
				onUploadProcessListener.onUploadProcess(uploadSize);
			}
			in.close();
			out.write(end);
			out.flush();
			out.close();

			// getResponseCode waits for the server's reply; the elapsed whole seconds are stored
			// even when the status is not 200.
			int code = conn.getResponseCode();
			requestTime = (int) ((System.currentTimeMillis() - start) / 1000);
			if (code == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();
				ByteArrayOutputStream result = new ByteArrayOutputStream();
				while ((len = is.read(buffer)) != -1) {
					result.write(buffer, 0, len);
				}
				is.close();
				onUploadProcessListener.onUploadDone(code, result.toString("UTF-8"));
			} else {
				onUploadProcessListener.onUploadDone(code, "上传失败：code=" + code);
			}
			conn.disconnect();
		} catch (IOException e) {
			requestTime = (int) ((System.currentTimeMillis() - start) / 1000);
			e.printStackTrace();
			onUploadProcessListener.onUploadDone(UPLOAD_APP_ERROR_CODE, "上传失败：" + e.getMessage());
		}
	}

	/**
	 * 上一次请求的耗时，单位秒（调用处显示为“耗时：N秒”）
	 */
	public static int getRequestTime() {
		return requestTime;
	}

	public interface OnUploadProcessListener {
		void onUploadDone(int responseCode, String message);

		void onUploadProcess(int uploadSize);

		void initUpload(int fileSize);
	}
}
