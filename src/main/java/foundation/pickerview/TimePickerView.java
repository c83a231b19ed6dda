/*
 * Date and time picker built in code from five wheels, for year, month, day, hour and minute,
 * under an optional custom layout, and laid over the current Activity's content. The Builder
 * collects options, and the constructor creates every view and then calls setDate. Scrolling the
 * year or month wheel rebuilds the day wheel for that month. Wheel positions are indexes, which
 * returnData turns back into a Date. show and dismiss add and remove a dimmed full-screen overlay.
 */
package foundation.pickerview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zalrenor.view.wheelview.NumericWheelAdapter;
import com.zalrenor.view.wheelview.OnWheelScrollListener;
import com.zalrenor.view.wheelview.WheelView;

import java.util.Calendar;
import java.util.Date;

import foundation.pickerview.listener.CustomListener;

/**
 * 时间选择器：年、月、日、时、分五个滚轮(setType 决定显示哪几个)，上面是 setLayoutRes 给的布局(按钮等)。
 * returnData() 把滚轮上的时间交给 OnTimeSelectListener。
 * 隐藏的滚轮和 setTimeForid 禁止滚动的滚轮保持 setDate 时的值。
 */
public class TimePickerView {

	/**
	 * 选中时间的回调
	 */
	public interface OnTimeSelectListener {
		void onTimeSelect(Date date, View v);
	}

	private Context context;
	private OnTimeSelectListener timeSelectListener;
	/**
	 * One flag per column, index 0 to 4 for year to minute; a null or shorter array hides the
	 * columns it does not cover.
	 */
	private boolean[] type;
	private boolean dayForbid, hourForbid, minForbid;
	private int startYear, endYear;
	private String[] labels;
	private int dividerColor;

	private LinearLayout contentContainer;
	private View customView;
	/**
	 * Item indexes: year is offset by currentStartYear, month is 0-based like Calendar.MONTH, day
	 * is the day minus one, and hour and minute are the values themselves.
	 */
	private WheelView wvYear, wvMonth, wvDay, wvHour, wvMin;
	/** 当前滚轮年份范围的第一年 */
	private int currentStartYear;

	private FrameLayout rootView;

	public static class Builder {
		private Context context;
		private OnTimeSelectListener timeSelectListener;
		private Calendar date;
		private boolean[] type = new boolean[]{true, true, true, true, true};
		private boolean dayForbid, hourForbid, minForbid;
		private int layoutRes;
		private CustomListener customListener;
		private String[] labels;
		private int dividerColor = 0xFFD5D5D5;
		private int startYear = 1900, endYear = 2100;

		public Builder(Context context, OnTimeSelectListener listener) {
			this.context = context;
			this.timeSelectListener = listener;
		}

		/**
		 * 显示哪几列：年、月、日、时、分(、秒，不支持)
		 */
		public Builder setType(boolean[] type) {
			this.type = type;
			return this;
		}

		/** 初始选中的时间 */
		public Builder setDate(Calendar date) {
			this.date = date;
			return this;
		}

		/**
		 * 禁止滚动日、时、分滚轮(保持初始时间的值)
		 */
		public Builder setTimeForid(Boolean isDays, Boolean isHours, Boolean isMins) {
			this.dayForbid = isDays != null && isDays;
			this.hourForbid = isHours != null && isHours;
			this.minForbid = isMins != null && isMins;
			return this;
		}

		/**
		 * 自定义的顶部布局，加载后交给 customListener
		 */
		public Builder setLayoutRes(int res, CustomListener customListener) {
			this.layoutRes = res;
			this.customListener = customListener;
			return this;
		}

		/** 年、月、日、时、分、秒的标签 */
		public Builder setLabel(String label_year, String label_month, String label_day, String label_hours,
				String label_mins, String label_seconds) {
			this.labels = new String[]{label_year, label_month, label_day, label_hours, label_mins, label_seconds};
			return this;
		}

		/** 不起作用：标签总是只显示在选中项旁 */
		public Builder isCenterLabel(boolean isCenterLabel) {
			return this;
		}

		public Builder setDividerColor(int dividerColor) {
			this.dividerColor = dividerColor;
			return this;
		}

		/** 年份范围 */
		public Builder setRange(int startYear, int endYear) {
			this.startYear = startYear;
			this.endYear = endYear;
			return this;
		}

		/** 不起作用：选择器总是盖在当前Activity的内容上 */
		public Builder isDialog(boolean isDialog) {
			return this;
		}

		public TimePickerView build() {
			return new TimePickerView(this);
		}
	}

