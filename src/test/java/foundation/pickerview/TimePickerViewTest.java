/*
 * Robolectric tests of TimePickerView shown inline in a plain Activity, with wheels from year to
 * minute and years 2018 to 2021. show builds the picker through its Builder with a listener that
 * keeps the chosen Date in selected. The tests drag wheels found by label in the activity's
 * window, call returnData and compare selected with the expected time. One test sets the third
 * setTimeForid flag and checks that a minute drag then leaves the minutes unchanged.
 */
package foundation.pickerview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zalrenor.view.wheelview.WheelView;

import java.util.Calendar;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * returnData() reports the time the wheels were dragged to; forbidden wheels keep the start
 * value; the day follows the month's length.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimePickerViewTest {

	private Activity activity;
	/**
	 * Set only by the listener, so it stays null until returnData reports a time.
	 */
	private Date selected;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * forbidMinutes becomes the third setTimeForid flag; the date is given both to the builder and
	 * to the built picker.
	 */
	private TimePickerView show(Calendar date, boolean forbidMinutes) {
		TimePickerView picker = new TimePickerView.Builder(activity, new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date, View v) {
				selected = date;
			}
		}).setDate(date)
				.setTimeForid(false, false, forbidMinutes)
				.setLabel("年", "月", "日", "时", "分", "秒")
				.setRange(2018, 2021)
				.isDialog(false)
				.setType(new boolean[]{true, true, true, true, true})
				.build();
		picker.setDate(date);
		picker.show(Gravity.BOTTOM);
		return picker;
	}

	/**
	 * month is 0-based; clear() also zeroes milliseconds, so two calls with the same fields give
	 * equal Dates.
	 */
	private static Calendar time(int year, int month, int day, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month, day, hour, minute, 0);
		return c;
	}

	private WheelView wheel(String label) {
		return find(activity.getWindow().getDecorView(), label);
	}

	/**
	 * Depth-first search for the first WheelView with this label, or null if there is none.
	 */
	private static WheelView find(View view, String label) {
		if (view instanceof WheelView && label.equals(((WheelView) view).getLabel())) {
			return (WheelView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WheelView found = find(((ViewGroup) view).getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Drags a wheel by whole rows: positive rows move the finger up, to later items. */
	private static void dragRows(WheelView wheel, int rows) {
		wheel.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// After an unbounded measure the wheel is taken as five rows tall; with 40-pixel rows and
		// rows 2 the finger goes from 120 to 40.
		int rowHeight = wheel.getMeasuredHeight() / 5;
		float from = 3 * rowHeight, to = from - rows * rowHeight;
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
		// The move is sent in two steps, through the midpoint, before the finger lifts.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, (from + to) / 2, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, to, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, to, 0));
	}

	@Test
	public void reportsTheTimeScrolledTo() {
		TimePickerView picker = show(time(2019, Calendar.MARCH, 5, 10, 30), false);
		// From the 5th, two rows on the day wheel give the 7th, one row back on the hour gives 9,
		// and fifteen on the minute give 45.
		dragRows(wheel("日"), 2);
		dragRows(wheel("时"), -1);
		dragRows(wheel("分"), 15);
		picker.returnData();
		assertEquals(time(2019, Calendar.MARCH, 7, 9, 45).getTime(), selected);
	}

	@Test
	public void forbiddenMinutesKeepTheStartValue() {
		TimePickerView picker = show(time(2019, Calendar.MARCH, 5, 10, 30), true);
		// The ten-row minute drag is ignored, so 30 stays, while the hour moves from 10 to 13.
		dragRows(wheel("分"), 10);
		dragRows(wheel("时"), 3);
		picker.returnData();
		assertEquals(time(2019, Calendar.MARCH, 5, 13, 30).getTime(), selected);
	}

	@Test
	public void dayIsCutToTheLengthOfTheNewMonth() {
		TimePickerView picker = show(time(2019, Calendar.JANUARY, 31, 8, 0), false);
		// January 31 moved one month is February, which in 2019 has 28 days, so the day is cut to
		// 28.
		dragRows(wheel("月"), 1);
		picker.returnData();
		assertEquals(time(2019, Calendar.FEBRUARY, 28, 8, 0).getTime(), selected);
	}
}
