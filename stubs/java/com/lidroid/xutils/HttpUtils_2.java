/*
 * Small working replacement of xUtils' HttpUtils (as HttpUtils_2): send() does the real request
 * with java.net.HttpURLConnection on a background thread - a multipart/form-data POST of the
 * RequestParams text and file fields - and calls the RequestCallBack on the main thread. The body
 * text is the result; a status of 300 or more goes to onFailure.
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
import java.net.URLConnection;
import java.util.Map;
import java.util.UUID;

public class HttpUtils_2 {
    private int timeout = 15000;
    private int soTimeout = 15000;

    /** Connect timeout in milliseconds. */
    public void configTimeout(int timeout) {
        this.timeout = timeout;
    }

    /** Read timeout in milliseconds. */
    public void configSoTimeout(int soTimeout) {
        this.soTimeout = soTimeout;
    }

    /**
     * send returns nothing in this stub, unlike xUtils, whose send gives back an HttpHandler that
     * can cancel the request; here a request cannot be stopped once its thread starts.
     */
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(timeout);
                    connection.setReadTimeout(soTimeout);
                    connection.setRequestMethod(method.name());
                    connection.setUseCaches(false);
                    connection.setDoOutput(true);
                    for (Map.Entry<String, String> header : params.getHeaders().entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                    // Every request goes out as multipart/form-data in this stub, even with text
                    // fields only, unlike xUtils, which sends a URL-encoded form when there are no
                    // file fields.
                    final long total = writeMultipart(connection, params);
                    // onLoading comes once, after the whole body is written, with current equal to
                    // total; xUtils instead reports upload progress several times as the body goes
                    // out.
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onLoading(total, total, true);
                        }
                    });
                    final int code = connection.getResponseCode();
                    final String text = readText(code >= 400 ? connection.getErrorStream() : connection.getInputStream());
                    main.post(new Runnable() {
                        @Override
                        @SuppressWarnings("unchecked")
                        public void run() {
                            if (code < 300) {
                                callBack.onSuccess(new ResponseInfo<T>((T) text));
                            } else {
                                callBack.onFailure(new HttpException("HTTP " + code), text);
                            }
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(new HttpException(e), String.valueOf(e.getMessage()));
                        }
                    });
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }, "HttpUtils").start();
    }

    /** Writes the fields as multipart/form-data and returns the number of body bytes sent. */
    private static long writeMultipart(HttpURLConnection connection, RequestParams params) throws IOException {
        String boundary = "xUtils" + UUID.randomUUID().toString().replace("-", "");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        connection.setChunkedStreamingMode(8192);
        long count = 0;
        OutputStream out = connection.getOutputStream();
        try {
            for (Map.Entry<String, String> field : params.getBodyParams().entrySet()) {
                byte[] part = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey()
                        + "\"\r\n\r\n" + field.getValue() + "\r\n").getBytes("UTF-8");
                out.write(part);
                count += part.length;
            }
            for (Map.Entry<String, File> field : params.getFileParams().entrySet()) {
                File file = field.getValue();
                String type = URLConnection.guessContentTypeFromName(file.getName());
                byte[] head = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey()
                        + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: "
                        + (type == null ? "application/octet-stream" : type) + "\r\n\r\n").getBytes("UTF-8");
                out.write(head);
                count += head.length;
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        count += n;
                    }
                } finally {
                    in.close();
                }
                out.write("\r\n".getBytes("UTF-8"));
                count += 2;
            }
            byte[] end = ("--" + boundary + "--\r\n").getBytes("UTF-8");
            out.write(end);
            count += end.length;
        } finally {
            out.close();
        }
        return count;
    }

    private static String readText(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
