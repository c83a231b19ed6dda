package com.zalrenor.cameralibrary;

import android.app.Activity;
import android.content.Intent;

/**
 * 拍照工具：打开 {@link CameraActivity} 拍一张照片，
 * 拍好后 onActivityResult 的 data 中 "IMAGE_PATH" 为照片文件路径
 */
public class CameraUtil {

    /** 结果中照片路径的 key */
    public static final String IMAGE_PATH = "IMAGE_PATH";
    /** 拍照时提示用户拍什么的文字 */
    public static final String HINT_TEXT = "HINT_TEXT";

    private static CameraUtil instance;

    /**
     * Synchronized lazy creation; the instance holds no state.
     */
    public static synchronized CameraUtil getInstance() {
        if (instance == null) {
            instance = new CameraUtil();
        }
        return instance;
    }

    /**
     * @param activity    发起拍照的界面，结果回到它的 onActivityResult
     * @param requestCode 请求码
     * @param hint        拍照提示，如 "上传您的身份证正面照"
     */
    public void startCamera(Activity activity, int requestCode, String hint) {
        Intent intent = new Intent(activity, CameraActivity.class);
        // An empty or null hint shows no toast.
        intent.putExtra(HINT_TEXT, hint);
        // The result comes back with this requestCode; CameraActivity's own request code stays
        // internal.
        activity.startActivityForResult(intent, requestCode);
    }
}
