/*
 * Draws the 3x3 gesture grid and turns one touch stroke into an array of point indexes.
 * onSizeChanged fills the center arrays, touch events add points through selectPointAt, and
 * finishPattern judges the stroke on ACTION_UP and calls the listener. mSelected, mShowError and
 * mTouching drive onDraw. A delayed mClearRunnable wipes the result unless a new stroke starts
 * first. For verification, setmIndexs must be called before the user draws; while mIndexs is null,
 * every verify attempt fails.
 */
package com.bellerel.lock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 手势密码控件：3x3九个点，按行编号0-8(左上为0，右下为8)。
 * 手指按下后划过的点依次连起来，抬起时得到手势(点的编号数组)：
 * <ul>
 * <li>不足 MIN_POINTS 个点：onError()，不计错误次数；</li>
 * <li>设置状态(status 0)：onComplete(手势)；</li>
 * <li>验证状态(status 1)：与 setmIndexs 给的密码相同则 onComplete(手势)，
 * 否则错误次数减一后 onError()，剩余次数由 getErrorTimes() 读取。</li>
 * </ul>
 */
public class CustomLockView extends View {

	/** 手势至少连接的点数 */
	public static final int MIN_POINTS = 4;
	/** 默认可以输错的次数 */
	private static final int DEFAULT_ERROR_TIMES = 5;
	/** 设置手势 */
	public static final int STATUS_SET = 0;
	/** 验证手势 */
	public static final int STATUS_VERIFY = 1;

	/**
	 * ARGB colors for idle points, the current stroke and a rejected stroke.
	 */
	private static final int COLOR_NORMAL = 0xFFCCCCCC;
	private static final int COLOR_SELECTED = 0xFF2192DF;
	private static final int COLOR_ERROR = 0xFFFF4444;
	/** 结果显示多久后清掉(毫秒) */
	private static final long CLEAR_DELAY = 800;

	/**
	 * 手势输完的回调
	 */
	public interface OnCompleteListener {
		/**
		 * 手势有效(验证状态下即与密码相同)
		 */
		void onComplete(int[] indexs);

		/**
		 * 手势太短，或验证状态下与密码不同
		 */
		void onError();
	}

	private OnCompleteListener mCompleteListener;
	/** 要验证的密码 */
	private int[] mIndexs;
	private int mStatus = STATUS_SET;
	/** 是否显示划过的轨迹 */
	private boolean mShow = true;
	/**
	 * Only finishPattern lowers this, once per wrong verify attempt; reaching zero changes nothing
	 * inside this view.
	 */
	private int mErrorTimes = DEFAULT_ERROR_TIMES;

	/** 九个点的圆心 */
	private final float[] mCenterX = new float[9];
	private final float[] mCenterY = new float[9];
	/**
	 * Used both for hit-testing and for drawing; it is 0.3 of a cell.
	 */
	private float mRadius;

	/**
	 * Indexes in drawing order; selectPointAt never adds an index twice.
	 */
	private final List<Integer> mSelected = new ArrayList<Integer>();
	/**
	 * Last touch position, the end of the line that follows the finger.
	 */
	private float mMoveX, mMoveY;
	private boolean mTouching = false;
	private boolean mShowError = false;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Runnable mClearRunnable = new Runnable() {
		@Override
		public void run() {
			clearPattern();
		}
	};

	public CustomLockView(Context context) {
		super(context);
	}

	public CustomLockView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCompleteListener(OnCompleteListener listener) {
		mCompleteListener = listener;
	}

	/**
	 * 要验证的密码(点的编号)
	 */
	public void setmIndexs(int[] indexs) {
		mIndexs = indexs;
	}

	/**
	 * @param status STATUS_SET 设置，STATUS_VERIFY 验证
	 */
	public void setStatus(int status) {
		mStatus = status;
	}

	/**
	 * @param show 是否显示划过的轨迹
	 */
	public void setShow(boolean show) {
		mShow = show;
		invalidate();
	}

	public int getErrorTimes() {
		return mErrorTimes;
	}

