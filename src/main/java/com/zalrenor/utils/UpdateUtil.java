/*
 * Runs an in-app update: it compares a server-supplied version code with the installed one,
 * prompts the user, downloads the package on a worker thread, checks that its package name and
 * signatures match the running app, then launches the system installer. The worker thread never
 * touches views; it posts progress and its outcome to the Handler, which updates the progress
 * dialog, shows error dialogs and forwards event codes to an optional listener.
 * doWhenGetUpdateInfoSuccess must run first, because it caches the version that the dialog and the
 * download read. Static helpers cover version lookup, a stored tip preference, image fetching and
 * size formatting.
 */
package com.zalrenor.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrenor.R;
import com.zalrenor.model.VersionUpload;
import com.zalrenor.ui.dialog.ShowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/**
 * 程序更新工具
 */
public class UpdateUtil {

    /**
     * These codes share the handler's what values with DOWNLOAD_SUCCESS and DOWNLOAD_ERROR, so
     * they must stay distinct from 5 and 6.
     */
    public static final int NET_NOT_AVALIABLE = 8;
    public static final int UPDATE_VIERSION_NEXTTIME = 9;
    public static final int UPDATE_VIERSION_PRSS = 10;
    protected static final String TAG = "SettingActivity";
    private static final String BMC_COMMON = "common";

    private UpdateListener l;
    private boolean isShowNoTip=true;
    /**
     * Cached by doWhenGetUpdateInfoSuccess and read by showUpdateDialog and the download thread,
     * so it must be non-null before the update dialog opens.
     */
    private VersionUpload version;

    private static final int DOWNLOAD_SUCCESS = 6;
    private static final int DOWNLOAD_ERROR = 5;

    // 显示下载进度的对话框
    private Dialog progressDialog;

    // 进度条
    private ProgressBar progressBar;
    // 进度百分比
    private TextView tv_percentage;
    // 已下载大小/总大小
    private TextView tv_schedule;

    /**
     * Held as an Activity rather than a plain Context because showUpdateDialog calls
     * getWindowManager and installApk finishes it.
     */
    private Activity mContext;

    /**
     * A Handler built with no Looper binds to the constructing thread's Looper, so UpdateUtil must
     * be created on the main thread for these branches to touch views.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_SUCCESS:
                    // The success message carries the already verified package in obj, and
                    // installing it also finishes the activity.
                    File file = (File) msg.obj;
                    installApk(file, mContext);
                    break;

                case DOWNLOAD_ERROR:
                    // The error branch shows the alert, closes the progress dialog, then tells the
                    // listener; the dialog exists here because ShowProgressDialog runs before the
                    // download starts.
                    setAlertDialog("更新失败");
                    progressDialog.dismiss();
                    handleUpdateEvent(EventCode.UPDATE_FAIL);
                    break;

                case NET_NOT_AVALIABLE:
                    setAlertDialog("网络不可用，请检查网络");
                    progressDialog.dismiss();
                    handleUpdateEvent(EventCode.NO_NET_AVALIABLE);
                    break;

                case UPDATE_VIERSION_NEXTTIME:
                    handleUpdateEvent(EventCode.VIERSION_UPDATE_NEXTTIME);
                    break;

                case UPDATE_VIERSION_PRSS:
                    // Progress messages carry bytes downloaded in arg1 and total bytes in arg2;
                    // the widget fields stay null until ShowProgressDialog assigns them.
                    if (progressBar != null) {
                        progressBar.setMax(msg.arg2);
                        progressBar.setProgress(msg.arg1);
                    }
                    if (tv_percentage != null) {
                        // The float cast avoids integer division: arg1 = 512000 and arg2 = 2048000
                        // give p = 0.25 and show "25%", where int division would give 0.
                        float p=(float) msg.arg1/msg.arg2;
                        int prss=(int) (p*100);
                        tv_percentage.setText(prss+"%");
                    }
                    if (tv_schedule != null) {
                        // For the same numbers this shows "500.0 KB/2.0 MB", because 2048000 /
                        // 1048576 ≈ 1.95 rounds to 2.0.
                        tv_schedule.setText(convertFileSize(msg.arg1)+"/"+convertFileSize(msg.arg2));
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 从服务获取版本信息成功
     *
     * @param version
     * @param isShow 已是最新版本时是否提示
     */
    public void doWhenGetUpdateInfoSuccess(VersionUpload version, boolean isShow) {
        this.version = version;//缓存version
        // The server sends the code as a string; a non-numeric value throws NumberFormatException
        // here, and a null version yields -1.
        int code = version != null ? Integer.parseInt(version.getSversioncode()) : -1;
        // Only a strictly greater code opens the prompt; an equal or older code, or a null
        // version, falls through to the optional "already latest" toast.
        if(version!=null && code > getAppVersionCode(mContext)){
            Log.i(TAG, "弹出对话框 ,提醒用户升级");
            showUpdateDialog(mContext);
        }else if(isShow){
            Toast.makeText(mContext, "已是最新版本", 1).show();
        }
    }

