/*
 * Performs one blocking HTTP exchange with HttpURLConnection and hands the raw response bytes to
 * ResponsePackage.setContext. GET parameters are appended to the URL, while POST writes the
 * package's HttpEntity as the body. Timeouts and headers come from the package's settings. A
 * missing network, an IOException or a status of 400 or higher all end as an RxAppException. The
 * connection is disconnected in finally on every path that reaches the try block.
 */
package com.zalrenor.http;

import android.content.Context;
import android.text.TextUtils;

import com.zalrenor.event.NetErrorEvent;
import com.bellerel.framework.base.RxAppException;
import com.bellerel.framework.http.RequestPackage;
import com.bellerel.framework.http.ResponsePackage;
import com.bellerel.framework.utils.LogUtils;
import com.bellerel.framework.utils.NetHelperUtil;
import com.bellerel.framework.utils.NetWorkUtil;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;
import java.util.Map;

import org.apache.http.HttpEntity;

/**
 * 同步 HTTP 客户端：按 RequestPackage 发出 GET 或 POST 请求，把返回的内容交给
 * ResponsePackage.setContext。要在后台线程调用。
 */
public class McHttpClient {

	private McHttpClient() {
	}

	public static void request(RequestPackage requestPackage, ResponsePackage<?> responsePackage)
			throws RxAppException {
		// A null context skips the network check, so connectivity problems show up later as an
		// IOException.
		request(requestPackage, responsePackage, null);
	}

	/**
	 * 传入 context 时先检查网络，没有网络时发出 NetErrorEvent 并抛出 RxAppException。
	 * 连接失败、超时或 HTTP 状态码为 400 及以上时也抛出 RxAppException。
	 */
	public static void request(RequestPackage requestPackage, ResponsePackage<?> responsePackage, Context context)
			throws RxAppException {
		if (context != null && !NetWorkUtil.isNetworkAvailable(context)) {
			// The event is posted before throwing, so subscribers hear about the failure even if
			// the caller handles the exception quietly.
			EventBus.getDefault().post(new NetErrorEvent());
			throw new RxAppException("网络不可用", null);
		}
		boolean isPost = requestPackage.getRequesttype() == RequestPackage.TYPE_POST;
		String url = requestPackage.getUrl();
		if (!isPost) {
			String params = requestPackage.getGetRequestParams();
			if (!TextUtils.isEmpty(params)) {
				// getGetRequestParams 在地址已带 "?" 时以 "&" 开头
				url = url.contains("?") ? url + params : url + "?" + params;
			}
			LogUtils.e(NetHelperUtil.LOG, "GET--->");
			LogUtils.e(NetHelperUtil.LOG, "URL    =    " + url);
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(isPost ? "POST" : "GET");
			conn.setUseCaches(false);
			Hashtable<String, Object> settings = requestPackage.getSettings();
			if (settings != null) {
				Object connTimeout = settings.get("conn-timeout");
				// Only Integer values, in milliseconds, are applied; a missing key or a value of
				// another type keeps the connection's default timeout.
				if (connTimeout instanceof Integer) {
					conn.setConnectTimeout((Integer) connTimeout);
				}
				Object socketTimeout = settings.get("socket-timeout");
				if (socketTimeout instanceof Integer) {
					conn.setReadTimeout((Integer) socketTimeout);
				}
			}
			Hashtable<String, String> headers = requestPackage.getRequestHeaders();
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			if (isPost) {
				HttpEntity entity = requestPackage.getPostRequestEntity();
				conn.setDoOutput(true);
				if (entity != null) {
					if (entity.getContentType() != null) {
						// Set after the custom headers, so the entity's content type replaces any
						// Content-Type header given in the package.
						conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
					}
					OutputStream out = conn.getOutputStream();
					entity.writeTo(out);
					out.close();
				} else {
					// A POST without an entity still opens the output stream and sends a body of
					// length zero.
					conn.setFixedLengthStreamingMode(0);
					conn.getOutputStream().close();
				}
			}
			int status = conn.getResponseCode();
			// Statuses of 400 and up are rejected before any body is read; lower statuses, such as
			// 2xx, fall through to reading.
			if (status >= 400) {
				throw new RxAppException("HTTP " + status + ": " + url, null);
			}
			// The whole body is buffered in memory before it is handed to the response package.
			byte[] data = readAll(conn.getInputStream());
			responsePackage.setContext(data);
		} catch (IOException e) {
			LogUtils.e("request error: " + url + " " + e);
			throw new RxAppException("网络请求失败", e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * The stream is closed in finally, even when a read throws.
	 */
	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
