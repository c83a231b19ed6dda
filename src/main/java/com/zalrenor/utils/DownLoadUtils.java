/*
 * Downloads a URL to a file path with a blocking GET and can report progress to a Handler. Both
 * public download methods funnel into doDownload. It returns the file after an HTTP 200 and a
 * complete read, and null otherwise. sendProgress packs byte counts into Messages for the handler.
 */
package com.zalrenor.utils;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载工具：在调用线程上同步下载，调用方需放在子线程中执行
 */
public class DownLoadUtils {

    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    /**
     * 下载文件并通过 handler 报告进度：what 为传入的消息号，arg1 为已下载字节数，arg2 为总字节数
     *
     * @return 下载成功返回文件，失败返回 null
     */
    public static File download(String url, String savePath, Handler handler, int what) {
        return doDownload(url, savePath, handler, what);
    }

    /**
     * 下载文件，不报告进度
     *
     * @return 下载成功返回文件，失败返回 null
     */
    public static File fileDownload(String url, String savedPath) {
        return doDownload(url, savedPath, null, 0);
    }

    /**
     * 取地址最后一个 "/" 之后的部分作为文件名，如 http://a.b/c/app.apk -> app.apk
     */
    public static String getFileName(String url) {
        if (url == null) {
            return "";
        }
        // A URL with no slash is returned whole, since lastIndexOf gives -1, and one ending in a
        // slash yields an empty name.
        return url.substring(url.lastIndexOf("/") + 1);
    }

    private static File doDownload(String url, String savePath, Handler handler, int what) {
        HttpURLConnection conn = null;
        InputStream is = null;
        OutputStream os = null;
        // This is only a path object; nothing is created on disk unless the server answers 200.
        File file = new File(savePath);
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod("GET");
            // Any status other than 200 returns null before any file is opened.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            // The length is -1 when the server sends none, which switches progress to a single
            // report at the end.
            int total = conn.getContentLength();
            is = conn.getInputStream();
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                // Missing parent directories are created so that FileOutputStream can open the
                // path.
                parent.mkdirs();
            }
            os = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            int current = 0;
            // Starts at -1 so that the first chunk always sends a message, even at 0%.
            int lastPercent = -1;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
                current += len;
                if (handler != null && total > 0) {
                    // 进度每变化 1% 才发一次，避免消息过多
                    int percent = (int) (current * 100L / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        sendProgress(handler, what, current, total);
                    }
                }
            }
            os.flush();
            if (handler != null && total <= 0) {
                // 服务器未给出长度时，结束时报一次 100%
                sendProgress(handler, what, current, current);
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            // A failed transfer leaves no partial file behind.
            file.delete();
            return null;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (conn != null) {
                // Runs in every outcome, including the early return on a status other than 200.
                conn.disconnect();
            }
        }
    }

    private static void sendProgress(Handler handler, int what, int current, int total) {
        // Message.obtain takes a Message from the shared pool instead of allocating one, and the
        // handler delivers it on its own thread.
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = current;
        msg.arg2 = total;
        handler.sendMessage(msg);
    }
}
