/*
 * Builds an AlertDialog whose only content is a view the caller supplies; it is created but not
 * shown, so the caller keeps it to show and dismiss.
 */
package foundation.helper;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * 对话框帮助类
 */
public class DialogHelper {

    /**
     * 以自定义View为内容创建对话框，由调用方决定何时显示
     */
    public static AlertDialog getViewDialog(Context context, View view) {
        return new AlertDialog.Builder(context)
                .setView(view)
                .create();
    }
}
