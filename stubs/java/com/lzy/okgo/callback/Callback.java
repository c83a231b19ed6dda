/*
 * Small working replacement of OkGo's callback type: what a request hands its answer to. The
 * request calls convertResponse on the background thread, then onSuccess or onError on the main
 * thread.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

/**
 * Narrower than OkGo's Callback: no onStart, onFinish or progress calls, and convertResponse gets
 * the body text, not an okhttp3 Response.
 */
public interface Callback<T> {

    /** Turns the response body text into the callback's type (background thread). */
    T convertResponse(String body) throws Exception;

    /** A 2xx answer (main thread). */
    void onSuccess(Response<T> response);

    /** A transport error, an unreadable body or a non-2xx answer (main thread). */
    void onError(Response<T> response);
}
