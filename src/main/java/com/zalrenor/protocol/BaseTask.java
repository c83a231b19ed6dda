/*
 * Defines the abstract contract for a task: a URL and a request type from the subclass, a request
 * package built from them, and checks for whether JSON values are present. has works on the object
 * stored by setJSONObject, so that object must be set before has is called.
 */
package com.zalrenor.protocol;

import android.text.TextUtils;

import com.zalrenor.base.BaseRequestPackage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:  基础protocol
 */
public abstract class BaseTask {

	protected abstract String getURL();

	protected abstract int getRequestType();

	/**
	 * Written only by setJSONObject and read only by has.
	 */
	private JSONObject jsonObject;

	//  请求返回状态
	public int HTTP_REQUEST_OK = 1;
	public int HTTP_REQUEST_ERROR = 0;
	public String HTTP_ERROR_MSG = "网络请求错误";

	/**
	 * The package asks for the URL and type at the time it is used, not when it is built.
	 */
	protected BaseRequestPackage getPackage() {
		return new BaseRequestPackage() {

			@Override
			public String getUrl() {
				return getURL();
			}

			@Override
			public int getRequesttype() {
				return getRequestType();
			}

		};
	}

	/**
	 * Returns true only when "data" exists and its text is neither empty nor "null". Every other
	 * path, including a caught JSONException, falls through to false.
	 */
	protected boolean haveData(JSONObject result) {
		try {
			if (result.has("data") && result.get("data") != null
					&& !TextUtils.isEmpty(result.get("data").toString())
					&& !"null".equals(result.get("data").toString())) {
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	protected void setJSONObject(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}

	/**
	 * Example: with {"id":"null"} stored, has("id") is false, while has("id") on {"id":"7"} is
	 * true.
	 */
	protected boolean has(String key) {
		try {
			if (jsonObject.has(key) && jsonObject.get(key) != null
					&& !TextUtils.isEmpty(jsonObject.get(key).toString())
					&& !"null".equals(jsonObject.get(key).toString())) {
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
}
