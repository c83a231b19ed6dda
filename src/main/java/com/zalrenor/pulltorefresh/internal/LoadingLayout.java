/*
 * Builds, in code, a centred row for the header or footer of a pull-to-refresh list: a 24dp image
 * slot, a small progress spinner and a column with two lines of text. The owning list drives it
 * through pullToRefresh, releaseToRefresh, refreshing and reset. These calls only swap the main
 * label and toggle the image and spinner. The three labels are picked by the constructor flag and
 * can be replaced through the ILoadingLayout setters. The image shows only when it has a drawable
 * and the spinner is hidden, so the image and spinner are never visible at the same time.
 */
package com.zalrenor.pulltorefresh.internal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalrenor.pulltorefresh.ILoadingLayout;

import foundation.util.DimensUtils;

/**
 * 下拉头/上拉尾：一个进度圈、一个图片和标签，按拉动状态切换文字
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {

	private final ImageView mHeaderImage;
	private final ProgressBar mHeaderProgress;
	private final TextView mHeaderText;
	/**
	 * Second, smaller line of text that stays GONE until setLastUpdatedLabel receives non-empty
	 * text.
	 */
	private final TextView mSubHeaderText;

	private CharSequence mPullLabel;
	private CharSequence mRefreshingLabel;
	private CharSequence mReleaseLabel;

	/**
	 * @param fromStart true 为列表顶部的下拉头，false 为底部的上拉尾
	 */
	public LoadingLayout(Context context, boolean fromStart) {
		super(context);

		LinearLayout inner = new LinearLayout(context);
		inner.setOrientation(LinearLayout.HORIZONTAL);
		inner.setGravity(Gravity.CENTER_VERTICAL);

		mHeaderImage = new ImageView(context);
		mHeaderImage.setVisibility(View.GONE);
		// The image and spinner get the same square size, so swapping one for the other in
		// refreshing and reset keeps the text column in place.
		int imageSize = DimensUtils.dip2px(context, 24);
		inner.addView(mHeaderImage, new LinearLayout.LayoutParams(imageSize, imageSize));

		mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeaderProgress.setVisibility(View.GONE);
		inner.addView(mHeaderProgress, new LinearLayout.LayoutParams(imageSize, imageSize));

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		// The 8dp left padding keeps the text clear of the image or spinner.
		texts.setPadding(DimensUtils.dip2px(context, 8), 0, 0, 0);
		mHeaderText = new TextView(context);
		mHeaderText.setTextColor(Color.GRAY);
		mHeaderText.setTextSize(14);
		texts.addView(mHeaderText);
		mSubHeaderText = new TextView(context);
		mSubHeaderText.setTextColor(Color.GRAY);
		mSubHeaderText.setTextSize(12);
		mSubHeaderText.setVisibility(View.GONE);
		texts.addView(mSubHeaderText);
		inner.addView(texts);

		// WRAP_CONTENT with CENTER gravity centres the whole row inside this frame, whatever
		// height the list gives it.
		addView(inner, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER));

		// True selects the pull-down wording for a top header; false selects the pull-up wording
		// for a bottom footer.
		if (fromStart) {
			mPullLabel = "下拉刷新";
			mReleaseLabel = "松开刷新";
			mRefreshingLabel = "正在刷新...";
		} else {
			mPullLabel = "上拉加载更多";
			mReleaseLabel = "松开加载更多";
			mRefreshingLabel = "正在加载...";
		}
		// Sets the pull label and the starting visibility; without this call the main text would
		// stay empty until the first state call.
		reset();
	}

	/** 拉动中，未到刷新距离 */
	public void pullToRefresh() {
		mHeaderText.setText(mPullLabel);
	}

	/** 已超过刷新距离，松手即刷新 */
	public void releaseToRefresh() {
		mHeaderText.setText(mReleaseLabel);
	}

	/** 刷新中 */
	public void refreshing() {
		mHeaderText.setText(mRefreshingLabel);
		// The image is hidden here whether or not it has a drawable; only reset brings it back.
		mHeaderImage.setVisibility(View.GONE);
		mHeaderProgress.setVisibility(View.VISIBLE);
	}

	/** 回到初始状态 */
	public void reset() {
		mHeaderText.setText(mPullLabel);
		mHeaderProgress.setVisibility(View.GONE);
		// Visibility follows whether a drawable is set, so after setLoadingDrawable(null) a reset
		// keeps the image GONE.
		mHeaderImage.setVisibility(mHeaderImage.getDrawable() == null ? View.GONE : View.VISIBLE);
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		// The setters only store the label; the text view changes at the next state call that uses
		// it, not at once.
		mPullLabel = pullLabel;
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		mReleaseLabel = releaseLabel;
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		// TextUtils.isEmpty treats null and "" alike, so either one hides the line; the old text
		// stays in the view but is not shown.
		if (TextUtils.isEmpty(label)) {
			mSubHeaderText.setVisibility(View.GONE);
		} else {
			mSubHeaderText.setText(label);
			mSubHeaderText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setLoadingDrawable(Drawable imageDrawable) {
		mHeaderImage.setImageDrawable(imageDrawable);
		// While the spinner is visible, only the drawable is swapped and the image stays GONE;
		// reset later shows it if the drawable is non-null.
		if (mHeaderProgress.getVisibility() != View.VISIBLE) {
			mHeaderImage.setVisibility(imageDrawable == null ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public void setTextTypeface(Typeface tf) {
		// The typeface applies only to the main label, not to the second line.
		mHeaderText.setTypeface(tf);
	}
}
