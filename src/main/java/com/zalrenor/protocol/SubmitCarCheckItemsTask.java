/*
 * Posts a car-check item list and returns only the outcome and the server message; CommonResponse
 * adds no fields. request merges the common and caller parameters and sends them through
 * McHttpClient with the Context. It then has the inner package fill a new CommonResponse. That
 * package sets ok from Code and then msg from Msg.
 */
package com.zalrenor.protocol;

import android.content.Context;

import com.zalrenor.base.BaseRequestPackage;
import com.zalrenor.base.BaseResponsePackage;
import com.zalrenor.constants.MCUrl;
import com.zalrenor.http.McHttpClient;
import com.bellerel.framework.base.RxAppException;
import com.bellerel.framework.http.HttpResponse;
import com.bellerel.framework.http.RequestPackage;
import com.bellerel.framework.http.ResponsePackage;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交验车清单
 *
 */
public class SubmitCarCheckItemsTask extends BaseHttpTask {

	private Context context;

	public CommonResponse request(Hashtable<String, Object> p, Context context) throws RxAppException {
		this.context = context;
		Hashtable<String, Object> params = getCommonParams(context);
		// Caller values in p replace common values under the same key.
		params.putAll(p);
		BaseRequestPackage requestPackage = getPackage();
		requestPackage.setParams(params);
		ResponsePackage responsePackage = new MCResponsePackage();
		CommonResponse responseObj = new CommonResponse();
		McHttpClient.request(requestPackage, responsePackage, context);
		// Must come after the network call, because it copies the handled reply into responseObj.
		responsePackage.getResponseData(responseObj);
		return responseObj;
	}

	@Override
	protected String getURL() {
		return MCUrl.ADDCARCHECKITEMS;
	}

	@Override
	protected int getRequestType() {
		return RequestPackage.TYPE_POST;
	}

	public static class CommonResponse extends HttpResponse {
		private static final long serialVersionUID = 3946402448890080750L;
	}

	private class MCResponsePackage extends BaseResponsePackage<CommonResponse> {

		@Override
		protected void handleResponse(CommonResponse responseObj, String jsonStr) {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				// Only Code 1 sets ok to true. A missing Code throws before Msg is read, so msg
				// stays unset.
				responseObj.setOk(jsonObj.getInt("Code") == 1);
				responseObj.setMsg(jsonObj.getString("Msg"));
				jsonObj.getString("Data");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		@Override
		protected void handleLoginFailure(CommonResponse outResponseObj,String jsonStr) {
		}
	}

}
