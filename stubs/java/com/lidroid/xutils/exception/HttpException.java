/*
 * Small working replacement of xUtils' HttpException: why a request failed (an HTTP status of
 * 300 or more, or the transport error).
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    private static final long serialVersionUID = 1L;

    public HttpException(String detailMessage) {
        super(detailMessage);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
