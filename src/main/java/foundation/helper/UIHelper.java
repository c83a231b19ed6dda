/*
 * Starts an activity by class from a given Context, copying an optional Bundle into the intent's
 * extras only when it is not null; no intent flags are set.
 */
package foundation.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 界面跳转帮助类
 */
public class UIHelper {

    public static void startActivity(Context context, Class<?> clazz) {
        startActivity(context, clazz, null);
    }

    public static void startActivity(Context context, Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(context, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }
}
