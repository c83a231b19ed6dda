/*
 * Draws adapter items as rows around a middle row and turns vertical drags into changes of
 * currentItem. Each move goes to doScroll, which keeps scrollingOffset within one row by moving
 * currentItem a whole row at a time. On release, finishScrolling rounds to the nearest row, zeroes
 * the offset and notifies each listener, which then reads getCurrentItem. setAdapter and
 * setCurrentItem also reset the offset, and onDraw places every row from currentItem and
 * scrollingOffset.
 */
package com.zalrenor.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮：竖直排列的一列文字，中间一行为选中项；手指上下拖动换选中项，
 * 松手时停到最近的一项，并通知 OnWheelScrollListener。
 */
public class WheelView extends View {

	/** 可见的行数 */
	private static final int VISIBLE_ITEMS = 5;

	private static final int CENTER_TEXT_COLOR = 0xFF2B2B2B;
	private static final int OTHER_TEXT_COLOR = 0xFFA8A8A8;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private String label = "";
	private int dividerColor = 0xFFD5D5D5;

	private int itemHeight;
	private float textSize;
	private Paint textPaint;
	private Paint linePaint;

	/** 拖动中未满一行的偏移(像素) */
	private int scrollingOffset;
	private boolean isScrollingPerformed;
	private float lastTouchedY;

	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				context.getResources().getDisplayMetrics());
		// Each row is 2.5 times the 16 sp text size. onMeasure multiplies it by VISIBLE_ITEMS for
		// the height.
		itemHeight = (int) (textSize * 2.5f);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setStrokeWidth(1);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Clamps the selection into the new item count, so switching from 31 to 30 items moves
		// index 30 to 29. An empty adapter leaves index 0.
		if (adapter != null && currentItem >= adapter.getItemsCount()) {
			currentItem = Math.max(0, adapter.getItemsCount() - 1);
		}
		scrollingOffset = 0;
		// The width depends on the adapter's getMaximumLength, so a new adapter triggers a new
		// measure as well as a redraw.
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 选中第index项(超出范围时取最近的一项)
	 */
	public void setCurrentItem(int index) {
		// Ignored until a non-empty adapter is set, so callers must set the adapter before the
		// position.
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		currentItem = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		scrollingOffset = 0;
		invalidate();
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label == null ? "" : label;
		requestLayout();
		invalidate();
	}

	public void setDividerColor(int dividerColor) {
		this.dividerColor = dividerColor;
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is the digit width times the longest item plus two spare digits, plus the label's
		// width and the padding. Without an adapter, two digits are assumed.
		int maxLength = adapter != null ? adapter.getMaximumLength() : 2;
		float charWidth = textPaint.measureText("0");
		int desiredWidth = (int) (charWidth * maxLength + textPaint.measureText(label) + charWidth * 2)
				+ getPaddingLeft() + getPaddingRight();
		int desiredHeight = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null) {
			return;
		}
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Ascent is negative, so this shift moves the baseline until the glyphs are centered on y.
		float baselineShift = -(fm.ascent + fm.descent) / 2;
		float labelWidth = textPaint.measureText(label);
		// half is 3, so seven rows are drawn: the five visible ones and one more at each edge for
		// a row sliding in during a drag.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			float y = centerY + i * itemHeight + scrollingOffset;
			// With itemHeight 40 and an offset of 25, row 0 sits 25 px below center and is grey,
			// while row -1 sits 15 px above and takes the center color.
			boolean center = Math.abs(y - centerY) < itemHeight / 2f;
			textPaint.setColor(center ? CENTER_TEXT_COLOR : OTHER_TEXT_COLOR);
			// Every row is shifted left by half the label width, so the number and label together
			// sit near the middle.
			canvas.drawText(text, centerX - labelWidth / 2, y + baselineShift, textPaint);
		}
		if (label.length() > 0) {
			textPaint.setColor(CENTER_TEXT_COLOR);
			String maxText = adapter.getItem(currentItem);
			float textWidth = maxText == null ? 0 : textPaint.measureText(maxText);
			// The label goes 2 px to the right of the current item's text, measured from the
			// center.
			canvas.drawText(label, centerX + textWidth / 2 + 2, centerY + baselineShift, textPaint);
		}
		linePaint.setColor(dividerColor);
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || adapter == null || adapter.getItemsCount() == 0) {
			// Refusing touches when disabled or empty means doScroll never runs with zero items.
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastTouchedY = event.getY();
				if (getParent() != null) {
					// Stops a parent such as a ScrollView from taking over the vertical drag once
					// this wheel has the touch.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Moves are rounded to whole pixels. Advancing lastTouchedY by the rounded delta,
				// rather than resetting it to getY, carries the fraction into the next move.
				int delta = Math.round(event.getY() - lastTouchedY);
				if (delta != 0) {
					if (!isScrollingPerformed) {
						isScrollingPerformed = true;
						notifyScrollingStarted();
					}
					doScroll(delta);
					lastTouchedY += delta;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A tap without movement never sets isScrollingPerformed, so listeners get neither
				// call.
				if (isScrollingPerformed) {
					finishScrolling();
				}
				break;
		}
		return true;
	}

	/**
	 * 拖动delta像素：向上拖(负值)选中项往后，向下拖往前；每满一行换一项
	 */
	private void doScroll(int delta) {
		scrollingOffset += delta;
		// Integer division truncates toward zero. With itemHeight 40, currentItem 5 and an offset
		// of 90: count 2, pos 3, and the offset becomes 90 - 2*40 = 10. An offset of -90 gives
		// count -2 and pos 7.
		int count = scrollingOffset / itemHeight;
		int pos = currentItem - count;
		int last = adapter.getItemsCount() - 1;
		if (pos < 0) {
			pos = 0;
		} else if (pos > last) {
			pos = last;
		}
		// At the ends, the clamped pos moves fewer rows than count, so the leftover stays in the
		// offset. At item 0, an offset of 90 stays 90 before the cap below sets it to 40.
		scrollingOffset -= (currentItem - pos) * itemHeight;
		currentItem = pos;
		// 到头后最多再拖出一行
		if (scrollingOffset > itemHeight) {
			scrollingOffset = itemHeight;
		} else if (scrollingOffset < -itemHeight) {
			scrollingOffset = -itemHeight;
		}
		invalidate();
	}

	/**
	 * 松手：停到离中间最近的一项
	 */
	private void finishScrolling() {
		// itemHeight / 2 is integer division. With itemHeight 40, an offset of 25 steps back one
		// item and an offset of 15 stays put. The item-count bounds stop the step at either end.
		if (scrollingOffset > itemHeight / 2 && currentItem > 0) {
			currentItem--;
		} else if (scrollingOffset < -itemHeight / 2 && currentItem < adapter.getItemsCount() - 1) {
			currentItem++;
		}
		scrollingOffset = 0;
		isScrollingPerformed = false;
		invalidate();
		// Listeners are notified after currentItem and the offset are final, so getCurrentItem
		// gives the resting row.
		notifyScrollingFinished();
	}

	private void notifyScrollingStarted() {
		// Iterating over a copy lets a listener add listeners during the callback without a
		// ConcurrentModificationException.
		for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
			listener.onScrollingStarted(this);
		}
	}

	private void notifyScrollingFinished() {
		for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
			listener.onScrollingFinished(this);
		}
	}
}
