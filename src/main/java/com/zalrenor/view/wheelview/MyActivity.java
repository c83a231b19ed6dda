/*
 * Builds a date-and-time picker dialog in code and pins it to the bottom of the screen. It has a
 * bar with cancel, title and confirm, a line showing the selected time, and five wheels, each
 * wired to the caller's scroll listener. The constructor only stores its arguments;
 * initDateDialogWindow builds the views, positions the wheels from its Calendar argument and shows
 * the dialog. The static fields sDayWheel and sTimeText link the static initDay and initTime to
 * whichever dialog was built last.
 */
package com.zalrenor.view.wheelview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import foundation.util.DimensUtils;

/**
 * 年月日时分的滚轮选择弹框。
 * 滚轮停下时通知传入的 OnWheelScrollListener，由它改传入的 Calendar(并调用 initDay/initTime)；
 * 点"确定"把该 Calendar 显示到传入的 TextView，回调 SelectTimeListinner.SelectTime 后关闭弹框。
 * 各滚轮的条目：年从 YEAR_START 起；月第0项为1月；日第0项为1日；时第0项为1时；分第0项为0分。
 */
public class MyActivity {

	/** 年滚轮的第一年 */
	public static final int YEAR_START = 2016;

	/**
	 * One formatter is shared by the dialog's time line and the target TextView, so both show the
	 * same pattern.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/** 当前弹框的日滚轮和时间显示，供 initDay/initTime 使用 */
	private static WheelView sDayWheel;
	/**
	 * Both static views are overwritten on each initDateDialogWindow call. With two pickers built,
	 * initDay and initTime act on the later one.
	 */
	private static TextView sTimeText;

	private Context context;
	private OnWheelScrollListener scrollListener;
	/**
	 * The Calendar shown and passed on when 确定 is pressed. The wheels never write to it; only the
	 * caller's scroll listener can change it.
	 */
	private Calendar time;
	private TextView view;
	private String title;
	private SelectTimeListinner selectTimeListinner;
	private int tag;
	private Dialog dialog;

	/**
	 * @param context             弹框所在的Activity
	 * @param scrollListener      滚轮停下时的回调
	 * @param time                弹框编辑的时间
	 * @param view                点"确定"后显示所选时间的控件
	 * @param title               弹框标题
	 * @param selectTimeListinner 点"确定"后的回调
	 * @param startTime           调用方当前的开始时间
	 * @param endTime             调用方当前的结束时间
	 * @param tag                 回调时原样传回的标记
	 */
	public MyActivity(Context context, OnWheelScrollListener scrollListener, Calendar time, TextView view,
			String title, SelectTimeListinner selectTimeListinner, Calendar startTime, Calendar endTime, int tag) {
		this.context = context;
		this.scrollListener = scrollListener;
		this.time = time;
		this.view = view;
		this.title = title;
		this.selectTimeListinner = selectTimeListinner;
		this.tag = tag;
	}

