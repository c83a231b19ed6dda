/*
 * Stand-in for the scanner's camera manager (the device camera is not rebuilt): openDriver and
 * closeDriver only mark the camera open or closed. The picture the camera would see is handed in
 * with feedPreviewFrame (by a test, say); requestPreviewFrame asks for the next picture, which
 * goes to the asking handler as a message (obj = the Bitmap). Each picture is delivered once:
 * one picture fed before a request waits for it, and a request waits for the next picture.
 */
package com.mining.app.zxing.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

public final class CameraManager {
    private static CameraManager cameraManager;

    private boolean open;
    private Handler previewHandler;
    private int previewMessage;
    private Bitmap pendingFrame;

    private CameraManager() {
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        open = true;
    }

    public void closeDriver() {
        open = false;
        previewHandler = null;
        pendingFrame = null;
    }

    /** Asks for the next picture; handler gets message what = message, obj = the Bitmap. */
    public void requestPreviewFrame(Handler handler, int message) {
        if (!open) {
            return;
        }
        previewHandler = handler;
        previewMessage = message;
        deliver();
    }

    /** Stops a waiting request (the handler is quitting). */
    public void cancelPreviewFrame() {
        previewHandler = null;
    }

    /** The picture in front of the camera: it goes to the waiting request, or waits for one. */
    public void feedPreviewFrame(Bitmap frame) {
        if (!open) {
            return;
        }
        pendingFrame = frame;
        deliver();
    }

    private void deliver() {
        if (previewHandler != null && pendingFrame != null) {
            Handler handler = previewHandler;
            Bitmap frame = pendingFrame;
            previewHandler = null;
            pendingFrame = null;
            handler.obtainMessage(previewMessage, frame).sendToTarget();
        }
    }
}
