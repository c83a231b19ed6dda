/*
 * Static helpers with no shared state: open the dialer, measure great-circle distance, read screen
 * width, prepare a file and hand it to the camera, shrink and save photos, resolve gallery Uris,
 * read the version name, count rental periods and exit the app. The photo helpers can be chained:
 * takePhoto writes to a path, resizePhoto decodes that file at a reduced size, and saveBitmap
 * writes the result back as JPEG. daysBetween counts hours, days and weeks by rounding elapsed
 * milliseconds up, but counts months and years by stepping the calendar.
 */
package com.zalrenor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

import app.AppManager;

/**
 * 应用通用工具：拨号、距离、屏幕宽度、拍照和图片处理、版本号、租期计算、退出应用。
 */
public class AppUtils {

    /**
     * 地球半径（米），与百度地图计算距离所用的一致。
     */
    private static final double EARTH_RADIUS = 6378137.0;

    /**
     * 压缩后图片的最长边（像素）。
     */
    private static final int MAX_PHOTO_SIZE = 1280;

    /**
     * The private constructor leaves the class as a holder for static methods only.
     */
    private AppUtils() {
    }

    /**
     * 打开拨号界面并填入号码。
     */
    public static void intentDial(Context context, String phone) {
        // ACTION_DIAL only fills the number into the dialer; the user still places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        context.startActivity(intent);
    }

    /**
     * 两个经纬度之间的距离（米）。
     */
    public static double getDistance(double lat1, double lon1, Double lat2, Double lon2) {
        // Haversine formula on a sphere of radius EARTH_RADIUS. For example, two points 0.01°
        // apart in latitude on the same meridian come out at about 1113 m. lat2 and lon2 are boxed
        // and get unboxed here, so a null throws.
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lon1) - Math.toRadians(lon2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        return s * EARTH_RADIUS;
    }

    /**
     * 屏幕宽度（像素）。
     */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 创建文件对象，并建好它所在的目录。
     */
    public static File getFile(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        // A bare file name has no parent, so nothing is created for it.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return file;
    }

    /**
     * 调用相机拍照，照片保存到 path，结果在 onActivityResult(requestCode) 中返回。
     * 文件通过 PictureFileProvider（authority 为 包名 + ".provider"）交给相机。
     */
    public static void takePhoto(Activity activity, int requestCode, String path) {
        // getFile first makes sure the directory exists, so the camera can write the file.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", getFile(path));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The grant lets the camera app write through the content Uri it receives, instead of
        // through a raw file path.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 按比例缩小读取图片，最长边不超过 MAX_PHOTO_SIZE；读不出时返回 null。
     */
    public static Bitmap resizePhoto(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size, no pixels. If the file cannot be decoded,
        // outWidth and outHeight come back as -1, so the loop is skipped and the second decode
        // returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longest = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        // Doubles the sample size until the longest side fits. For example, 4000×3000 goes 1→2→4
        // and is decoded at 1000×750.
        while (longest / sampleSize > MAX_PHOTO_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 以 JPEG 格式把图片写入 file（覆盖原文件）。
     */
    public static void saveBitmap(Bitmap bitmap, File file) {
        if (bitmap == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality is 90 out of 100, and the stream overwrites any existing file at that path.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 相册返回的 Uri 转成文件路径：file:// 直接取路径，content:// 查询媒体库的 DATA 列。
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        // Returns null when the query yields no cursor or no rows.
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Returns an empty string when the app's own package lookup fails.
            return "";
        }
    }

    /**
     * 从 start 到 end 按租赁类型计算的租期数，不足一个单位按一个算。
     * type：1 小时，2 天，3 周，4 月，5 年；其他按天算。
     * 例如 10:00 到次日 11:00，按天为 2 天，按小时为 25 小时。
     */
    public static int daysBetween(Calendar start, Calendar end, int type) {
        // A zero or negative span gives 0 in every branch, through ceilDiv or fieldsBetween.
        long diff = end.getTimeInMillis() - start.getTimeInMillis();
        switch (type) {
            case 1:
                // For example, 90 minutes rounds up to 2 hours.
                return (int) ceilDiv(diff, 60L * 60 * 1000);
            case 3:
                // For example, 8 days rounds up to 2 weeks, while exactly 7 days gives 1.
                return (int) ceilDiv(diff, 7L * 24 * 60 * 60 * 1000);
            case 4:
                // Months vary in length, so they are counted on the calendar rather than from
                // milliseconds.
                return fieldsBetween(start, end, Calendar.MONTH);
            case 5:
                return fieldsBetween(start, end, Calendar.YEAR);
            case 2:
            default:
                return (int) ceilDiv(diff, 24L * 60 * 60 * 1000);
        }
    }

    private static long ceilDiv(long value, long unit) {
        if (value <= 0) {
            return 0;
        }
        // Rounds up without floating point by adding unit minus one before dividing. For example,
        // 25 hours against a 24-hour unit gives 2, while exactly 24 hours gives 1.
        return (value + unit - 1) / unit;
    }

    /**
     * 按日历加月（或年）计算，超出整月（整年）的部分再加一。
     */
    private static int fieldsBetween(Calendar start, Calendar end, int field) {
        if (!end.after(start)) {
            return 0;
        }
        int count = 0;
        Calendar cursor = (Calendar) start.clone();
        // Counts steps until start plus count units reaches end. For example, Jan 15 10:00 to Mar
        // 16 10:00 counts 3 months, while ending exactly at Mar 15 10:00 counts 2.
        while (cursor.before(end)) {
            count++;
            // Each step adds count units to a fresh copy of start, so day-of-month clamping does
            // not accumulate: Jan 31 plus 2 months is Mar 31, not Mar 28.
            cursor = (Calendar) start.clone();
            cursor.add(field, count);
        }
        return count;
    }

    /**
     * 结束所有界面并结束进程。
     */
    public static void exitAppication(Context context) {
        // All activities are finished before the process is killed.
        AppManager.getAppManager().finishAllActivity();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
