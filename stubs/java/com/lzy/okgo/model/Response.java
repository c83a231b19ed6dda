/*
 * Small working replacement of OkGo's Response: the converted body, the HTTP status code and,
 * for a failed call, the exception.
 */
package com.lzy.okgo.model;

public class Response<T> {
    private final T body;
    private final int code;
    private final Throwable exception;

    public Response(T body, int code, Throwable exception) {
        this.body = body;
        this.code = code;
        this.exception = exception;
    }

    public T body() {
        return body;
    }

    /** HTTP status code, or -1 when no answer was read. */
    public int code() {
        return code;
    }

    public Throwable getException() {
        return exception;
    }
}