    public UpdateUtil(Activity context) {
        mContext = context;
    }


    public void showNotip(boolean isShowNoTip) {
        this.isShowNoTip = isShowNoTip;
    }


    /**
     * 设置提示对话框
     *
     */
    public void setAlertDialog(String msg) {
        // Builds a one-button alert from dialog_common whose OK button only dismisses it.
        View view = View.inflate(mContext, R.layout.dialog_common, null);
        TextView tv_title=(TextView) view.findViewById(R.id.tv_title);
        TextView tv_msg=(TextView) view.findViewById(R.id.tv_msg);
        tv_title.setText("下载提示");
        tv_msg.setText(msg);
        TextView tv_ok=(TextView) view.findViewById(R.id.tv_ok);
        final Dialog dialog = new ShowDialog(mContext).showCenterDialog(view, 0.0, 0.70);
        //点击确定
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * 显示更新对话框
     */
    protected void showUpdateDialog(final Context context) {
        // The prompt cannot be dismissed by an outside touch or the back key, so the user must
        // choose update or cancel.
        final Dialog dialog = new Dialog(mContext, R.style.MCTheme_Widget_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View contentView = View.inflate(mContext, R.layout.dialog_sys_update, null);
        dialog.setContentView(contentView);
        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
        TextView title = (TextView) contentView.findViewById(R.id.title);
        title.setText("更新提醒");
        TextView umeng_update_content = (TextView) contentView.findViewById(R.id.umeng_update_content);
        // Falls back to generic text when the server gives no release notes.
        if (!TextUtils.isEmpty(version.getVersioncontent())) {
            umeng_update_content.setText(version.getVersioncontent());
        } else {
            umeng_update_content.setText("有更新的版本");
        }
        TextView sure = (TextView) contentView.findViewById(R.id.umeng_update_id_ok);
        sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The package is saved at the external storage root under a name derived from the
                // URL, so the download only starts when that storage is mounted.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 如果sd卡可以用
                    // Showing the progress dialog before the thread starts ensures the widget
                    // fields exist when the first progress message arrives.
                    ShowProgressDialog();//显示进度条对话框
                    dialog.dismiss();
                    new Thread() {
                        public void run() {
                            String savePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                                    + "/" + DownLoadUtils.getFileName(version.getUpdateurl());

                            // Runs on the worker thread with the handler and UPDATE_VIERSION_PRSS,
                            // the code the handler treats as progress; a null result counts as
                            // failure.
                            File file = DownLoadUtils.download(version.getUpdateurl(), savePath,
                                    handler, UPDATE_VIERSION_PRSS);
                            Message msg = Message.obtain();
                            if (null == file) {// 下载失败
                                msg.what = DOWNLOAD_ERROR;
                            } else if (!isSignedAsCurrentApp(file)) {// 安装包与当前应用签名不一致
                                file.delete();
                                msg.what = DOWNLOAD_ERROR;
                            } else {
                                msg.what = DOWNLOAD_SUCCESS;
                                msg.obj = file;
                            }
                            // The outcome reaches the UI thread only through this message.
                            handler.sendMessage(msg);
                        };
                    }.start();
                } else {
                    Toast.makeText(context, "检查sd卡状态", Toast.LENGTH_LONG).show();
                }

            }
        });
        TextView cancel = (TextView) contentView.findViewById(R.id.umeng_update_id_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancelling is routed through the handler so the listener hears
                // VIERSION_UPDATE_NEXTTIME on the UI thread.
                handler.sendEmptyMessage(UPDATE_VIERSION_NEXTTIME);
                dialog.dismiss();
            }
        });

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        int widthPixels = dm.widthPixels;
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);
        dialog.setCancelable(false);
    }

    /**
     * 校验下载的安装包与当前应用包名及签名一致
     */
    private boolean isSignedAsCurrentApp(File file) {
        // Reads the downloaded archive with GET_SIGNATURES and rejects it if it cannot be parsed,
        // has no signatures or names another package; otherwise Arrays.equals requires the
        // installed and archive signatures to match in count and order, and a
        // NameNotFoundException counts as a mismatch.
        PackageManager pm = mContext.getPackageManager();
        try {
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !mContext.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 进度对话框
     */
    public void ShowProgressDialog() {
        // The dialog is reused across calls, but the content view and widget fields are replaced
        // each time. The window feature is requested only once, when the dialog is created.
        if (progressDialog == null) {
            progressDialog = new Dialog(mContext);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = View.inflate(mContext, R.layout.dialog_progressreminder, null);
        TextView addDialogTitle = (TextView) view.findViewById(R.id.addDialogTitle);
        addDialogTitle.setText("下载");
        TextView addDialogTips = (TextView) view.findViewById(R.id.addDialogTips);
        addDialogTips.setText("正在下载新的版本");
        // Reassigning these fields points the handler's progress branch at the freshly inflated
        // view.
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        tv_percentage = (TextView) view.findViewById(R.id.tv_percentage);
        tv_schedule = (TextView) view.findViewById(R.id.tv_schedule);
        progressDialog.setContentView(view);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.getWindow().setGravity(Gravity.CENTER);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        progressDialog.setCancelable(false);
    }

    /**
     * Events are dropped when no listener is set.
     */
    protected void handleUpdateEvent(int eventCode) {
        if (l != null)
            l.onUpdateEvent(eventCode);
    }

    /**
     * 更新对话框的监听
     */
    public interface UpdateListener {
        /**
         * 据错误码的不同,弹出不同的更新提示语句
         *
         * @param eventCode 事件码参考@see<code>UpdateUtil.EventCode<code>
         */
        void onUpdateEvent(int eventCode);
    }


    /**
     * 回调事件监听
     */
    public interface EventCode {
        /**
         * Of these values, the handler in this class emits VIERSION_UPDATE_NEXTTIME,
         * NO_NET_AVALIABLE and UPDATE_FAIL.
         */
        int CURRENT_VERSION_ISLATEST = 0;// 当前安装的版本已是最新的版本
        int STOP_TIP_EVERY_TIME = 1;// 设置不在提醒
        int VIERSION_UPDATE_NEXTTIME = 2;// 暂不更新,下次再说
        int NO_NET_AVALIABLE = 3;// 无链接可用,请检查网络
        int UPDATE_FAIL = 4;// 网络异常，更新失败
        int SERVER_ERROR = 5;// 更新异常，与更新有关的事情，服务器异常啊，或者数据没来得及放到数据库等等等错误
    }

    /**
     * Returns the installed versionName, or keeps its empty default if the package lookup fails.
     */
    public static String getAppVersion(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packinfo;
        String versionName = "";
        try {
            packinfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = packinfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 返回当前程序版本号
     */
    public static int getAppVersionCode(Context context) {
        // Returns -1 when the lookup fails, so any server code of 0 or more then looks newer in
        // doWhenGetUpdateInfoSuccess.
        PackageManager pm = context.getPackageManager();
        PackageInfo packinfo;
        int versionCode = -1;
        try {
            packinfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = packinfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }


    /**
     * 保存设置
     */
    public static void saveUpdateTipSetting(Context cotnext, boolean tipUpdate) {

        // 简单文本存储
        SharedPreferences sp = cotnext.getSharedPreferences(BMC_COMMON, Context.MODE_PRIVATE);
        // Stores the flag under "tipUpdate" in the private "common" preferences; commit writes
        // synchronously before returning.
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("tipUpdate", tipUpdate);
        edit.commit();
    }

    /**
     * 默认进行更新版本
     */
    public static boolean getUpdateTipSetting(Context cotnext) {
        SharedPreferences sp = cotnext.getSharedPreferences(BMC_COMMON, Context.MODE_PRIVATE);
        // Defaults to true when the setting was never saved, so update tips stay on until turned
        // off.
        return sp.getBoolean("tipUpdate", true);
    }

    /**
     * 安装应用
     *
     * @param file
     * @param activity
     */
    public static void installApk(File file, Activity activity) {
        // A VIEW intent with the package-archive MIME type and a file Uri hands the file to the
        // system installer, and the activity is finished right after starting it.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * 从服务器取图片
     *
     * @param url
     * @return
     */

    public static Bitmap getHttpBitmap(String url) {
        URL myFileUrl = null;
        Bitmap bitmap = null;
        try {
            // Opens the URL on the calling thread with a 6-second connect timeout and decodes the
            // whole stream; any exception, from a bad URL to a failed read, returns null.
            myFileUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setConnectTimeout(6000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 换算单位
     *
     * @param size
     * @return
     */
    public static String convertFileSize(long size) {
        // Uses binary units: 1536 gives "1.5 KB"; 157286400 gives f = 150, above 100, so it prints
        // "150 MB" with no decimal; below 1024 the raw byte count is printed.
        long kb = 1024;
        long mb = kb * 1024;
        long gb = mb * 1024;

        if (size >= gb) {
            return String.format("%.1f GB", (float) size / gb);
        } else if (size >= mb) {
            float f = (float) size / mb;
            return String.format(f > 100 ? "%.0f MB" : "%.1f MB", f);
        } else if (size >= kb) {
            float f = (float) size / kb;
            return String.format(f > 100 ? "%.0f KB" : "%.1f KB", f);
        } else
            return String.format("%d B", size);
    }
}
