/*
 * Base activity that installs a shared title-bar shell in onCreate and routes each subclass layout
 * into that shell's container, so every screen gets the same bar. initviews looks up the bar's
 * views once. Each protected setter then makes the bar row rl_title visible along with the slot it
 * fills, and sets that slot's text or image and, where asked, its click listener. Subclasses must
 * call super.onCreate before setContentView(int), because the container only exists once the shell
 * is set.
 */
package com.zalrenor.base;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrenor.R;

/**
 * 带公共标题栏的基础Activity，子布局放入标题栏下方的容器中
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class BaseFragmentTitleActivity extends FragmentActivity {
	private ImageView left, left_1, left_2, iv_right;
	private LinearLayout ll_right, ll_left,  ll_left_2;
    private FrameLayout ll_left_1;
    private TextView center, right, right_1;
	private RelativeLayout rl_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// super.setContentView bypasses the override below so the shell itself becomes the window
		// content, and initviews must come after it because findViewById needs that layout.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.setContentView(R.layout.activity_hdbasetitle);
		initviews();
	}
	@Override
	public void setContentView(int layoutResID) {
		// The layout is inflated without a parent and appended to hdzc_wrap_content, filling it
		// both ways, so a second call adds another child rather than replacing the first. Only
		// this overload is redirected; setContentView(View) still replaces the whole shell.
		FrameLayout hdzc_wrap_content = (FrameLayout) findViewById(R.id.hdzc_wrap_content);
		View view = getLayoutInflater().inflate(layoutResID, null);
		hdzc_wrap_content.addView(view, ActionBar.LayoutParams.FILL_PARENT,
				ActionBar.LayoutParams.FILL_PARENT);
		getActionBar().hide();
	}

	public View getTitleView() {
		// Returns the right-hand text slot tv_right, not the centre title.
		return right;
	}

	private void initviews() {
		iv_right = (ImageView) findViewById(R.id.iv_right);
		left = (ImageView) findViewById(R.id.iv_left);
		left_1 = (ImageView) findViewById(R.id.iv_left_1);
		left_2 = (ImageView) findViewById(R.id.iv_left_2);
		ll_right = (LinearLayout) findViewById(R.id.ll_right);

		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		ll_left_1 = (FrameLayout) findViewById(R.id.ll_left_1);
		ll_left_2 = (LinearLayout) findViewById(R.id.ll_left_2);
		right = (TextView) this.findViewById(R.id.tv_right);
		right_1 = (TextView) this.findViewById(R.id.tv_right_1);
		center = (TextView) this.findViewById(R.id.tv_center);
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
	}

	protected void setTitles(String str) {
		rl_title.setVisibility(View.VISIBLE);
		center.setVisibility(View.VISIBLE);
		center.setText(str);
	}

	protected void setTitles(int resid) {
		rl_title.setVisibility(View.VISIBLE);
		center.setText(resid);
		center.setVisibility(View.VISIBLE);
	}

	/**
	 * color is a colour value passed to setTextColor, not a resource id.
	 */
	protected void setRightText(String str, int color) {
		rl_title.setVisibility(View.VISIBLE);
		right.setVisibility(View.VISIBLE);
		right.setText(str);
		right.setTextColor(color);
	}

	protected void setRightText(int resid, int color) {
		rl_title.setVisibility(View.VISIBLE);
		right.setVisibility(View.VISIBLE);
		right.setText(resid);
		right.setTextColor(color);
	}

	protected void setRightOneText(String str, int color) {
		rl_title.setVisibility(View.VISIBLE);
		right_1.setVisibility(View.VISIBLE);
		right_1.setText(str);
		right_1.setTextColor(color);
	}

	protected void setRightOneText(int resid, int color) {
		rl_title.setVisibility(View.VISIBLE);
		right_1.setVisibility(View.VISIBLE);
		right_1.setText(resid);
		right_1.setTextColor(color);
	}

	protected void setRightTextViewClick(String str, OnClickListener l) {
		rl_title.setVisibility(View.VISIBLE);
		right.setVisibility(View.VISIBLE);
		right.setText(str);
		right.setOnClickListener(l);
	}

	protected void setRightTextViewClick(int resid, OnClickListener l) {
		rl_title.setVisibility(View.VISIBLE);
		right.setVisibility(View.VISIBLE);
		right.setText(resid);
		right.setOnClickListener(l);
	}

	protected void setRightOneTextViewClick(String str, OnClickListener l) {
		rl_title.setVisibility(View.VISIBLE);
		// A null text hides right_1 instead of showing it, and the listener is then not attached.
		if (str != null) {
			right_1.setVisibility(View.VISIBLE);
			right_1.setText(str);
			right_1.setOnClickListener(l);

		} else {
			right_1.setVisibility(View.GONE);
		}

	}

	protected void setRightOneTextViewClick(int resid, OnClickListener l) {
		rl_title.setVisibility(View.VISIBLE);
		right_1.setVisibility(View.VISIBLE);
		right_1.setText(resid);
		right_1.setOnClickListener(l);
	}

	protected void setLeftImageViewClick(int resid, OnClickListener l) {
		rl_title.setVisibility(View.VISIBLE);
		ll_left.setVisibility(View.VISIBLE);
		left.setBackgroundResource(resid);
		// Choosing the img_back drawable ignores the given listener and makes the slot finish this
		// activity; any other drawable uses the listener. Images are set as backgrounds, and the
		// listener goes on the surrounding container, so the whole slot is the touch target.
		if (resid == R.drawable.img_back) {
			ll_left.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} else {
			ll_left.setOnClickListener(l);
		}

	}

	protected void setLeftOneImageViewClick(int resid, OnClickListener l) {
		rl_title.setVisibility(View.VISIBLE);
		ll_left_1.setVisibility(View.VISIBLE);
		left_1.setBackgroundResource(resid);
		ll_left_1.setOnClickListener(l);
	}

	protected void setLeftTwoImageViewClick(int resid, OnClickListener l) {
		rl_title.setVisibility(View.VISIBLE);
		ll_left_2.setVisibility(View.VISIBLE);
		left_2.setBackgroundResource(resid);
		ll_left_2.setOnClickListener(l);
	}

	/**
	 * Shows the image only; no listener is attached.
	 */
	protected void setLeftTwoImage(int resid) {
		rl_title.setVisibility(View.VISIBLE);
		ll_left_2.setVisibility(View.VISIBLE);
		left_2.setBackgroundResource(resid);
	}

	protected void setRightImageViewClick(int resid, OnClickListener l) {
		rl_title.setVisibility(View.VISIBLE);
		ll_right.setVisibility(View.VISIBLE);
		iv_right.setBackgroundResource(resid);
		ll_right.setOnClickListener(l);

	}

	protected BaseFragmentTitleActivity getActivity() {
		// The qualified this gives anonymous listeners inside subclasses a handle on the activity.
		return BaseFragmentTitleActivity.this;
	}


}
