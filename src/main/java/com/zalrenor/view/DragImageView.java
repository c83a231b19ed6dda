/*
 * Moves the view with one finger by changing its translation, and scales it uniformly with two
 * fingers between MIN_SCALE and MAX_SCALE. onTouchEvent uses mZooming to choose between the two
 * modes. After a pinch ends, it uses mNeedAnchor to read the remaining finger's position once
 * before dragging resumes. spacing supplies the finger distance that sets the zoom ratio.
 */
package com.zalrenor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 查看大图用的ImageView：单指拖动图片，双指缩放
 */
public class DragImageView extends ImageView {

	private static final float MIN_SCALE = 1.0f;
	private static final float MAX_SCALE = 4.0f;

	private float mLastX, mLastY;
	/** 拖动的起点需要重新取(双指松开一指后) */
	private boolean mNeedAnchor = true;
	private float mStartDistance;
	private float mStartScale;
	/** 正在双指缩放 */
	private boolean mZooming = false;

	public DragImageView(Context context) {
		super(context);
	}

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mZooming = false;
				mLastX = event.getRawX();
				mLastY = event.getRawY();
				mNeedAnchor = false;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				if (event.getPointerCount() == 2) {
					mStartDistance = spacing(event);
					mStartScale = getScaleX();
					// Zoom starts only when the fingers are more than 10 px apart, which keeps the
					// later division by mStartDistance away from near-zero values.
					mZooming = mStartDistance > 10f;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mZooming && event.getPointerCount() >= 2) {
					// The scale follows the change in finger distance. For example, 200 px apart
					// at scale 1.0 growing to 400 px gives 2.0; growing to 1000 px gives 5.0,
					// which the next line caps at MAX_SCALE.
					float scale = mStartScale * spacing(event) / mStartDistance;
					scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
					setScaleX(scale);
					setScaleY(scale);
				} else if (!mZooming) {
					// 按屏幕坐标计算，不受自身位移影响
					float x = event.getRawX(), y = event.getRawY();
					if (!mNeedAnchor) {
						setTranslationX(getTranslationX() + x - mLastX);
						setTranslationY(getTranslationY() + y - mLastY);
					}
					mLastX = x;
					mLastY = y;
					mNeedAnchor = false;
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// The pointer count still includes the finger being lifted, so a count of 2 or
				// less means at most one finger remains.
				if (event.getPointerCount() <= 2) {
					// 剩下的手指接着拖动
					mZooming = false;
					mNeedAnchor = true;
				}
				break;
		}
		return true;
	}

	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		// Pointer coordinates are in the view's own scaled space, so the local distance is
		// multiplied by getScaleX to give on-screen pixels for the ratio.
		return (float) Math.sqrt(x * x + y * y) * getScaleX();
	}
}
