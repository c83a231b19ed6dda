/*
 * Shows a loading overlay that blocks touches over an activity's content. The overlay views are
 * built on the first showWithStatus and reused. Later calls only change the text and re-attach the
 * overlay if dismiss removed it. Every public call is routed to the main thread through runOnMain.
 * The context must be an Activity; for any other context, showWithStatus does nothing.
 */
package com.zalrenor.SVProgress;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载提示 HUD：在 Activity 内容区上盖一层半透明遮罩，中间是转圈和状态文字，
 * 显示期间拦截下层的点击。可以在任意线程调用，界面操作都切到主线程执行。
 */
public class SVProgressHUD {

    /**
     * Used to find the content view, build the views and read display density.
     */
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Overlay root, created once and kept between show and dismiss.
     */
    private FrameLayout rootView;
    private TextView tvStatus;

    public SVProgressHUD(Context context) {
        this.context = context;
    }

    /**
     * 显示带状态文字的加载提示；已显示时只更新文字
     */
    public void showWithStatus(final String status) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                ViewGroup decor = getDecorView();
                // A non-Activity context has no content view to attach to, so nothing is shown.
                if (decor == null) {
                    return;
                }
                if (rootView == null) {
                    initViews();
                }
                tvStatus.setText(status);
                // An empty or null status hides the text line, leaving only the spinner.
                tvStatus.setVisibility(TextUtils.isEmpty(status) ? View.GONE : View.VISIBLE);
                // Checking the parent avoids adding the same view twice, which addView would
                // reject with an exception.
                if (rootView.getParent() == null) {
                    decor.addView(rootView);
                }
            }
        });
    }

    public void dismiss() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Detaches the overlay from whatever parent holds it; the views are kept for the
                // next show.
                if (rootView != null && rootView.getParent() != null) {
                    ((ViewGroup) rootView.getParent()).removeView(rootView);
                }
            }
        });
    }

    private ViewGroup getDecorView() {
        if (context instanceof Activity) {
            // android.R.id.content is the frame holding the layout set by setContentView, so the
            // overlay covers that layout.
            return (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        }
        return null;
    }

    private void initViews() {
        rootView = new FrameLayout(context);
        rootView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 遮罩拦截点击，加载期间下层界面不可操作
        rootView.setClickable(true);

        // All sizes here go through dp(), so the box looks the same on any screen density.
        int padding = dp(16);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(padding, padding, padding, padding);
        box.setMinimumWidth(dp(100));
        box.setMinimumHeight(dp(100));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#CC000000"));
        bg.setCornerRadius(dp(8));
        box.setBackground(bg);

        ProgressBar progressBar = new ProgressBar(context);
        box.addView(progressBar, new LinearLayout.LayoutParams(dp(40), dp(40)));

        tvStatus = new TextView(context);
        tvStatus.setTextColor(Color.WHITE);
        tvStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvStatus.setPadding(0, dp(8), 0, 0);
        box.addView(tvStatus);

        rootView.addView(box, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private void runOnMain(Runnable runnable) {
        // On the main thread the change runs at once and is done when the call returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            // From any other thread it is queued to the main looper and runs later.
            mainHandler.post(runnable);
        }
    }

    private int dp(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 16 dp at density 1.3 is 20.8,
        // plus 0.5 is 21.3, giving 21.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
