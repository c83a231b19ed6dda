/*
 * A GridView that reports the full height of all its rows, so an enclosing scrolling parent can
 * lay it out at full height.
 */
package com.zalrenor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在ScrollView里使用的GridView：按全部行的高度测量，不自己滚动
 */
public class ExGridView extends GridView {

	public ExGridView(Context context) {
		super(context);
	}

	public ExGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A MeasureSpec keeps its mode in the top two bits, so the size is shifted to fit. AT_MOST
		// with this size lets every row count toward the height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
