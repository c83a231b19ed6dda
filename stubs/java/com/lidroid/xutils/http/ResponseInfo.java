/*
 * Small working replacement of xUtils' ResponseInfo: the answer of a request, read by callers
 * through the public field result.
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
