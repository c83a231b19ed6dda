package com.zalrenor.view.wheelview;

import android.app.Dialog;

import java.util.Calendar;

/**
 * 时间选择弹框点"确定"后的回调
 */
public interface SelectTimeListinner {
	/**
	 * @param time   选中的时间
	 * @param tag    打开弹框时传入的标记(如1开始时间，2结束时间)
	 * @param dialog 时间选择弹框
	 */
	void SelectTime(Calendar time, int tag, Dialog dialog);
}
