/*
 * Small working replacement of SmartRefreshLayout's WaterDropHeader: a plain header view (no drop
 * animation) with a spinning progress indicator, shown by SmartRefreshLayout while it refreshes.
 */
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class WaterDropHeader extends FrameLayout implements RefreshHeader {

    public WaterDropHeader(Context context) {
        this(context, null);
    }

    public WaterDropHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        ProgressBar progress = new ProgressBar(context);
        addView(progress, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }

    @Override
    public View getView() {
        return this;
    }
}
