/*
 * Robolectric tests of MyActivity's date-time dialog, with MyActivity constructed directly on a
 * plain Activity. setUp fixes the start time at 2019-03-05 10:30 and passes two listeners: a
 * scroll listener that logs each wheel's label and item into stopped when it stops, and a select
 * listener that keeps the time and tag it is handed. It then opens the dialog with
 * initDateDialogWindow. The tests find wheels and buttons by text in the latest dialog's view tree
 * and drag wheels with synthetic touch events. They then compare the log, the callback values and
 * the text put in shown.
 */
package com.zalrenor.view.wheelview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The wheels start at the given time and report where they stopped (year item 0 = 2016,
 * month item 0 = January, day item 0 = the 1st, hour item 0 = 1 o'clock, minute item 0 = 0),
 * the day wheel follows the month's length, and OK hands the time back with its tag.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyActivityTest {

	private Activity activity;
	private Calendar time;
	private TextView shown;
	/**
	 * Filled in the order the wheels finish scrolling, one entry per stop, such as "年4".
	 */
	private final List<String> stopped = new ArrayList<String>();
	private Calendar selectedTime;
	private int selectedTag;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		time = Calendar.getInstance();
		// clear() zeroes seconds and milliseconds, which set(...) with five fields would leave as
		// they were.
		time.clear();
		// Calendar months count from 0, so MARCH is 2.
		time.set(2019, Calendar.MARCH, 5, 10, 30);
		shown = new TextView(activity);
		MyActivity myActivity = new MyActivity(activity, new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Label plus item index, so a day wheel stopped on item 5 logs "日5".
				stopped.add(wheel.getLabel() + wheel.getCurrentItem());
			}
		}, time, shown, "送车时间", new SelectTimeListinner() {
			@Override
			public void SelectTime(Calendar t, int tag, Dialog dialog) {
				selectedTime = t;
				selectedTag = tag;
			}
		}, Calendar.getInstance(), Calendar.getInstance(), 2);
		// Shows the dialog, which dialogView then reaches through ShadowDialog.getLatestDialog.
		myActivity.initDateDialogWindow(time);
	}

	/**
	 * Depth-first search returning the first view of the given type whose text matches. A
	 * WheelView matches by its label and any other view by its TextView text, so type must be
	 * WheelView or a TextView type. Returns null if nothing matches.
	 */
	private static <T extends View> T find(View view, Class<T> type, String text) {
		if (type.isInstance(view)) {
			String s = view instanceof WheelView ? ((WheelView) view).getLabel()
					: String.valueOf(((TextView) view).getText());
			if (text.equals(s)) {
				return type.cast(view);
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private View dialogView() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	private static void dragRows(WheelView wheel, int rows) {
		wheel.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// The wheel is measured with no limits and taken as five rows tall, so one row is a fifth
		// of its height.
		int rowHeight = wheel.getMeasuredHeight() / 5;
		// The finger starts three rows down and moves up by the given number of rows; with a
		// 40-pixel row and rows 1 it goes from 120 to 80.
		float from = 3 * rowHeight, to = from - rows * rowHeight;
		long t = SystemClock.uptimeMillis();
		// Down, one move and up, 10 ms apart, make one drag that ends in the scroll listener's
		// stop.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, to, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, to, 0));
	}

	@Test
	public void wheelsReportWhereTheyStopped() {
		String[] labels = {"年", "月", "日", "时", "分"};
		for (String label : labels) {
			dragRows(find(dialogView(), WheelView.class, label), 1);
		}
		// Each wheel ends one item past its start: year 2019 is item 3 and stops at 4, March 2 at
		// 3, the 5th 4 at 5, 10 o'clock 9 at 10, minute 30 at 31.
		assertEquals("[年4, 月3, 日5, 时10, 分31]", stopped.toString());
	}

	@Test
	public void dayWheelFollowsTheMonthLength() {
		WheelView day = find(dialogView(), WheelView.class, "日");
		// With 2019 and 2 the day wheel gets February's 28 days, items 0 to 27.
		MyActivity.initDay(2019, 2);
		// Forty rows from item 4 would pass the end, and the wheel stops at its last item, 27.
		dragRows(day, 40);
		assertEquals("[日27]", stopped.toString());
	}

	@Test
	public void okHandsBackTheTimeWithItsTag() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		find(dialogView(), TextView.class, "确定").performClick();
		// The callback gets the very Calendar passed to the constructor, not a copy.
		assertSame(time, selectedTime);
		assertEquals(2, selectedTag);
		// shown receives the start time written as year-month-day hours:minutes.
		assertEquals("2019-03-05 10:30", shown.getText().toString());
		// OK also closes the dialog.
		assertFalse(dialog.isShowing());
	}
}