	/**
	 * The custom layout is built first and handed to customListener before the wheels exist;
	 * setDate runs last because it needs every wheel and its adapter.
	 */
	private TimePickerView(Builder builder) {
		context = builder.context;
		timeSelectListener = builder.timeSelectListener;
		type = builder.type;
		dayForbid = builder.dayForbid;
		hourForbid = builder.hourForbid;
		minForbid = builder.minForbid;
		startYear = builder.startYear;
		endYear = builder.endYear;
		labels = builder.labels;
		dividerColor = builder.dividerColor;

		contentContainer = new LinearLayout(context);
		contentContainer.setOrientation(LinearLayout.VERTICAL);
		contentContainer.setBackgroundColor(Color.WHITE);
		// Clickable so taps on the panel are consumed here and do not reach the overlay behind it,
		// whose click dismisses the picker.
		contentContainer.setClickable(true);
		if (builder.layoutRes != 0) {
			customView = LayoutInflater.from(context).inflate(builder.layoutRes, contentContainer, false);
			contentContainer.addView(customView);
			if (builder.customListener != null) {
				builder.customListener.customLayout(customView);
			}
		}

		LinearLayout timePicker = new LinearLayout(context);
		timePicker.setOrientation(LinearLayout.HORIZONTAL);
		wvYear = addWheel(timePicker, 0, 1.4f);
		wvMonth = addWheel(timePicker, 1, 1);
		wvDay = addWheel(timePicker, 2, 1);
		wvHour = addWheel(timePicker, 3, 1);
		wvMin = addWheel(timePicker, 4, 1);
		// Shows 01 to 12 while the item index runs 0 to 11, so month indexes pass to Calendar
		// without conversion.
		wvMonth.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
		wvHour.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
		wvMin.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		// A disabled day wheel can still move when updateDays clamps it after a year or month
		// change.
		wvDay.setEnabled(!dayForbid);
		wvHour.setEnabled(!hourForbid);
		wvMin.setEnabled(!minForbid);
		// 年月变了，日滚轮跟着该月的天数变
		OnWheelScrollListener dateListener = new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				updateDays(currentStartYear + wvYear.getCurrentItem(), wvMonth.getCurrentItem());
			}
		};
		wvYear.addScrollingListener(dateListener);
		wvMonth.addScrollingListener(dateListener);
		contentContainer.addView(timePicker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		setDate(builder.date != null ? builder.date : Calendar.getInstance());
	}

	private WheelView addWheel(LinearLayout parent, int column, float weight) {
		WheelView wheel = new WheelView(context);
		wheel.setDividerColor(dividerColor);
		if (labels != null && labels[column] != null) {
			wheel.setLabel(labels[column]);
		}
		// Hidden wheels are still built and keep their values, which returnData reads like the
		// visible ones.
		boolean shown = type != null && column < type.length && type[column];
		wheel.setVisibility(shown ? View.VISIBLE : View.GONE);
		// Width 0 with a weight shares the row: with all five shown the total weight is 5.4, so
		// the year wheel gets 1.4/5.4, about 26 percent.
		parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
		return wheel;
	}

	private void updateDays(int year, int month) {
		Calendar c = Calendar.getInstance();
		// clear() drops the current time fields, so only the year, the month and day 1 decide
		// which month is measured.
		c.clear();
		c.set(year, month, 1);
		int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Read before the adapter is replaced so the chosen day survives, then clamped to the new
		// last index: index 30 moving to a 30-day month becomes 29.
		int current = wvDay.getCurrentItem();
		wvDay.setAdapter(new NumericWheelAdapter(1, days, "%02d"));
		wvDay.setCurrentItem(Math.min(current, days - 1));
	}

	/**
	 * 把滚轮转到 date；年份范围不含 date 的年份时扩到含该年
	 */
	public void setDate(Calendar date) {
		int year = date.get(Calendar.YEAR);
		// With the default range 1900 to 2100, a date in 1850 widens the wheel to start at 1850
		// and selects index 0; a date in 2000 keeps 1900 and selects index 100. Each call starts
		// again from the builder's startYear.
		currentStartYear = Math.min(startYear, year);
		wvYear.setAdapter(new NumericWheelAdapter(currentStartYear, Math.max(endYear, year)));
		wvYear.setCurrentItem(year - currentStartYear);
		wvMonth.setCurrentItem(date.get(Calendar.MONTH));
		updateDays(year, date.get(Calendar.MONTH));
		// Set after updateDays so the day adapter already matches this month, replacing the index
		// that updateDays carried over.
		wvDay.setCurrentItem(date.get(Calendar.DAY_OF_MONTH) - 1);
		wvHour.setCurrentItem(date.get(Calendar.HOUR_OF_DAY));
		wvMin.setCurrentItem(date.get(Calendar.MINUTE));
	}

	/**
	 * 把滚轮上的时间交给 OnTimeSelectListener
	 */
	public void returnData() {
		if (timeSelectListener != null) {
			Calendar c = Calendar.getInstance();
			// clear() leaves seconds and milliseconds at zero, so the result holds whole minutes;
			// year index 100 over a start of 1900 gives 2000, and day index 0 gives day 1.
			c.clear();
			c.set(currentStartYear + wvYear.getCurrentItem(), wvMonth.getCurrentItem(), wvDay.getCurrentItem() + 1,
					wvHour.getCurrentItem(), wvMin.getCurrentItem(), 0);
			// The listener receives the custom layout when one was given, otherwise the whole
			// panel.
			timeSelectListener.onTimeSelect(c.getTime(), customView != null ? customView : contentContainer);
		}
	}

	/**
	 * @param gravity 选择器在屏幕上的位置，如 Gravity.BOTTOM
	 */
	public void show(int gravity) {
		if (isShowing()) {
			return;
		}
		// After an earlier dismiss the panel is still a child of the old overlay, and Android will
		// not add a view that already has a parent, so it is detached first.
		if (contentContainer.getParent() != null) {
			((ViewGroup) contentContainer.getParent()).removeView(contentContainer);
		}
		// 半透明的遮罩盖在内容上，点遮罩关闭
		ViewGroup decorContent = (ViewGroup) ((Activity) context).getWindow().getDecorView()
				.findViewById(android.R.id.content);
		rootView = new FrameLayout(context);
		rootView.setBackgroundColor(0x60000000);
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// gravity places the panel inside the full-screen overlay, at full width and as tall as
		// its content.
		rootView.addView(contentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
		decorContent.addView(rootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public boolean isShowing() {
		return rootView != null && rootView.getParent() != null;
	}

	public void dismiss() {
		if (rootView != null) {
			if (rootView.getParent() != null) {
				((ViewGroup) rootView.getParent()).removeView(rootView);
			}
			// Dropping the overlay makes isShowing false and lets the next show build a new one.
			rootView = null;
		}
	}
}
