/*
 * Drives a PullToRefreshListView with synthetic touch sequences and counts onRefresh calls. setUp
 * gives the view three rows and PULL_FROM_END mode, then lays it out at 480x1600. It computes
 * threshold as the loading layout's 60dp in pixels. drag sends a down, two moves and an up, and
 * each test picks the finger's travel relative to threshold. The view stays refreshing until
 * onRefreshComplete, so a second pull before that is not counted. A last test checks the position
 * an item click reports.
 */
package com.zalrenor.pulltorefresh;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * A pull at the end of the list (the mode the screens use) past the loading layout's height
 * calls onRefresh once; shorter pulls, pulls the mode does not allow, and pulls while refreshing
 * do not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshListViewTest {

	private PullToRefreshListView listView;
	/**
	 * Incremented by the listener; each test starts from zero because JUnit makes a fresh instance
	 * per test.
	 */
	private int refreshes;
	/** 60dp loading layout, at the test density */
	private float threshold;

	@Before
	public void setUp() {
		// A real activity gives the view a window and resources, so layout and density are
		// available.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		listView = new PullToRefreshListView(activity);
		activity.setContentView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[]{"a", "b", "c"}));
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshes++;
			}
		});
		// Measuring and laying out by hand gives the list its size and child rows; without a
		// layout there are no rows to pull or click.
		listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		listView.layout(0, 0, 480, 1600);
		// For example, density 1.5 gives 90 px.
		threshold = 60 * activity.getResources().getDisplayMetrics().density;
	}

	/** Finger from y=fromY to y=toY; the pulled distance is half the finger's travel. */
	private void drag(float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		// A small first step in the drag's direction lets the view see which way the finger moves
		// before the large jump to toY.
		float step = fromY > toY ? -30 : 30;
		listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, fromY + step, 0));
		listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, toY, 0));
		// The release is where a pull past the threshold turns into an onRefresh call.
		listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	@Test
	public void pullUpPastThresholdRefreshesOnce() {
		// Travel of 2*threshold+60 is a pull of threshold+30. With threshold 60, the finger goes
		// from 1200 to 1020 and the pull is 90.
		drag(1200, 1200 - 2 * threshold - 60);
		assertEquals(1, refreshes);
	}

	@Test
	public void shortPullDoesNotRefresh() {
		// Travel of threshold is a pull of only half the threshold.
		drag(1200, 1200 - threshold);
		assertEquals(0, refreshes);
	}

	@Test
	public void pullDownIsIgnoredInPullFromEndMode() {
		// A downward pull from the start, which PULL_FROM_END rejects even at the long distance.
		drag(100, 100 + 2 * threshold + 60);
		assertEquals(0, refreshes);
	}

	@Test
	public void nextRefreshOnlyAfterRefreshComplete() {
		drag(1200, 1200 - 2 * threshold - 60);
		// The view is still refreshing, so this pull does not call onRefresh again.
		drag(1200, 1200 - 2 * threshold - 60);
		assertEquals(1, refreshes);

		listView.onRefreshComplete();
		// Measured and laid out again so the next pull starts from a settled layout.
		listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		listView.layout(0, 0, 480, 1600);
		drag(1200, 1200 - 2 * threshold - 60);
		assertEquals(2, refreshes);
	}

	/** The list holds a header row first, so callers subtract one from the clicked position. */
	@Test
	public void firstRowIsClickedAsPositionOne() {
		final int[] clicked = {-1};
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clicked[0] = position;
			}
		});
		ListView list = listView.getRefreshableView();
		// Child 0 is the header row, so child 1 is the first adapter item.
		View firstRow = list.getChildAt(1);
		float y = firstRow.getTop() + firstRow.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 100, y, 0));
		// ListView delivers the click through a posted runnable; idling the main looper lets it
		// run.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, clicked[0]);
		// getItemAtPosition counts the header too, so position 1 is "a".
		assertEquals("a", list.getItemAtPosition(clicked[0]));
	}
}
