/*
 * Horizontal row of round dots, one per ViewPager page; the current page's dot is opaque white and
 * the rest are half-transparent white. setViewPager rebuilds the dots from the adapter's count and
 * registers a page listener that repaints them on each page selection. Rebinding removes that
 * listener from the previous pager first, so only one pager drives the dots.
 */
package foundation.widget.viewpager;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import foundation.util.DimensUtils;

/**
 * ViewPager的圆点指示器：每页一个圆点，当前页的圆点高亮
 */
public class CircleIndicator extends LinearLayout {

	private static final int DOT_SIZE_DP = 8;
	private static final int DOT_MARGIN_DP = 4;
	private static final int SELECTED_COLOR = 0xFFFFFFFF;
	private static final int UNSELECTED_COLOR = 0x80FFFFFF;

	private ViewPager mViewPager;

	private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			updateDots(position);
		}
	};

	public CircleIndicator(Context context) {
		super(context);
		init();
	}

	public CircleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	/**
	 * 绑定ViewPager，须在 ViewPager.setAdapter 之后调用
	 */
	public void setViewPager(ViewPager viewPager) {
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(mPageChangeListener);
		}
		mViewPager = viewPager;
		removeAllViews();
		// The count is read once here, so pages added to the adapter later need another
		// setViewPager call; a pager with no adapter gets zero dots.
		int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
		// 8 dp dots with 4 dp on each side: at density 2 this gives 16 px dots with 16 px between
		// neighbours.
		int size = DimensUtils.dip2px(getContext(), DOT_SIZE_DP);
		int margin = DimensUtils.dip2px(getContext(), DOT_MARGIN_DP);
		for (int i = 0; i < count; i++) {
			View dot = new View(getContext());
			LayoutParams lp = new LayoutParams(size, size);
			lp.leftMargin = margin;
			lp.rightMargin = margin;
			addView(dot, lp);
		}
		updateDots(viewPager.getCurrentItem());
		viewPager.addOnPageChangeListener(mPageChangeListener);
	}

	private void updateDots(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			// Every page change gives each dot a new drawable rather than recolouring the old one.
			GradientDrawable drawable = new GradientDrawable();
			drawable.setShape(GradientDrawable.OVAL);
			drawable.setColor(i == position ? SELECTED_COLOR : UNSELECTED_COLOR);
			getChildAt(i).setBackgroundDrawable(drawable);
		}
	}
}
