/*
 * FrameLayout that switches between its own XML children, a lazily created loading spinner and a
 * lazily created empty-text view by toggling their visibility. The loading and empty views are
 * added as extra children the first time they are requested and reused after that. showOnly hides
 * every child except the one passed in. showContent shows every child except those two views.
 */
package foundation.widget.staus;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 多状态布局：布局里写在本控件内的子控件为内容，
 * showLoading/showEmpty 盖上加载中/暂无数据的视图，showContent 显示回内容
 */
public class StatusView extends FrameLayout {

	private View mLoadingView;
	private View mEmptyView;

	public StatusView(Context context) {
		super(context);
	}

	public StatusView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void showContent() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Every child that is not a status view is set VISIBLE, including children the app had
			// hidden itself.
			child.setVisibility(child == mLoadingView || child == mEmptyView ? View.GONE : View.VISIBLE);
		}
	}

	public void showLoading() {
		if (mLoadingView == null) {
			ProgressBar progressBar = new ProgressBar(getContext());
			mLoadingView = progressBar;
			addView(mLoadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
		showOnly(mLoadingView);
	}

	public void showEmpty() {
		if (mEmptyView == null) {
			TextView textView = new TextView(getContext());
			textView.setText("暂无数据");
			textView.setTextColor(Color.GRAY);
			textView.setGravity(Gravity.CENTER);
			mEmptyView = textView;
			addView(mEmptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		showOnly(mEmptyView);
	}

	private void showOnly(View view) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.setVisibility(child == view ? View.VISIBLE : View.GONE);
		}
	}
}
