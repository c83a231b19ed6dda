package com.bellerel.framework.utils;

import android.app.Activity;

/**
 * 选择照片的帮助类，持有发起选择的 Activity。
 */
public class ChoosePhotoHelper {

	private Activity mActivity;

	public ChoosePhotoHelper(Activity activity) {
		this.mActivity = activity;
	}
}