	/**
	 * 按 t 设好各滚轮的位置并弹出
	 */
	public void initDateDialogWindow(Calendar t) {
		// 12 dp padding, converted to pixels, gives the cancel and confirm labels a larger touch
		// area.
		int pad = DimensUtils.dip2px(context, 12);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		TextView cancel = new TextView(context);
		cancel.setText("取消");
		cancel.setPadding(pad, pad, pad, pad);
		bar.addView(cancel);
		TextView titleView = new TextView(context);
		titleView.setText(title);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextColor(Color.BLACK);
		// Zero width with weight 1 lets the title fill the space between the two buttons and
		// center its text there.
		bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		TextView ok = new TextView(context);
		ok.setText("确定");
		ok.setPadding(pad, pad, pad, pad);
		bar.addView(ok);
		root.addView(bar);

		sTimeText = new TextView(context);
		sTimeText.setGravity(Gravity.CENTER);
		root.addView(sTimeText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout wheels = new LinearLayout(context);
		wheels.setOrientation(LinearLayout.HORIZONTAL);
		int thisYear = Calendar.getInstance().get(Calendar.YEAR);
		// Years run from YEAR_START to one past the later of the current year and t's year, so t's
		// year stays on the wheel when it is in the future. The 1.4 weight gives the four-digit
		// column more width than the others.
		WheelView year = addWheel(wheels, new NumericWheelAdapter(YEAR_START, Math.max(thisYear, t.get(Calendar.YEAR)) + 1), "年", 1.4f);
		WheelView month = addWheel(wheels, new NumericWheelAdapter(1, 12, "%02d"), "月", 1);
		// The first day list is sized from t's own month. initDay rebuilds it when the caller
		// reports a change of year or month.
		sDayWheel = addWheel(wheels, new NumericWheelAdapter(1, t.getActualMaximum(Calendar.DAY_OF_MONTH), "%02d"), "日", 1);
		WheelView hour = addWheel(wheels, new NumericWheelAdapter(1, 24, "%02d"), "时", 1);
		WheelView minute = addWheel(wheels, new NumericWheelAdapter(0, 59, "%02d"), "分", 1);
		root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// This block runs only after addWheel has set each adapter, because
		// WheelView.setCurrentItem does nothing without one and clamps out-of-range indexes.
		year.setCurrentItem(t.get(Calendar.YEAR) - YEAR_START);
		// Calendar.MONTH is zero-based, so it is already the month wheel index: January, 0, shows
		// "01".
		month.setCurrentItem(t.get(Calendar.MONTH));
		sDayWheel.setCurrentItem(t.get(Calendar.DAY_OF_MONTH) - 1);
		hour.setCurrentItem(t.get(Calendar.HOUR_OF_DAY) - 1);
		minute.setCurrentItem(t.get(Calendar.MINUTE));
		// Fills the time line before the dialog appears. Later updates come through the static
		// initTime.
		initTime(t);

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(root);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		Point point = TimeApplication.getPoint();
		// Width comes from the screen size that TimeApplication holds. getPoint returns null until
		// setPoint has run, and then the window matches its parent.
		lp.width = point != null ? point.x : WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (view != null) {
					// Formats the constructor's time, the Calendar the scroll listener edits, not
					// the t passed to initDateDialogWindow.
					view.setText(sdf.format(time.getTime()));
				}
				if (selectTimeListinner != null) {
					// The callback runs before dismiss, so it receives a dialog that is still
					// showing.
					selectTimeListinner.SelectTime(time, tag, dialog);
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Every wheel gets the same scroll listener, so the listener tells columns apart by the
	 * WheelView instance it is passed.
	 */
	private WheelView addWheel(LinearLayout parent, WheelAdapter adapter, String label, float weight) {
		WheelView wheel = new WheelView(context);
		wheel.setAdapter(adapter);
		wheel.setLabel(label);
		if (scrollListener != null) {
			wheel.addScrollingListener(scrollListener);
		}
		parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
		return wheel;
	}

	/**
	 * 年月变了以后按该月的天数重设日滚轮
	 *
	 * @param year  年
	 * @param month 月(1-12)
	 */
	public static void initDay(int year, int month) {
		if (sDayWheel == null) {
			return;
		}
		Calendar c = Calendar.getInstance();
		// Clearing first means only year and month decide the day count, with no leftover time or
		// day fields. For example, month 4 gives 30 items.
		c.clear();
		c.set(year, month - 1, 1);
		// WheelView.setAdapter keeps the selected index but clamps it. Day 31, index 30, becomes
		// index 29, day 30, in a 30-day month.
		sDayWheel.setAdapter(new NumericWheelAdapter(1, c.getActualMaximum(Calendar.DAY_OF_MONTH), "%02d"));
	}

	/**
	 * 在弹框里显示当前选的时间
	 */
	public static void initTime(Calendar t) {
		// Skipped before any dialog has been built.
		if (sTimeText != null) {
			sTimeText.setText(sdf.format(t.getTime()));
		}
	}
}
