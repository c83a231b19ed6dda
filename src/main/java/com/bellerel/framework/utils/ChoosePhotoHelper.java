/*
 * The constructor takes an activity and keeps nothing; the class holds no state.
 */
package com.bellerel.framework.utils;

import android.app.Activity;

/**
 * 选择照片的帮助类，由发起选择的 Activity 创建。
 */
public class ChoosePhotoHelper {

	public ChoosePhotoHelper(Activity activity) {
	}
}
