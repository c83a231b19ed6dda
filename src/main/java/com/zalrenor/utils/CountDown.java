package com.zalrenor.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.zalrenor.R;

/**
 * Disables and greys the view at construction. Only onFinish re-enables it, so a timer that is
 * never started leaves the view unclickable.
 */
public class CountDown extends CountDownTimer {

	private TextView get_num;

	/**
	 * @param millisInFuture
	 *            The number of millis in the future from the call to
	 *            {@link #start()} until the countdown is done and
	 *            {@link #onFinish()} is called.
	 * @param countDownInterval
	 *            The interval along the way to receive
	 *            {@link #onTick(long)} callbacks.
	 */
	public CountDown(long millisInFuture, long countDownInterval, TextView get_num) {
		super(millisInFuture, countDownInterval);
		this.get_num = get_num;
		get_num.setClickable(false);
		get_num.setTextColor(get_num.getResources().getColor(R.color.gray_a5));
	}

	@Override
	public void onFinish() {
		get_num.setClickable(true);
		get_num.setTextColor(get_num.getResources().getColor(R.color.blue_text));
		get_num.setText("获取验证码");
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division truncates. For example, 59999 ms left shows 59, so the first tick after
		// a 60000 ms start already reads one less than the total.
		get_num.setText(millisUntilFinished / 1000 + "秒重新发送");
	}

}
