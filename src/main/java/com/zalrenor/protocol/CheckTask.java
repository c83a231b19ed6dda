/*
 * Posts a captcha check to MCUrl.CHECKVERIFICATIONCODE and reports the server's verdict. request
 * lays caller parameters over the common ones, sends them with the context through McHttpClient,
 * and returns the CommonResponse the package fills. The response carries only the ok flag and the
 * message. On the login-failure path the server's Msg is shown as a long Toast, using the context
 * that request stored.
 */
package com.zalrenor.protocol;

import android.content.Context;
import android.widget.Toast;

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
 * 校验验证码
 */
public class CheckTask extends BaseHttpTask {

	/**
	 * Written by request and read by handleLoginFailure for the Toast, so request must run before
	 * that handler.
	 */
	private Context context;

	public CommonResponse request(Hashtable<String, Object> reqParams, Context ctx) throws RxAppException {
		this.context = ctx;
		Hashtable<String, Object> params = getCommonParams(ctx);
		// Caller values override common values with the same key; a null key or value makes
		// Hashtable throw NullPointerException.
		params.putAll(reqParams);
		BaseRequestPackage requestPackage = getPackage();
		requestPackage.setParams(params);
		ResponsePackage<CommonResponse> responsePackage = new MCResponsePackage();
		CommonResponse responseObj = new CommonResponse();
		McHttpClient.request(requestPackage, responsePackage, context);
		responsePackage.getResponseData(responseObj);
		return responseObj;

	}

	public static class CommonResponse extends HttpResponse {
		private static final long serialVersionUID = 3946402448890080750L;
	}

	private class MCResponsePackage extends BaseResponsePackage<CommonResponse> {

		@Override
		protected void handleResponse(CommonResponse outResponseObj,String outHttpResult) {
			 try {
				JSONObject object = new JSONObject(outHttpResult);
				 // Code 1 gives ok true; any other value, say 2, gives false.
				 outResponseObj.setOk(object.getInt("Code")==1);
				 outResponseObj.setMsg(object.getString("Msg"));
				 object.getString("Data");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void handleLoginFailure(CommonResponse outResponseObj,String outHttpResult) {
			try {
				JSONObject object = new JSONObject(outHttpResult);
				// A reply without Msg throws JSONException here, and no Toast is shown.
				String msg = object.getString("Msg");
				Toast.makeText(CheckTask.this.context, msg + "", Toast.LENGTH_LONG).show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected String getURL() {
		return MCUrl.CHECKVERIFICATIONCODE;
	}

	@Override
	protected int getRequestType() {
		return RequestPackage.TYPE_POST;
	}
}
