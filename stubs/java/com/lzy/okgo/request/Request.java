/*
 * Small working replacement of OkGo's request builder base: url, headers and form/file parameters
 * (a tag is taken and not kept), and execute(callback), which sends the request with
 * java.net.HttpURLConnection on a background thread and calls the callback on the main thread
 * (Handler on the main Looper).
 */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Requests go out through HttpURLConnection on a shared pool of daemon threads, not through
 * OkHttp, so OkGo's global settings, cache modes and retries play no part.
 */
public abstract class Request<T, R extends Request<T, R>> {
    /** OkGo's default connect and read timeout. */
    private static final int TIMEOUT = 60000;

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "OkGo");
            thread.setDaemon(true);
            return thread;
        }
    });

    protected String url;
    protected HttpHeaders headers = new HttpHeaders();
    protected HttpParams params = new HttpParams();

    public Request(String url) {
        this.url = url;
    }

    /**
     * The tag is dropped, so a request here cannot be cancelled by tag, as OkGo allows.
     */
    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(HttpHeaders headers) {
        if (headers != null) {
            this.headers.headersMap.putAll(headers.headersMap);
        }
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(Map<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                this.params.put(entry.getKey(), entry.getValue());
            }
        }
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(HttpParams params) {
        this.params.put(params);
        return (R) this;
    }

    /** GET, POST... */
    protected abstract String method();

    /** The URL the request goes to (GET adds its parameters as the query). */
    protected String requestUrl() {
        return url;
    }

    /** Writes the body, if the request has one. */
    protected void writeBody(HttpURLConnection connection) throws IOException {
    }

    /**
     * Only convertResponse, onSuccess and onError are called here, and a started request cannot be
     * cancelled. OkGo also calls onStart before the request and onFinish after it.
     */
    public void execute(final Callback<T> callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                T body = null;
                int code = -1;
                Throwable exception = null;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(requestUrl()).openConnection();
                    connection.setConnectTimeout(TIMEOUT);
                    connection.setReadTimeout(TIMEOUT);
                    connection.setRequestMethod(method());
                    connection.setUseCaches(false);
                    for (Map.Entry<String, String> header : headers.headersMap.entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                    writeBody(connection);
                    code = connection.getResponseCode();
                    String text = readText(code >= 400 ? connection.getErrorStream() : connection.getInputStream());
                    if (code >= 200 && code < 300) {
                        body = callback.convertResponse(text);
                    } else {
                        exception = new IOException("HTTP " + code + ": " + text);
                    }
                } catch (Throwable e) {
                    exception = e;
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                final Response<T> response = new Response<T>(body, exception);
                final boolean success = exception == null;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            callback.onSuccess(response);
                        } else {
                            callback.onError(response);
                        }
                    }
                });
            }
        });
    }

    /** name=value&... of the plain parameters, url-encoded in UTF-8. */
    protected String encodedParams() throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
            for (String value : entry.getValue()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
        }
        return sb.toString();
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
