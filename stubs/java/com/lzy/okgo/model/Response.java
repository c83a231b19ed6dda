/*
 * Small working replacement of OkGo's Response: the converted body (null for a failed call).
 */
package com.lzy.okgo.model;

/**
 * Holds only the body here, while OkGo's Response also carries the status code and the exception.
 */
public class Response<T> {
    private final T body;

    public Response(T body) {
        this.body = body;
    }

    public T body() {
        return body;
    }
}
