/*
 * Builds and shows two kinds of dialog, a bottom-anchored one and a centered one, and a
 * PopupWindow placed beside an anchor view. Each dialog is an AlertDialog whose window content is
 * swapped for the caller's view and sized as a fraction of the display. The latest dialog and
 * popup are kept in fields, so the setters, the checks and the dismiss methods act only on the
 * most recently shown one. The dialog setters and isDialogisShowing need a show method to have run
 * first, since only those methods assign dialog.
 */
package com.zalrenor.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zalrenor.R;
import com.zalrenor.app.AppContext;

public class ShowDialog {
    /**
     * Latest dialog from showBottomDialog or showCenterDialog; each call replaces the reference
     * without dismissing the earlier dialog.
     */
    private Dialog dialog;
    private Context context;
    /**
     * Latest popup from showPopWindow, also replaced on each call.
     */
    private PopupWindow popupWindow;

    public ShowDialog(Context context) {
        super();
        // The context must be an Activity, because both dialog methods cast it to one to read the
        // display size.
        this.context = context;
    }

    /**
     * 底部dialog
     *
     * @param view   需要展示的控件
     * @param height dailog的高度百分比，0无效
     */
    public Dialog showBottomDialog(View view, double height) {
        // An EditText set as the dialog's view makes AlertDialog keep its window able to show the
        // soft keyboard. setContentView below replaces that view, so text fields in the caller's
        // view can still bring up the keyboard.
        dialog = new AlertDialog.Builder(context).create();
        ((AlertDialog) dialog).setView(new EditText(context));
        // show() comes before the window changes because AlertDialog installs its own layout when
        // first shown, and a content view set earlier would be overwritten.
        dialog.show();
        Activity activity = (Activity) context;
        Window window = dialog.getWindow();
        // 设置显示动画
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.transparentFrameWindowStyle);
        WindowManager.LayoutParams localLayoutParams = dialog.getWindow()
                .getAttributes();
        // -1 is MATCH_PARENT, so the bottom dialog spans the full width.
        localLayoutParams.width = -1;
        WindowManager win = activity.getWindowManager();
        Display disp = win.getDefaultDisplay();
        // height is a fraction of the display height: 0.4 on a 2000-pixel display gives 800. A
        // value of 0 keeps the window's own height.
        if (height != 0) {
            localLayoutParams.height = (int) (disp.getHeight() * height);
        }
        dialog.getWindow().setAttributes(localLayoutParams);
        dialog.getWindow().setContentView(view);
        return dialog;
    }

    /**
     * Follows the same steps as showBottomDialog but centers the dialog and also scales its width.
     * It returns null, showing nothing, when context is null or the Activity is finishing.
     */
    public Dialog showCenterDialog(View view, double height, double width) {
        if (context == null) {
            return null;
        }
        dialog = new AlertDialog.Builder(context).create();
        ((AlertDialog) dialog).setView(new EditText(context));
        if (dialog != null && !((Activity) context).isFinishing()) {
            dialog.show();
            Activity activity = (Activity) context;
            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.transparentFrameWindowStyle);
            WindowManager.LayoutParams localLayoutParams = dialog.getWindow()
                    .getAttributes();
            WindowManager win = activity.getWindowManager();
            Display disp = win.getDefaultDisplay();
            if (height != 0) {
                localLayoutParams.height = (int) (disp.getHeight() * height);
            }
            // Width is always scaled, so callers must pass a non-zero fraction: 0.8 on a
            // 1080-pixel-wide display gives 864.
            localLayoutParams.width = (int) (disp.getWidth() * width);
            dialog.getWindow().setAttributes(localLayoutParams);
            dialog.getWindow().setContentView(view);
            return dialog;
        }
        return null;
    }

    public void setDialogDisappear() {
        // Only stops touches outside the dialog from closing it, and needs a dialog already shown.
        dialog.setCanceledOnTouchOutside(false);
    }

    public void setCancelable(boolean canBack) {
        // Passing false keeps the back key from cancelling the dialog.
        dialog.setCancelable(canBack);
    }

    /**
     * 显示PopWindow
     *
     * @param contentview 要显示的View
     * @param p_right     要依赖附着的View
     * @param p_of_right  1下 2上 3左 4右
     * @param tag         1全屏 2内容长度自适应
     */
    public PopupWindow showPopWindow(View contentview, View p_right,
                                     int p_of_right, int tag) {
        // tag picks the size: 1 fills the parent and 2 wraps the content. The final true makes the
        // popup focusable.
        switch (tag) {
            case 1:
                popupWindow = new PopupWindow(contentview,
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT, true);
                break;
            case 2:
                popupWindow = new PopupWindow(contentview,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, true);
                break;
            default:
                break;
        }

        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        // This ColorDrawable replaces the BitmapDrawable set above, so only this ARGB color ends
        // up as the popup's background.
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#c0000000"));
        // 设置SelectPicPopupWindow弹出窗体的背景
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setAnimationStyle(R.style.zhoupopwindow_anim_style);
        // After the call, location holds the anchor's left and top in screen pixels, the base for
        // cases 2 to 4.
        int xpos = 0;
        int location[] = new int[2];
        p_right.getLocationOnScreen(location);
        // Position 3 uses getWidth, which returns the size given at construction, so with
        // WRAP_CONTENT the offset is not the measured size; position 2 measures the content
        // when the height is WRAP_CONTENT.
        switch (p_of_right) {
            case 1:
                // Below the anchor, shifted right by the x value from AppContext's display
                // metrics.
                xpos = AppContext.getInstance().getDisplayMetrics().x;
                popupWindow.showAsDropDown(p_right, xpos, 0);
                break;
            case 2:
                // Above the anchor: the top is the anchor's top minus the popup height, so a
                // 300-pixel popup on an anchor at y 800 starts at y 500.
                xpos = location[0];
                int popHeight = popupWindow.getHeight();
                if (popHeight == LinearLayout.LayoutParams.WRAP_CONTENT) {
                    int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    contentview.measure(spec, spec);
                    popHeight = contentview.getMeasuredHeight();
                }
                popupWindow.showAtLocation(p_right, Gravity.NO_GRAVITY, xpos,
                        location[1] - popHeight);
                break;
            case 3:
                // Left of the anchor: x is the anchor's left minus the popup width, with the same
                // top.
                xpos = location[0] - popupWindow.getWidth();
                popupWindow.showAtLocation(p_right, Gravity.NO_GRAVITY, xpos,
                        location[1]);
                break;
            case 4:
                // Right of the anchor: x is the anchor's left plus its width, for example 100 +
                // 200 = 300, with the same top.
                xpos = location[0] + p_right.getWidth();
                popupWindow.showAtLocation(p_right, Gravity.NO_GRAVITY, xpos,
                        location[1]);
                break;

            // Any other p_of_right shows nothing, yet the popup is still returned.
            default:
                break;
        }
        return popupWindow;
    }

    public boolean isshowPopWindow() {
        // Returns false until a popup has been created.
        return popupWindow == null ? false : popupWindow.isShowing();
    }

    public void dismissPopWindow() {
        // The null check makes this a no-op before any popup exists.
        if (popupWindow != null)
            popupWindow.dismiss();
    }

    public void dismissDialog() {
        if (dialog != null)
            dialog.dismiss();
    }

    public boolean isDialogisShowing() {
        // Needs a prior call to a show method.
        return dialog.isShowing();
    }

}
