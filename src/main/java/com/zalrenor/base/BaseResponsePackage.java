/*
 * Base response handler that keeps the raw bytes passed to setContext and parses them as JSON when
 * getResponseData runs. A Code of 401 posts a LoginEvent on the default EventBus, and any other
 * code passes the text to the subclass's handleResponse.
 */
package com.zalrenor.base;

import com.zalrenor.event.LoginEvent;
import com.bellerel.framework.http.ResponsePackage;
import com.bellerel.framework.utils.LogUtils;
import com.bellerel.framework.utils.NetHelperUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public abstract class BaseResponsePackage<T> implements ResponsePackage<T> {

	private byte[] mData;

	@Override
	public void getResponseData(T t) {
		// Unset or empty data does nothing.
		if (mData != null && mData.length > 0) {
			String errorData = new String(mData);
			// Invalid JSON, a missing Code field, or an exception from handleResponse is logged
			// together with the raw text and then swallowed.
			try {
				String jsonStr = new String(mData);
				LogUtils.e(NetHelperUtil.LOG, "jsonStr = " + jsonStr);
				JSONObject json = new JSONObject(jsonStr);
				if (json.getInt("Code") == 401) {
					EventBus.getDefault().post(new LoginEvent("请重新登录"));
				} else {
					handleResponse(t, jsonStr);
				}
			} catch (Exception e) {
				LogUtils.d("response", "error_source:" + errorData);
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setContext(byte[] data) {
		mData = data;
	}

	protected abstract void handleResponse(T t, String jsonStr);

	protected abstract void handleLoginFailure(T t, String msg);
}
