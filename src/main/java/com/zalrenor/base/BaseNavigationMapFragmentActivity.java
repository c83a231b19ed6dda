/*
 * Base activity that screens extend to get a shared header, back-press handling and a loading
 * dialog. Each instance pushes itself onto the static activities stack in onCreate and removes
 * itself in onDestroy, so the stack holds the instances that were created and not yet destroyed.
 * The header views are looked up in onContentChanged, which runs after the layout is set. The
 * title and icon setters do nothing when a layout lacks those views.
 */
package com.zalrenor.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrenor.R;
import com.zalrenor.ui.dialog.LoadingDialog;
import com.zalrenor.utils.AppUtils;
import com.bellerel.framework.base.BaseWorkerFragmentActivity;

import java.util.Stack;

public class BaseNavigationMapFragmentActivity extends BaseWorkerFragmentActivity {

	public static BaseNavigationMapFragmentActivity currentShowingDialogActivity;

	/**
	 * Shared by every subclass instance, with push order following onCreate order.
	 */
	protected static Stack<BaseNavigationMapFragmentActivity> activities = new Stack<BaseNavigationMapFragmentActivity>();

	protected ImageView ivBack;

	protected ImageView ivRight;

	private TextView tvTitle;

	private boolean doubleClickExit;

	private int pressTime;

	private long lastBackPressTime;

	private boolean showExitAppDialog;

	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activities.push(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this instance, wherever it sits in the stack.
		activities.remove(this);
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		// Stays null when the layout has no such view, which is why setTitle and the icon setters
		// check for null.
		tvTitle = (TextView) findViewById(R.id.tv_title);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		if (ivBack != null) {
			ivBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackClick();
				}
			});
		}
		// Looks up the right header button, separate from ivBack.
		ivRight = (ImageView) findViewById(R.id.iv_right);
		if (ivRight != null) {
			ivRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onRightClick();
				}
			});
		}
	}

	protected void onBackClick() {
		finish();
	};

	protected void onRightClick() {

	}

	protected BaseNavigationMapFragmentActivity getActivity() {
		return this;
	}

	@Override
	protected void setTitle(String title) {
		if (tvTitle != null) {
			tvTitle.setText(title);
		}
	}

	protected void setBackBackground(int resid) {
		if (ivBack != null) {
			ivBack.setImageResource(resid);
		}
	}

	protected void setRightBackground(int resid) {
		if (ivRight != null) {
			ivRight.setImageResource(resid);
		}
	}

	protected void setDoubleClickExitApp(boolean flag) {
		doubleClickExit = flag;
	}

	protected void setShowExitAppDialog(boolean flag) {
		showExitAppDialog = flag;
	}

	/**
	 * With double-click exit on, the first press arms a 3000 ms window and shows a toast, and a
	 * press inside that window exits the app. For example, presses at 1000 and 3500 exit because
	 * 2500 < 3000, but a press at 4200 only re-arms. With double-click exit off, the press does
	 * nothing when showExitAppDialog is set; otherwise the default back behaviour runs.
	 */
	@Override
	public void onBackPressed() {
		if (doubleClickExit) {
			long currentBackPressTime = System.currentTimeMillis();

			if ((currentBackPressTime - lastBackPressTime) < 3000 && pressTime == 1) {
				AppUtils.exitAppication(this);
			} else {
				pressTime = 1;
				lastBackPressTime = currentBackPressTime;
				showToast("再按一次退出程序");
			}
		} else if (!showExitAppDialog) {
			super.onBackPressed();
		}
	}

	@Override
	public void showLoading() {
		showLoading("");
	}

	@Override
	public void showLoading(String msg) {
		// Created once and then reused. The back key and outside touches cannot cancel it, so it
		// closes only through dismiss().
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
			loadingDialog.setCancelable(false);
			loadingDialog.setCanceledOnTouchOutside(false);
		}
		loadingDialog.setMsg(msg);
		loadingDialog.show();
	}

	/**
	 * Updates the percent text of the dialog that showLoading(String) created. For example, 45
	 * gives "(45%) " with a trailing space, and 100 or more gives "(100%)".
	 */
	protected void showLoading(int rate) {
		if (rate < 100) {
			loadingDialog.setPercent("(" + rate + "%) ");
		} else {
			loadingDialog.setPercent("(" + rate + "%)");
		}
	}

	protected void dismiss() {
		if ((loadingDialog != null) && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	protected void startActivity(Class<?> clazz) {
		startActivity(new Intent(this, clazz));
	}

	public void uploadPhotoCall(int type, int statusCode, String msg) {
	}
}
