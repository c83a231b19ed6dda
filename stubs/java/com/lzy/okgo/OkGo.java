/*
 * Small working replacement of the OkGo HTTP client, as far as com.zalrenor.api.RestApi uses it:
 * OkGo.<T>get(url) / OkGo.<T>post(url) give request builders that send real HTTP with
 * java.net.HttpURLConnection on a background thread and deliver the callback on the main thread.
 */
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

public class OkGo {

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<T>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<T>(url);
    }
}
