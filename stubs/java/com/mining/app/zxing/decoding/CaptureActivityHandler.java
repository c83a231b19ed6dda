/*
 * Stand-in for the scanner's capture handler: it asks the camera (CameraManager) for a picture,
 * decodes it with zxing core's MultiFormatReader (on the main thread; the formats and character
 * set given, else every format zxing knows) and hands a decoded code to
 * MipcaActivityCapture.handleDecode; a picture without a code makes it ask for the next one.
 * After a decoded code it asks for nothing more.
 */
package com.mining.app.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.mining.app.zxing.camera.CameraManager;
import com.zalrenor.ui.activity.MipcaActivityCapture;

import java.util.Hashtable;
import java.util.Vector;

public final class CaptureActivityHandler extends Handler {
    private static final int DECODE = 1;

    private final MipcaActivityCapture activity;
    private final MultiFormatReader multiFormatReader = new MultiFormatReader();
    private boolean running = true;

    public CaptureActivityHandler(MipcaActivityCapture activity, Vector<BarcodeFormat> decodeFormats,
                                  String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        multiFormatReader.setHints(hints);
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what != DECODE || !running) {
            return;
        }
        Bitmap frame = (Bitmap) message.obj;
        Result result = decode(frame);
        if (result != null) {
            running = false;
            activity.handleDecode(result, frame);
        } else {
            restartPreviewAndDecode();
        }
    }

    private Result decode(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            return multiFormatReader.decodeWithState(bitmap);
        } catch (ReaderException e) {
            return null;
        } finally {
            multiFormatReader.reset();
        }
    }

    private void restartPreviewAndDecode() {
        CameraManager.get().requestPreviewFrame(this, DECODE);
        activity.drawViewfinder();
    }

    /** Stops decoding: no waiting request, no queued picture is handled. */
    public void quitSynchronously() {
        running = false;
        CameraManager.get().cancelPreviewFrame();
        removeMessages(DECODE);
    }
}
