/*
 * Stand-in for the PictureSelector gallery/camera library (its own gallery, camera and crop
 * screens are not rebuilt). openGallery(..).forResult(code) starts the system image picker
 * (ACTION_GET_CONTENT, image/*) and openCamera(..).forResult(code) the system camera
 * (ACTION_IMAGE_CAPTURE), both for a result; obtainMultipleResult(Intent) reads the picture of
 * that result into LocalMedia, available as a local file.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    /** Kept to copy picked content:// pictures into the cache directory. */
    private static Context sAppContext;

    private final Activity mActivity;
    private final Fragment mFragment;

    private PictureSelector(Activity activity, Fragment fragment) {
        this.mActivity = activity;
        this.mFragment = fragment;
    }

    public static PictureSelector create(Activity activity) {
        sAppContext = activity.getApplicationContext();
        return new PictureSelector(activity, null);
    }

    public static PictureSelector create(Fragment fragment) {
        sAppContext = fragment.getActivity().getApplicationContext();
        return new PictureSelector(null, fragment);
    }

    /**
     * mimeType is ignored in this stub, which picks images only, while the library picks images,
     * video or audio by it.
     */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(this, true);
    }

    void startForResult(Intent intent, int requestCode) {
        if (mActivity != null) {
            mActivity.startActivityForResult(intent, requestCode);
        } else {
            mFragment.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * The picture of a picker or camera result: its data Uri, else the camera's "data" thumbnail.
     * A file:// Uri (or a plain path) is used in place; a content:// Uri and a thumbnail are
     * written to a file in the cache directory. That file is the compress path; it is null when
     * the picture could not be read.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<LocalMedia>();
        if (data == null) {
            return result;
        }
        // The library reads the selected list from the result's extras; this stub reads only the
        // data Uri or the camera thumbnail, so the list holds at most one picture.
        Uri uri = data.getData();
        if (uri != null) {
            LocalMedia media = new LocalMedia();
            if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
                media.setCompressPath(uri.getPath());
            } else {
                media.setCompressPath(copyToCache(uri));
            }
            result.add(media);
        } else if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            LocalMedia media = new LocalMedia();
            media.setCompressPath(saveToCache(bitmap));
            result.add(media);
        }
        return result;
    }

    private static String copyToCache(Uri uri) {
        if (sAppContext == null) {
            return null;
        }
        File file = new File(sAppContext.getCacheDir(), "picture_" + System.currentTimeMillis() + ".jpg");
        try {
            InputStream in = sAppContext.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    private static String saveToCache(Bitmap bitmap) {
        if (sAppContext == null) {
            return null;
        }
        File file = new File(sAppContext.getCacheDir(), "picture_" + System.currentTimeMillis() + ".jpg");
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
