/*
 * Lays out a header loading view, the wrapped child, and a footer loading view in one vertical
 * layout, and hides the header and footer with negative padding. Touch handling turns a vertical
 * drag that starts at the child's top or bottom into a pull. The pull scrolls the whole layout by
 * half the finger travel and moves through the reset, pull, release and refreshing states.
 * Subclasses supply the child and the edge tests and may change how refreshing looks; callers end
 * a refresh with onRefreshComplete.
 */
package com.zalrenor.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zalrenor.pulltorefresh.internal.LoadingLayout;

import foundation.util.DimensUtils;

/**
 * 下拉刷新/上拉加载的基类：竖直的LinearLayout，依次放下拉头、可刷新的控件、上拉尾。
 * 下拉头和上拉尾用负的padding藏在控件外，拉动时滚动整个布局把它们露出来；
 * 拉过一个头的高度后松手即进入刷新状态并回调 OnRefreshListener，调用 onRefreshComplete() 后复位。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** 拉动距离与手指移动距离之比的倒数 */
	static final float FRICTION = 2.0f;
	/** 下拉头/上拉尾的高度(dp)，也是触发刷新的拉动距离 */
	static final int LOADING_LAYOUT_HEIGHT_DP = 60;

	/**
	 * 刷新方式
	 */
	public static enum Mode {
		/** 不能刷新 */
		DISABLED,
		/** 只能在顶部下拉 */
		PULL_FROM_START,
		/** 只能在底部上拉 */
		PULL_FROM_END,
		/** 上下都可以 */
		BOTH;

		boolean permitsPullToRefresh() {
			return this != DISABLED;
		}

		boolean showHeaderLoadingLayout() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean showFooterLoadingLayout() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/**
	 * 刷新回调
	 */
	public static interface OnRefreshListener<V extends View> {
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	static final int STATE_RESET = 0;
	static final int STATE_PULL_TO_REFRESH = 1;
	static final int STATE_RELEASE_TO_REFRESH = 2;
	static final int STATE_REFRESHING = 3;

	private int mState = STATE_RESET;
	private Mode mMode = Mode.PULL_FROM_START;
	/** 当前这次拉动(或刷新)的方向：PULL_FROM_START 或 PULL_FROM_END */
	private Mode mCurrentMode = Mode.PULL_FROM_START;

	T mRefreshableView;
	private FrameLayout mRefreshableViewWrapper;
	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;
	protected int mLoadingLayoutHeight;

	private int mTouchSlop;
	private float mLastMotionX, mLastMotionY;
	/**
	 * mInitialMotion holds the ACTION_DOWN point and is the origin for the pull distance;
	 * mLastMotion is the point that slop is measured from, and during a drag it follows the
	 * finger.
	 */
	private float mInitialMotionX, mInitialMotionY;
	private boolean mIsBeingDragged = false;

	private OnRefreshListener<T> mOnRefreshListener;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mLoadingLayoutHeight = DimensUtils.dip2px(context, LOADING_LAYOUT_HEIGHT_DP);

		// createRefreshableView runs inside this constructor, before the subclass's own field
		// initializers. A subclass field given an initializer would therefore overwrite what
		// createRefreshableView stored in it. mLoadingLayoutHeight is set first so the subclass
		// can use it.
		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableViewWrapper = new FrameLayout(context);
		mRefreshableViewWrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		mHeaderLayout = new LoadingLayout(context, true);
		mFooterLayout = new LoadingLayout(context, false);
		addView(mHeaderLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mLoadingLayoutHeight));
		addView(mRefreshableViewWrapper, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		// Header and footer are each mLoadingLayoutHeight tall, and the padding set next is the
		// same height but negative, so at scroll 0 both sit just outside the view's bounds.
		addView(mFooterLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mLoadingLayoutHeight));
		// 头和尾藏在可见区域外
		setPadding(getPaddingLeft(), -mLoadingLayoutHeight, getPaddingRight(), -mLoadingLayoutHeight);
	}

	/**
	 * 创建可刷新的控件，attrs 为布局里写给本控件的属性
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 可刷新的控件是否已在顶部，可以开始下拉 */
	protected abstract boolean isReadyForPullStart();

	/** 可刷新的控件是否已在底部，可以开始上拉 */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	/** 放可刷新控件及空界面的容器 */
	protected FrameLayout getRefreshableViewWrapper() {
		return mRefreshableViewWrapper;
	}

	/**
	 * If a refresh is running, the header or footer stays shown until onRefreshComplete, and the
	 * new mode applies only from the next pull.
	 */
	public final void setMode(Mode mode) {
		if (mode != mMode) {
			mMode = mode;
			if (!isRefreshing()) {
				setState(STATE_RESET);
			}
		}
	}

	public final boolean isRefreshing() {
		return mState == STATE_REFRESHING;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	/**
	 * 数据加载完后调用，收起刷新状态
	 */
	public final void onRefreshComplete() {
		// Does nothing unless a refresh is running, so a repeated call has no effect.
		if (isRefreshing()) {
			setState(STATE_RESET);
		}
	}

	/**
	 * 刷新开始时的显示：默认把下拉头/上拉尾停在可见处
	 */
	protected void onRefreshing(Mode currentMode) {
		LoadingLayout layout = currentMode == Mode.PULL_FROM_START ? mHeaderLayout : mFooterLayout;
		layout.refreshing();
		// A scroll of -height shows the whole header and +height the whole footer; it stays until
		// the next reset sets the scroll back to 0.
		setHeaderScroll(currentMode == Mode.PULL_FROM_START ? -mLoadingLayoutHeight : mLoadingLayoutHeight);
	}

	/**
	 * 复位：头尾收起
	 */
	protected void onReset() {
		mHeaderLayout.reset();
		mFooterLayout.reset();
		setHeaderScroll(0);
	}

	protected final void setHeaderScroll(int value) {
		scrollTo(0, value);
	}

	/**
	 * mState is set before any handler runs, so isRefreshing is already true inside onRefreshing
	 * and inside the listener, which is called synchronously from the touch-up handling.
	 */
	private void setState(int state) {
		mState = state;
		switch (state) {
			case STATE_RESET:
				onReset();
				break;
			case STATE_PULL_TO_REFRESH:
				(mCurrentMode == Mode.PULL_FROM_START ? mHeaderLayout : mFooterLayout).pullToRefresh();
				break;
			case STATE_RELEASE_TO_REFRESH:
				(mCurrentMode == Mode.PULL_FROM_START ? mHeaderLayout : mFooterLayout).releaseToRefresh();
				break;
			case STATE_REFRESHING:
				onRefreshing(mCurrentMode);
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onRefresh(this);
				}
				break;
		}
	}

	/**
	 * Takes the gesture from the child only after checkStartDrag accepts a pull; before that, the
	 * child receives the events.
	 */
	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		if (!mMode.permitsPullToRefresh()) {
			return false;
		}
		final int action = event.getAction();
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsBeingDragged = false;
			return false;
		}
		if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
			return true;
		}
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				mLastMotionX = mInitialMotionX = event.getX();
				mLastMotionY = mInitialMotionY = event.getY();
				mIsBeingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				checkStartDrag(event);
				break;
		}
		return mIsBeingDragged;
	}

	/**
	 * Receives events after interception, or when no child consumed ACTION_DOWN, as happens over
	 * an empty list.
	 */
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (!mMode.permitsPullToRefresh()) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Claims the gesture on down only when no refresh is running and the child is at
				// either end; returning false gives up the rest of the gesture.
				if (!isRefreshing() && (isReadyForPullStart() || isReadyForPullEnd())) {
					mLastMotionX = mInitialMotionX = event.getX();
					mLastMotionY = mInitialMotionY = event.getY();
					return true;
				}
				return false;
			case MotionEvent.ACTION_MOVE:
				if (!mIsBeingDragged) {
					checkStartDrag(event);
				}
				if (mIsBeingDragged) {
					mLastMotionX = event.getX();
					mLastMotionY = event.getY();
					pullEvent();
					return true;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				if (mIsBeingDragged) {
					mIsBeingDragged = false;
					// Releasing past the threshold starts a refresh, releasing short of it resets
					// the header or footer, and a refresh already under way is left as it is.
					if (mState == STATE_RELEASE_TO_REFRESH) {
						setState(STATE_REFRESHING);
					} else if (!isRefreshing()) {
						setState(STATE_RESET);
					}
					return true;
				}
				break;
		}
		return false;
	}

	/**
	 * 竖直移动超过 touch slop，且控件已到顶(下拉)或到底(上拉)时开始拉动
	 */
	private void checkStartDrag(MotionEvent event) {
		if (isRefreshing()) {
			return;
		}
		final float x = event.getX(), y = event.getY();
		final float dy = y - mLastMotionY;
		final float dx = x - mLastMotionX;
		// The move must beat the slop and be more vertical than horizontal. With a slop of 16, dy
		// 20 and dx 5 starts a pull, while dy 20 and dx 25 does not. Downward movement pulls from
		// the start, upward from the end.
		if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
			if (mMode.showHeaderLoadingLayout() && dy >= 1f && isReadyForPullStart()) {
				mLastMotionX = x;
				mLastMotionY = y;
				mIsBeingDragged = true;
				// Kept until the next accepted pull, so the prompts and the refresh all use this
				// same end.
				mCurrentMode = Mode.PULL_FROM_START;
			} else if (mMode.showFooterLoadingLayout() && dy <= -1f && isReadyForPullEnd()) {
				mLastMotionX = x;
				mLastMotionY = y;
				mIsBeingDragged = true;
				mCurrentMode = Mode.PULL_FROM_END;
			}
		}
	}

	/**
	 * 按手指移动的距离滚动布局，超过头的高度即进入"松开刷新"
	 */
	private void pullEvent() {
		final int newScrollValue;
		if (mCurrentMode == Mode.PULL_FROM_START) {
			// Only movement toward the pulled end counts. Example: down at y 100 and finger now at
			// y 460 gives min(-360, 0) / 2 = -180, so with a 180 px header the state becomes
			// release-to-refresh. Moving the finger back above 100 gives 0.
			newScrollValue = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
		} else {
			newScrollValue = Math.round(Math.max(mInitialMotionY - mLastMotionY, 0) / FRICTION);
		}
		setHeaderScroll(newScrollValue);
		if (newScrollValue != 0) {
			if (Math.abs(newScrollValue) >= mLoadingLayoutHeight) {
				// setState is called only when the state actually changes, not on every move.
				if (mState != STATE_RELEASE_TO_REFRESH) {
					setState(STATE_RELEASE_TO_REFRESH);
				}
			} else if (mState != STATE_PULL_TO_REFRESH) {
				setState(STATE_PULL_TO_REFRESH);
			}
		}
	}
}
