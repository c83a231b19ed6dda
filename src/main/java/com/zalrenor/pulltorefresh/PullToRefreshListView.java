/*
 * Wraps a ListView in PullToRefreshBase and places a hidden loading view in the list's own header
 * row and footer row. When the list has data, a refresh shows that in-list view and scrolls the
 * outer layout back to 0, so the list can still scroll. With no adapter or an empty one, the base
 * class's outer header or footer is used instead. The empty view is kept in the base wrapper.
 */
package com.zalrenor.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zalrenor.pulltorefresh.internal.EmptyViewMethodAccessor;
import com.zalrenor.pulltorefresh.internal.LoadingLayout;

/**
 * 可下拉刷新/上拉加载的ListView。
 * 列表里加了一个不可选的头(刷新中的下拉头放在里面)，所以 onItemClick 的 position 比数据下标多1；
 * 底部也加了一个尾，上拉加载时显示在列表最后。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private LoadingLayout mHeaderLoadingView;
	private LoadingLayout mFooterLoadingView;
	private View mEmptyView;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// 布局里的 divider 等属性交给 ListView
		ListView lv = new InternalListView(context, attrs);
		lv.setId(android.R.id.list);

		FrameLayout headerFrame = new FrameLayout(context);
		mHeaderLoadingView = new LoadingLayout(context, true);
		mHeaderLoadingView.setVisibility(View.GONE);
		headerFrame.addView(mHeaderLoadingView, FrameLayout.LayoutParams.MATCH_PARENT, mLoadingLayoutHeight);
		// Not selectable, and it counts as position 0, so it is the first row that the edge checks
		// look at.
		lv.addHeaderView(headerFrame, null, false);

		FrameLayout footerFrame = new FrameLayout(context);
		mFooterLoadingView = new LoadingLayout(context, false);
		mFooterLoadingView.setVisibility(View.GONE);
		footerFrame.addView(mFooterLoadingView, FrameLayout.LayoutParams.MATCH_PARENT, mLoadingLayoutHeight);
		lv.addFooterView(footerFrame, null, false);
		return lv;
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}

	/**
	 * 设置空界面：从原父布局移到列表的容器里，列表没有数据时显示
	 */
	public final void setEmptyView(View newEmptyView) {
		// The empty view is removed from its current parent first, because a View that already has
		// a parent cannot be added to another. Passing null removes the previous empty view and
		// clears it on the list.
		FrameLayout wrapper = getRefreshableViewWrapper();
		if (mEmptyView != null) {
			wrapper.removeView(mEmptyView);
		}
		if (newEmptyView != null) {
			ViewParent newEmptyViewParent = newEmptyView.getParent();
			if (newEmptyViewParent instanceof ViewGroup) {
				((ViewGroup) newEmptyViewParent).removeView(newEmptyView);
			}
			wrapper.addView(newEmptyView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		}
		((EmptyViewMethodAccessor) mRefreshableView).setEmptyViewInternal(newEmptyView);
		mEmptyView = newEmptyView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		final ListAdapter adapter = mRefreshableView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		// 第0项是列表头
		if (mRefreshableView.getFirstVisiblePosition() <= 1) {
			final View firstVisibleChild = mRefreshableView.getChildAt(0);
			if (firstVisibleChild != null) {
				return firstVisibleChild.getTop() >= 0;
			}
		}
		return false;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		final ListAdapter adapter = mRefreshableView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		// Example: 20 data rows plus the header and footer give a count of 22 and a
		// lastItemPosition of 21. The check therefore passes when row 20, the last data row, or
		// the footer is visible and its bottom fits within the list height.
		final int lastItemPosition = mRefreshableView.getCount() - 1;
		final int lastVisiblePosition = mRefreshableView.getLastVisiblePosition();
		// 最后一项是列表尾
		if (lastVisiblePosition >= lastItemPosition - 1) {
			// getChildAt indexes only the visible children, hence the subtraction.
			final int childIndex = lastVisiblePosition - mRefreshableView.getFirstVisiblePosition();
			final View lastVisibleChild = mRefreshableView.getChildAt(childIndex);
			if (lastVisibleChild != null) {
				return lastVisibleChild.getBottom() <= mRefreshableView.getHeight();
			}
		}
		return false;
	}

	/**
	 * 列表有数据时，刷新中的头/尾显示在列表里，外层布局收回，列表可以照常滑动
	 */
	@Override
	protected void onRefreshing(Mode currentMode) {
		final ListAdapter adapter = mRefreshableView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			super.onRefreshing(currentMode);
			return;
		}
		if (currentMode == Mode.PULL_FROM_START) {
			mHeaderLoadingView.setVisibility(View.VISIBLE);
			mHeaderLoadingView.refreshing();
			// Collapses the outer header that the drag opened, then jumps to the header row so the
			// in-list loading view shows.
			setHeaderScroll(0);
			mRefreshableView.setSelection(0);
		} else {
			mFooterLoadingView.setVisibility(View.VISIBLE);
			mFooterLoadingView.refreshing();
			setHeaderScroll(0);
			// count - 1 is the footer row.
			mRefreshableView.setSelection(mRefreshableView.getCount() - 1);
		}
	}

	@Override
	protected void onReset() {
		super.onReset();
		mHeaderLoadingView.setVisibility(View.GONE);
		mFooterLoadingView.setVisibility(View.GONE);
	}

	/**
	 * Sends every ListView.setEmptyView call through the outer setEmptyView, so the empty view is
	 * always moved into the wrapper. setEmptyViewInternal reaches the real ListView method without
	 * looping back.
	 */
	class InternalListView extends ListView implements EmptyViewMethodAccessor {

		public InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyView(View emptyView) {
			PullToRefreshListView.this.setEmptyView(emptyView);
		}
	}
}
