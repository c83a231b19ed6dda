/*
 * Reads the installed app's version code from the package manager and falls back to 0 when the
 * lookup fails.
 */
package foundation.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用信息工具。
 */
public class AppUtils {

    private AppUtils() {
    }

    /**
     * 当前安装的 versionCode，取不到时返回 0。
     */
    public static int getVersionCode(Context context) {
        try {
            // Looks up this app's own package with no extra flags.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
