/*
 * Base for request descriptions that turns a parameter table into either a GET query string or a
 * POST form body. It also supplies empty headers, timeouts that depend on the network type, and
 * GET as the default method. getUrl is not defined here, so a concrete subclass provides it along
 * with the params.
 */
package com.zalrenor.base;

import com.zalrenor.app.AppContext;
import com.bellerel.framework.http.RequestPackage;
import com.bellerel.framework.utils.LogUtils;
import com.bellerel.framework.utils.NetHelperUtil;
import com.bellerel.framework.utils.NetWorkUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public abstract class BaseRequestPackage implements RequestPackage {

	protected Hashtable<String, Object> mParams;

	public Hashtable<String, Object> getParams() {
		return mParams;
	}

	public void setParams(Hashtable<String, Object> params) {
		this.mParams = params;
	}

	@Override
	public String getGetRequestParams() {
		String mParams = "";
		// Builds "k1=v1&k2=v2" from the params, or returns "" when there are none. Values are
		// URL-encoded as UTF-8, and the order follows Hashtable key iteration.
		if (this.mParams != null && !this.mParams.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			Set<String> keys = this.mParams.keySet();
			// When the URL already has a query part, the string starts with "&" so it can be
			// appended directly. For example, {a=1, b="x y"} gives "a=1&b=x+y", or "&a=1&b=x+y"
			// after such a URL.
			if (getUrl().contains("?")) {
				sb.append("&");
			}
			for (String key : keys) {
				String value = String.valueOf(this.mParams.get(key));
				try {
					value = URLEncoder.encode(value, "UTF-8");
				} catch (UnsupportedEncodingException e) {
				}
				sb.append(key).append("=").append(value)
						.append("&");
			}
			// Drops the trailing "&" left by the last pair; the map is non-empty here, so one is
			// always present.
			sb.deleteCharAt(sb.length() - 1);
			mParams = sb.toString();
		}
		return mParams;
	}

	@Override
	public HttpEntity getPostRequestEntity() {
		UrlEncodedFormEntity entity = null;
		Hashtable<String, Object> params = getParams();
		// Returns a null entity when there are no params. Otherwise each value is sent in its
		// string form, form-encoded as UTF-8.
		if (params != null && params.size() > 0) {
			List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
			Set<String> keys = params.keySet();
			for (String key : keys) {
				BasicNameValuePair pair = new BasicNameValuePair(key,
						params.get(key) + "");
				list.add(pair);
			}

			LogUtils.e(NetHelperUtil.LOG, "POST--->");
			LogUtils.e(NetHelperUtil.LOG, "URL    =    " + getUrl());

			try {
				entity = new UrlEncodedFormEntity(list, "utf-8");
			} catch (UnsupportedEncodingException e) {
			}
		}
		return entity;
	}

	@Override
	public Hashtable<String, String> getRequestHeaders() {
		Hashtable<String, String> headers = new Hashtable<String, String>();
		return headers;
	}

	@Override
	public Hashtable<String, Object> getSettings() {
		Hashtable<String, Object> htable = new Hashtable<String, Object>();
		String networkType = NetWorkUtil.getNetworkType(AppContext
				.getContext());
		// Wi-Fi gets the shorter 15000 values, and any other or unknown network type gets 20000.
		if ("wifi".equals(networkType)) {//wifi
			htable.put("conn-timeout", 15000);
			htable.put("socket-timeout", 15000);
		} else {
			htable.put("conn-timeout", 20000);
			htable.put("socket-timeout", 20000);
		}
		return htable;
	}

	/**
	 * Defaults to GET; a subclass returns another type to change the request method.
	 */
	@Override
	public int getRequesttype() {
		return TYPE_GET;
	}

}