	public void setErrorTimes(int errorTimes) {
		mErrorTimes = errorTimes;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Uses the largest square inside the padding, centered in the view. A 600x900 view without
		// padding gives size 600, cell 200 and top offset 150, so point 4 sits at (300, 450) with
		// radius 60.
		int width = w - getPaddingLeft() - getPaddingRight();
		int height = h - getPaddingTop() - getPaddingBottom();
		float size = Math.min(width, height);
		float cell = size / 3f;
		float left = getPaddingLeft() + (width - size) / 2f;
		float top = getPaddingTop() + (height - size) / 2f;
		for (int i = 0; i < 9; i++) {
			mCenterX[i] = left + cell * (i % 3 + 0.5f);
			mCenterY[i] = top + cell * (i / 3 + 0.5f);
		}
		mRadius = cell * 0.3f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled view ignores touches and returns false so they pass on.
		if (!isEnabled()) {
			return false;
		}
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A new stroke cancels any pending clear from the previous result, so that clear
				// can't wipe the new points.
				removeCallbacks(mClearRunnable);
				mSelected.clear();
				mShowError = false;
				mTouching = true;
				selectPointAt(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				if (mTouching) {
					selectPointAt(x, y);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mTouching) {
					// The position where the finger lifts can still add a last point.
					selectPointAt(x, y);
					mTouching = false;
					finishPattern();
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				// A system cancel discards the stroke without calling the listener.
				mTouching = false;
				clearPattern();
				break;
		}
		// Stored for every action so the trailing line follows the finger.
		mMoveX = x;
		mMoveY = y;
		invalidate();
		// Consumes every event while enabled, so MOVE and UP keep arriving after DOWN.
		return true;
	}

	/**
	 * 手指落在某个还没选的点的范围内就把它接上
	 */
	private void selectPointAt(float x, float y) {
		// Adds at most one new point per event. Points crossed between two events are not filled
		// in.
		for (int i = 0; i < 9; i++) {
			if (mSelected.contains(i)) {
				continue;
			}
			float dx = x - mCenterX[i], dy = y - mCenterY[i];
			// Compares squared distances, so no square root is needed.
			if (dx * dx + dy * dy <= mRadius * mRadius) {
				mSelected.add(i);
				return;
			}
		}
	}

	private void finishPattern() {
		// A stroke that touched no point ends silently: no callback and no clear scheduled.
		if (mSelected.isEmpty()) {
			return;
		}
		int[] pattern = new int[mSelected.size()];
		for (int i = 0; i < pattern.length; i++) {
			pattern[i] = mSelected.get(i);
		}
		boolean ok;
		// Short strokes fail in both modes without lowering mErrorTimes.
		if (pattern.length < MIN_POINTS) {
			ok = false;
		} else if (mStatus == STATUS_VERIFY) {
			ok = Arrays.equals(pattern, mIndexs);
			if (!ok) {
				mErrorTimes--;
			}
		} else {
			ok = true;
		}
		// The stroke is drawn in the error color until the delayed clear runs.
		mShowError = !ok;
		// The result stays on screen for CLEAR_DELAY (800 ms) before clearPattern empties it.
		postDelayed(mClearRunnable, CLEAR_DELAY);
		if (mCompleteListener != null) {
			if (ok) {
				// The array built here is handed over; the view keeps no reference to it.
				mCompleteListener.onComplete(pattern);
			} else {
				mCompleteListener.onError();
			}
		}
	}

	private void clearPattern() {
		mSelected.clear();
		mShowError = false;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With mShow false, no line or highlight is drawn, but points are still recorded and
		// judged.
		boolean trace = mShow && !mSelected.isEmpty();
		int color = mShowError ? COLOR_ERROR : COLOR_SELECTED;
		// Stroke width scales with the point radius: radius 60 gives 8.5 px.
		mPaint.setStrokeWidth(mRadius / 8f + 1);
		// 连线
		if (trace) {
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(color);
			for (int i = 1; i < mSelected.size(); i++) {
				int a = mSelected.get(i - 1), b = mSelected.get(i);
				canvas.drawLine(mCenterX[a], mCenterY[a], mCenterX[b], mCenterY[b], mPaint);
			}
			// While the finger is down, an extra line runs from the last point to the finger.
			if (mTouching) {
				int last = mSelected.get(mSelected.size() - 1);
				canvas.drawLine(mCenterX[last], mCenterY[last], mMoveX, mMoveY, mPaint);
			}
		}
		// 九个点
		for (int i = 0; i < 9; i++) {
			boolean selected = trace && mSelected.contains(i);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(selected ? color : COLOR_NORMAL);
			canvas.drawCircle(mCenterX[i], mCenterY[i], mRadius, mPaint);
			if (selected) {
				mPaint.setStyle(Paint.Style.FILL);
				// Selected points also get a filled dot one third of the ring's radius.
				canvas.drawCircle(mCenterX[i], mCenterY[i], mRadius / 3f, mPaint);
			}
		}
	}
}
