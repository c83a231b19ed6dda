/*
 * Asks once per activity instance for any location, storage or phone-state permission that is not
 * yet granted, without blocking the screen. onResume starts the check, and findDeniedPermissions
 * filters needPermissions down to the missing ones. Only a non-empty list reaches
 * ActivityCompat.requestPermissions. The user's answer comes back in onRequestPermissionsResult
 * under PERMISSON_REQUESTCODE, where any refusal shows a toast.
 */
package foundation.base.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动时检查应用需要的权限（定位、存储、手机状态），缺少的一次性向用户申请；
 * 申请不阻塞界面流程，用户拒绝时只提示部分功能不可用
 */
public abstract class CheckPermissionsActivity extends BaseActivity {

    private static final int PERMISSON_REQUESTCODE = 0;

    /**
     * 需要进行检测的权限数组
     */
    protected String[] needPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * 每个界面只检查一次，用户拒绝后回到界面时不再反复申请
     */
    private boolean isNeedCheck = true;

    @Override
    protected void onResume() {
        super.onResume();
        if (isNeedCheck) {
            // Cleared before the request because the system permission dialog pauses and resumes
            // the activity; without this, closing the dialog would start another request.
            isNeedCheck = false;
            checkPermissions(needPermissions);
        }
    }

    private void checkPermissions(String... permissions) {
        List<String> needRequestPermissonList = findDeniedPermissions(permissions);
        // When every permission is already granted the list is empty and no dialog appears.
        if (!needRequestPermissonList.isEmpty()) {
            ActivityCompat.requestPermissions(this,
                    needRequestPermissonList.toArray(new String[needRequestPermissonList.size()]),
                    PERMISSON_REQUESTCODE);
        }
    }

    /**
     * 获取权限集中尚未授予的权限
     */
    private List<String> findDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissonList = new ArrayList<String>();
        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                needRequestPermissonList.add(perm);
            }
        }
        return needRequestPermissonList;
    }

    /**
     * 检测是否所有的权限都已经授权
     */
    private boolean verifyPermissions(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array makes verifyPermissions return true, so no toast is shown; a
        // single refusal among several permissions is enough to show it.
        if (requestCode == PERMISSON_REQUESTCODE && !verifyPermissions(grantResults)) {
            showToast("缺少必要权限，部分功能可能无法使用");
        }
    }
}
