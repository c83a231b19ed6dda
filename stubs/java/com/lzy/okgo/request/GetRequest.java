/*
 * Small working replacement of OkGo's GetRequest: a GET with the plain parameters, if any, added
 * to the URL's query.
 */
package com.lzy.okgo.request;

import java.io.UnsupportedEncodingException;

public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected String method() {
        return "GET";
    }

    @Override
    protected String requestUrl() {
        try {
            String query = encodedParams();
            if (query.length() == 0) {
                return url;
            }
            return url + (url.contains("?") ? "&" : "?") + query;
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
