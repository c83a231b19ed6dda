/*
 * Small working replacement of OkGo's PostRequest. The body is, in this order of precedence:
 * the JSON set by upJson (application/json), multipart/form-data when files were added with
 * addFileParams (plain parameters become text parts), else the url-encoded form of the plain
 * parameters.
 */
package com.lzy.okgo.request;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Only upJson and addFileParams shape the body here, while OkGo's PostRequest can also send a
 * string, bytes or a file as the whole body and can force multipart with isMultipart.
 */
public class PostRequest<T> extends Request<T, PostRequest<T>> {
    private String json;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> upJson(JSONObject jsonObject) {
        this.json = jsonObject == null ? null : jsonObject.toString();
        return this;
    }

    public PostRequest<T> addFileParams(String key, List<File> files) {
        params.putFileParams(key, files);
        return this;
    }

    @Override
    protected String method() {
        return "POST";
    }

    @Override
    protected void writeBody(HttpURLConnection connection) throws IOException {
        connection.setDoOutput(true);
        if (json != null) {
            connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            write(connection, json.getBytes("UTF-8"));
        } else if (!params.fileParamsMap.isEmpty()) {
            writeMultipart(connection);
        } else {
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
            write(connection, encodedParams().getBytes("UTF-8"));
        }
    }

    private static void write(HttpURLConnection connection, byte[] bytes) throws IOException {
        connection.setFixedLengthStreamingMode(bytes.length);
        OutputStream out = connection.getOutputStream();
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }

    /**
     * No upload progress is reported, unlike OkGo, whose callbacks receive uploadProgress while
     * the body is written.
     */
    private void writeMultipart(HttpURLConnection connection) throws IOException {
        String boundary = "OkGo" + UUID.randomUUID().toString().replace("-", "");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        connection.setChunkedStreamingMode(8192);
        OutputStream out = connection.getOutputStream();
        try {
            for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
                for (String value : entry.getValue()) {
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"\r\n\r\n").getBytes("UTF-8"));
                    out.write(value.getBytes("UTF-8"));
                    out.write("\r\n".getBytes("UTF-8"));
                }
            }
            for (Map.Entry<String, List<File>> entry : params.fileParamsMap.entrySet()) {
                for (File file : entry.getValue()) {
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: "
                            + (type == null ? "application/octet-stream" : type) + "\r\n\r\n").getBytes("UTF-8"));
                    InputStream in = new FileInputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        in.close();
                    }
                    out.write("\r\n".getBytes("UTF-8"));
                }
            }
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
