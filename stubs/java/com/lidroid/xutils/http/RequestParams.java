/*
 * Small working replacement of xUtils' RequestParams: request headers, text fields and file
 * fields for HttpUtils_2.send, kept in the order they were added.
 */
package com.lidroid.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;

public class RequestParams {
    private final LinkedHashMap<String, String> headers = new LinkedHashMap<String, String>();
    private final LinkedHashMap<String, String> bodyParams = new LinkedHashMap<String, String>();
    private final LinkedHashMap<String, File> fileParams = new LinkedHashMap<String, File>();

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.put(name, value);
    }

    public void addBodyParameter(String name, File file) {
        fileParams.put(name, file);
    }

    public LinkedHashMap<String, String> getHeaders() {
        return headers;
    }

    public LinkedHashMap<String, String> getBodyParams() {
        return bodyParams;
    }

    public LinkedHashMap<String, File> getFileParams() {
        return fileParams;
    }
}
