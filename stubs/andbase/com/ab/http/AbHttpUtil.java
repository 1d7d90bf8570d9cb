// 替身: andbase 库的 com.ab.http.AbHttpUtil, 只含本 app 调用的成员
package com.ab.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * HTTP 工具: 在后台线程用 HttpURLConnection 发送 POST, 回调在主线程
 */
public class AbHttpUtil {

	private static AbHttpUtil mInstance;

	/** 连接和读取超时 (毫秒) */
	private int iTimeout = 10000;

	private final ExecutorService mExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "AbHttpUtil");
			t.setDaemon(true);
			return t;
		}
	});

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private AbHttpUtil() {
	}

	/** 共用实例 */
	public static synchronized AbHttpUtil getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new AbHttpUtil();
		}
		return mInstance;
	}

	/** 设置连接和读取超时 (毫秒) */
	public void setTimeout(int timeout) {
		iTimeout = timeout;
	}

	/**
	 * 异步 POST. 参数为 JSON 时整个请求体是 JSON, 有文件时为 multipart, 否则为 UTF-8 的表单.
	 * 2xx 调用 onSuccess, 其他状态码或网络错误调用 onFailure.
	 */
	public void post(final String url, final AbRequestParams params,
			final AbStringHttpResponseListener listener) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
			}
		});
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				int statusCode = -1;
				String content = null;
				Throwable error = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(iTimeout);
					conn.setReadTimeout(iTimeout);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setUseCaches(false);
					try {
						writeBody(conn, params);
						statusCode = conn.getResponseCode();
						InputStream in = statusCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
						content = readString(in);
					} finally {
						conn.disconnect();
					}
					if (statusCode < 200 || statusCode >= 300) {
						error = new IOException("HTTP " + statusCode);
					}
				} catch (Exception e) {
					error = e;
					if (content == null) {
						content = e.toString();
					}
				}
				deliver(listener, statusCode, content, error);
			}
		});
	}

	private void deliver(final AbStringHttpResponseListener listener, final int statusCode,
			final String content, final Throwable error) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					if (error == null) {
						listener.onSuccess(statusCode, content);
					} else {
						listener.onFailure(statusCode, content, error);
					}
				} finally {
					listener.onFinish();
				}
			}
		});
	}

	private static void writeBody(HttpURLConnection conn, AbRequestParams params) throws IOException {
		byte[] body;
		if (params.getJsonParam() != null) {
			body = params.getJsonParam().getBytes("UTF-8");
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
		} else if (!params.getFileParams().isEmpty()) {
			String boundary = "----AbHttpUtil" + UUID.randomUUID().toString().replace("-", "");
			body = multipartBody(params, boundary);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		} else {
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> entry : params.getUrlParams().entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
			body = sb.toString().getBytes("UTF-8");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		}
		conn.setFixedLengthStreamingMode(body.length);
		OutputStream out = conn.getOutputStream();
		try {
			out.write(body);
		} finally {
			out.close();
		}
	}

	private static byte[] multipartBody(AbRequestParams params, String boundary) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<String, File> entry : params.getFileParams().entrySet()) {
			File file = entry.getValue();
			out.write(("--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\"" + entry.getKey()
					+ "\"; filename=\"" + file.getName() + "\"\r\n"
					+ "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			out.write(Files.readAllBytes(file.toPath()));
			out.write("\r\n".getBytes("UTF-8"));
		}
		for (Map.Entry<String, String> entry : params.getUrlParams().entrySet()) {
			out.write(("--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n"
					+ "Content-Type: text/plain; charset=UTF-8\r\n\r\n"
					+ entry.getValue() + "\r\n").getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}

	/** 服务器的响应都是 UTF-8 */
	private static String readString(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		try {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}
}
