/*
 * Base activity that tracks each live instance in AppContext.activities and re-wires the optional
 * iv_back and iv_right icons whenever its content changes. Three flags choose how the back key
 * behaves. One static loading dialog is shared across activities. uploadPhoto sends a photo as a
 * multipart POST and reports the result through UploadFileLinstinner. Login state comes from the
 * "userId" preference, where "-1" means logged out, the same value AppContext writes. The percent
 * overload of showLoading needs the shared dialog to exist, so a Context overload must have been
 * called first.
 */
package com.zalrenor.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zalrenor.R;
import com.zalrenor.SVProgress.SVProgressHUD;
import com.zalrenor.app.AppContext;
import com.zalrenor.constants.CommonConstants;
import com.zalrenor.constants.MCUrl;
import com.zalrenor.event.ExitAppEvent;
import com.zalrenor.event.LoginEvent;
import com.zalrenor.model.ImageFile;
import com.zalrenor.model.User;
import com.zalrenor.ui.dialog.LoadingDialog;
import com.zalrenor.utils.AppUtils;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.bellerel.framework.base.BaseWorkerFragmentActivity;
import com.bellerel.framework.utils.JsonUtil;
import com.bellerel.lock.util.PreferencesUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseNavigationFragmentActivity extends BaseWorkerFragmentActivity {

    /**
     * Callback for uploadPhoto: onSuccess gets the first ImageFile from the response plus the
     * server message, and onFailure gets the server, parser or network message.
     */
    public interface UploadFileLinstinner {
        public void onSuccess(ImageFile file, String msg);

        public void onFailure(String msg);
    }

    /**
     * Static, so a single dialog is shared by all activities. It keeps the context of the activity
     * that created it, and is released when that activity is destroyed.
     */
    static LoadingDialog loadingDialog;

    /**
     * The context that created the shared dialog; onDestroy releases the dialog only in the
     * activity that equals this context.
     */
    private static Context loadingDialogOwner;

    private boolean doubleClickExit;

    private boolean promptExitApp;

    private boolean showExitAppDialog;

    /**
     * Time in milliseconds of the last recorded back press; pressTime becomes 1 once such a press
     * is recorded.
     */
    private long lastBackPressTime;

    private int pressTime;

    protected TextView tvTitle;

    private SVProgressHUD mSVProgressHUD;

    public ImageView ivBack, ivRight;

    public static BaseNavigationFragmentActivity currentShowingDialogActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added here and removed in onDestroy, so the static list holds only activities not yet
        // destroyed.
        AppContext.activities.add(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
		AppContext.activities.remove(this);
		// Clearing both statics makes the next showLoading build a fresh dialog on a live context
		// instead of reusing one bound to this destroyed activity.
		if (loadingDialogOwner == this) {
			dismiss();
			loadingDialog = null;
			loadingDialogOwner = null;
		}
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();

        // Runs after each content change, so the icons are looked up in the new layout; either may
        // be absent, hence the null checks. Subclasses change what the icons do by overriding
        // onBackClick or onRightClick.
        ivBack = (ImageView) findViewById(R.id.iv_back);
        if (ivBack != null) {
            ivBack.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBackClick();
                }
            });
        }
        ivRight = (ImageView) findViewById(R.id.iv_right);
        if (ivRight != null) {
            ivRight.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    onRightClick();
                }
            });
        }

    }


    /**
     * 点击返回时回调
     */
    protected void onBackClick() {
        finish();
    }


    /**
     * 点击右边按钮时
     */
    protected void onRightClick() {

    }

    @Override
    protected void setTitle(String title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    protected void setBackBackground(int resid) {
        if (ivBack != null) {
            ivBack.setImageResource(resid);
        }
    }

    protected void setRightBackground(int resid) {
        if (ivRight != null) {
            ivRight.setImageResource(resid);
        }
    }

    /**
     * 双击退出程序
     */
    protected void setDoubleClickExitApp(boolean doubleClickExit) {
        this.doubleClickExit = doubleClickExit;
    }

    protected void setShowExitAppDialog(boolean showExitAppDialog) {
        this.showExitAppDialog = showExitAppDialog;
    }

    protected void setDoublePromptExitApp(boolean isPrompt) {
        this.promptExitApp = isPrompt;
    }

    @Override
    public void onBackPressed() {
        // Example: the first press at 0 ms stores the time and shows the toast; a press at 1500 ms
        // falls within 2000 ms and calls AppUtils.exitAppication; a press at 2500 ms instead
        // stores the new time and shows the toast again.
        if (doubleClickExit) {
            long time = System.currentTimeMillis();
            if (time - lastBackPressTime < 2000 && pressTime == 1) {
                AppUtils.exitAppication(this);
            } else {
                pressTime = 1;
                lastBackPressTime = time;
                showToast("再按一次退出程序");
            }
            return;
        }

        // With showExitAppDialog set, the key is swallowed; otherwise promptExitApp posts an
        // ExitAppEvent to EventBus in place of the default back handling.
        if (showExitAppDialog) {
            return;
        }

        if (promptExitApp) {
            ExitAppEvent event = new ExitAppEvent();
            EventBus.getDefault().post(event);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 显示对话框
     */
    protected void showLoading(Context context) {
        showLoading(context, "");
    }

    protected void showLoading(Context context, String msg) {
        // Created once with the first caller's context and reused by later callers, even from
        // other activities, until its owner is destroyed; only the message changes per call. It is
        // set cancelable, but not by touches outside it.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
            loadingDialogOwner = context;
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.setMsg(msg);
        if (!loadingDialog.isShowing())
            loadingDialog.show();

    }

    protected void showLoading(int percent) {
        // Below 100 a trailing space is kept: 42 gives "(42%) " and 100 gives "(100%)".
        if (percent < 100) {
            loadingDialog.setPercent("(" + percent + "%) ");
        } else {
            loadingDialog.setPercent("(" + percent + "%)");
        }

    }

    /**
     * 关闭对话框
     */
    protected void dismiss() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

	protected void startActivity(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		startActivity(intent);
	}


    /**
     * 上传图片到服务器
     * @param localPath       文件地址
     * @param uploadFile 文件信息接口
     */
    public void uploadPhoto(String localPath,final UploadFileLinstinner uploadFile, int filetype,String orderid,Context context) {
        if (mSVProgressHUD == null) {
            mSVProgressHUD = new SVProgressHUD(context);
        }
        RequestParams params = new RequestParams();
        // A missing path or a file not on disk ends the upload with a toast; the callback is not
        // notified.
        if (TextUtils.isEmpty(localPath) || !new File(localPath).exists()) {
            showToast("文件不存在");
            return;
        }
        // The user id is read through this activity and the token, sent as a header, through the
        // given context; missing values become "-1" and "" respectively.
        String stringuserid=PreferencesUtils.getString(BaseNavigationFragmentActivity.this, "userId", "-1");
        //使用请求头携带token
        params.setHeader("token", PreferencesUtils.getString(context, "token", ""));
        params.addBodyParameter("userid", stringuserid);
        if(orderid!=null){
            params.addBodyParameter("orderid", orderid);
        }
        params.addBodyParameter("file", new File(localPath));
        // The server-side name is the current time in milliseconds plus ".jpg", whatever the local
        // file's type; filetype is sent as decimal text.
        params.addBodyParameter("filename", new Date().getTime() + ".jpg" );
        params.addBodyParameter("filetype", filetype + "");
        HttpUtils_2 http = new HttpUtils_2();
        //设置连接超时和读取超时
        http.configTimeout(30000);
        //设置socket超时
        http.configSoTimeout(30000);
        http.send(HttpRequest.HttpMethod.POST, MCUrl.UPLOADFILE, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // Called on each progress update; it only shows the HUD with a fixed status, not
                // the progress numbers.
                mSVProgressHUD.showWithStatus("加载中...");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("responseInfo",responseInfo.result);
                mSVProgressHUD.dismiss();
                try {
                    if (responseInfo.result != null) {
                        JSONObject jsonObj = new JSONObject(responseInfo.result);
                        // Code 1 means success. Example: Code 401 makes isSuccess false, so
                        // onFailure receives Msg, and a LoginEvent asking for a new login is then
                        // posted. A missing Code, Msg or Data key throws JSONException, which the
                        // catch below handles.
                        boolean isSuccess = jsonObj.getInt("Code") == 1 ? true : false;
                        String msg = jsonObj.getString("Msg");
                        String jsonObject = jsonObj.getString("Data");

                        List<ImageFile> filelist = (List<ImageFile>) JsonUtil.getInstance().fromJSON(new TypeToken<List<ImageFile>>() {
                        }.getType(), jsonObject);
                        // If Data is not a JSON array, parsing yields null, which is reported as a
                        // failure.
                        if (!isSuccess || filelist == null || filelist.size() <= 0) {
                            uploadFile.onFailure(msg);
                        } else {
                            // Only the first parsed ImageFile is passed on, even if Data holds
                            // several.
                            uploadFile.onSuccess(filelist.get(0), msg);
                        }
                        //Code：401 Msg：请重新登录
                        if(jsonObj.getInt("Code") == 401 ){
                            EventBus.getDefault().post(new LoginEvent("请重新登录"));
                        }
                    }
                    // When JSON parsing throws, the catch below dismisses the shared loading dialog.
                    dismiss();

                } catch (JSONException e) {
                    e.printStackTrace();
                    uploadFile.onFailure(e.getMessage());
                    dismiss();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("msg",msg);
                // On a network failure the HUD closes, the caller gets msg, and then the shared
                // loading dialog is closed as well.
                mSVProgressHUD.dismiss();
                uploadFile.onFailure(msg);
                dismiss();
            }
        });
    }
    public boolean isLogin(){
        if (PreferencesUtils.getString(this, "userId", "-1").equals("-1")){
            return false;
        }
        return true;
    }
    //用户登录或者是认证情况
    public int isLoginAndAuthentication(){
        // Returns 1 when not logged in or when CommonConstants holds no user, 2 when logged in but
        // papers are missing or identity_status is not "1", and 0 when identity_status is "1".
        int isAuthentication = 0;
        User userinfo = CommonConstants.userInfo;
        if (isLogin()==false){
            isAuthentication = 1;
        }else{
            if (userinfo != null){
                if (userinfo.getPapers() != null){
                    if(!userinfo.getPapers().getIdentity_status().equals("1")){
                        isAuthentication = 2;
                    }
                }else{
                    isAuthentication = 2;
                }
            }else{
                isAuthentication = 1;
            }
        }
        return isAuthentication;
    }
}
