/*
 * Small working replacement of xUtils' HttpRequest, for its HttpMethod names only.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

    /**
     * Only POST is defined in this stub, unlike xUtils' HttpMethod, which also has GET, PUT,
     * DELETE and others.
     */
    public enum HttpMethod {
        POST
    }
}
