/*
 * Tests CustomLockView on its own, outside any activity: each test lays it out at 300 by 300,
 * records onComplete and onError through a listener, and feeds touch paths through draw.
 * setStatus(0) is the setting mode, which reports the touched points in order and rejects patterns
 * of fewer than four points. Status 1 compares a drawing against the array given to setmIndexs and
 * decrements getErrorTimes on each mismatch.
 */
package com.bellerel.lock.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The gesture is the row-major numbers (0-8) of the points the finger passes, read on finger up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomLockViewTest {

	private CustomLockView view;
	/**
	 * The last pattern passed to onComplete; it stays null while drawings only produce errors.
	 */
	private int[] completed;
	/**
	 * Counts the onError calls in the current test.
	 */
	private int errors;

	@Before
	public void setUp() {
		view = new CustomLockView(RuntimeEnvironment.getApplication());
		// 300x300: cells of 100, point centres at 50/150/250
		view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 300, 300);
		view.setOnCompleteListener(new CustomLockView.OnCompleteListener() {
			@Override
			public void onComplete(int[] indexs) {
				completed = indexs;
			}

			@Override
			public void onError() {
				errors++;
			}
		});
	}

	/** Draws through the given points (0-8), one touch event at each centre. */
	private void draw(int... points) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < points.length; i++) {
			float x = 50 + 100 * (points[i] % 3), y = 50 + 100 * (points[i] / 3);
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0));
			// a point between two centres touches no point
			if (i + 1 < points.length) {
				float nx = 50 + 100 * (points[i + 1] % 3), ny = 50 + 100 * (points[i + 1] / 3);
				// Between 2 at (250, 50) and 5 at (250, 150), the extra event lands at (250, 100),
				// on the border between the two cells.
				view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, (x + nx) / 2, (y + ny) / 2, 0));
			}
		}
		int last = points[points.length - 1];
		// The finger lifts at the last centre, and the view reads the pattern on that up event.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP,
				50 + 100 * (last % 3), 50 + 100 * (last / 3), 0));
	}

	@Test
	public void settingReportsThePointsInTheOrderTouched() {
		view.setStatus(0);
		draw(0, 1, 2, 5);
		assertArrayEquals(new int[]{0, 1, 2, 5}, completed);
		assertEquals(0, errors);
	}

	@Test
	public void patternShorterThanFourPointsIsAnError() {
		view.setStatus(0);
		draw(0, 4, 8);
		assertNull(completed);
		assertEquals(1, errors);
	}

	@Test
	public void verifyingAcceptsTheSavedPatternOnly() {
		view.setmIndexs(new int[]{0, 1, 2, 5});
		view.setStatus(1);
		view.setErrorTimes(5);

		// One extra point makes the drawing differ from the saved pattern: one error, no
		// completion, and the allowed tries drop from 5 to 4.
		draw(0, 1, 2, 5, 8);
		assertNull(completed);
		assertEquals(1, errors);
		assertEquals(4, view.getErrorTimes());

		// The right pattern completes and leaves the count at 4, so a success does not restore
		// used tries.
		draw(0, 1, 2, 5);
		assertArrayEquals(new int[]{0, 1, 2, 5}, completed);
		assertEquals(4, view.getErrorTimes());
	}
}
