/*
 * Launches the system camera once, copies the photo it returns into app storage and replies to the
 * caller with the file path. onCreate shows the hint and starts capture only on a fresh start.
 * onActivityResult accepts only its own request code, calls savePicture, sets RESULT_OK with the
 * path or RESULT_CANCELED, and finishes. savePicture uses the content Uri in the result if there
 * is one, otherwise the Bitmap under "data".
 */
package com.zalrenor.cameralibrary;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照界面：提示要拍的内容后交给系统相机（MediaStore.ACTION_IMAGE_CAPTURE）拍照，
 * 把相机返回的照片（图片 Uri，或没有 Uri 时的 "data" 缩略图）存到应用自己的图片目录，
 * 以 "IMAGE_PATH" 返回照片路径；取消或失败时不带数据返回。
 * 不传 EXTRA_OUTPUT，不用把本应用的 file:// 地址交给相机。
 */
public class CameraActivity extends Activity {

    /**
     * The only request code this screen sends; results with any other code are ignored.
     */
    private static final int REQUEST_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // 相机界面期间本界面被回收后重建，继续等待原来的拍照结果
            return;
        }
        String hint = getIntent().getStringExtra(CameraUtil.HINT_TEXT);
        if (!TextUtils.isEmpty(hint)) {
            Toast.makeText(this, hint, Toast.LENGTH_LONG).show();
        }
        try {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
            // Cancels and finishes, so the caller still gets a result when no camera app exists.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        String path = null;
        // A cancelled capture or a null result Intent leaves path null, and the caller then
        // receives RESULT_CANCELED.
        if (resultCode == RESULT_OK && data != null) {
            path = savePicture(data);
        }
        if (path != null) {
            Intent result = new Intent();
            result.putExtra(CameraUtil.IMAGE_PATH, path);
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * 把相机结果存成 jpg 文件，返回文件路径；读不到照片时返回 null
     */
    private String savePicture(Intent data) {
        // The external pictures directory can be null when shared storage is unavailable; the
        // internal files directory is used then.
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Named IMG_<current millis>.jpg, so each capture gets a new file in the same directory.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri uri = data.getData();
        Object thumbnail = data.getExtras() == null ? null : data.getExtras().get("data");
        InputStream in = null;
        OutputStream out = null;
        try {
            if (uri != null) {
                in = getContentResolver().openInputStream(uri);
                // Returns before the output file is opened, so no empty file is created.
                if (in == null) {
                    return null;
                }
                out = new FileOutputStream(file);
                // Copies the full image through an 8 KB buffer until read returns -1.
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } else if (thumbnail instanceof Bitmap) {
                // Only the Bitmap carried under "data" is available here; it is written as JPEG at
                // quality 100.
                out = new FileOutputStream(file);
                ((Bitmap) thumbnail).compress(Bitmap.CompressFormat.JPEG, 100, out);
            } else {
                return null;
            }
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            // Removes a partly written copy; if the failure came before the file was opened, there
            // is nothing to delete.
            file.delete();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
