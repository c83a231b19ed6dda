/*
 * Builds a dialog with no title entirely in code: a white rounded card holding a spinner, a
 * message text and a percent text side by side. Each text is shown only while it is non-empty. The
 * same dialog can therefore be a bare spinner, a spinner with a message, or a message followed by
 * a progress value.
 */
package com.zalrenor.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import foundation.util.DimensUtils;

/**
 * 加载对话框：转圈加一行提示文字，提示文字后面可以跟上进度，如 "上传中(42%) "
 */
public class LoadingDialog extends Dialog {

    private TextView tvMsg;
    private TextView tvPercent;

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            // The window's own background is made transparent, so only the rounded white card is
            // visible.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Sizes are given in dp and converted to pixels, so the card keeps the same look across
        // screen densities.
        int padding = DimensUtils.dip2px(context, 20);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(DimensUtils.dip2px(context, 8));
        layout.setBackground(bg);

        ProgressBar progressBar = new ProgressBar(context);
        layout.addView(progressBar, new LinearLayout.LayoutParams(DimensUtils.dip2px(context, 36), DimensUtils.dip2px(context, 36)));

        tvMsg = new TextView(context);
        tvMsg.setTextColor(Color.parseColor("#333333"));
        tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvMsg.setPadding(DimensUtils.dip2px(context, 12), 0, 0, 0);
        layout.addView(tvMsg);

        tvPercent = new TextView(context);
        tvPercent.setTextColor(Color.parseColor("#333333"));
        tvPercent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // The percent text has no left padding, so it runs directly after the message.
        layout.addView(tvPercent);

        setContentView(layout);
        // Both texts start empty and therefore hidden. These calls need tvMsg and tvPercent to
        // exist, which is why they come last.
        setMsg("");
        setPercent("");
    }

    /**
     * 设置提示文字；为空时只显示转圈
     */
    public void setMsg(String msg) {
        tvMsg.setText(msg);
        tvMsg.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
    }

    /**
     * 设置进度文字，如 "(42%) "
     */
    public void setPercent(String percent) {
        tvPercent.setText(percent);
        tvPercent.setVisibility(TextUtils.isEmpty(percent) ? View.GONE : View.VISIBLE);
    }
}
