/*
 * Fetches a user's points log with a POST to MCUrl.GETINTEGRALLOG. request merges the common
 * parameters with the caller's, sends the package and context through McHttpClient, and has
 * MCResponsePackage read the reply into a new CommonResponse. Code decides the ok flag, Msg
 * becomes the message, and Data is parsed as an array of IntegralLogNet entries stored as a whole.
 */
package com.zalrenor.protocol;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.zalrenor.base.BaseRequestPackage;
import com.zalrenor.base.BaseResponsePackage;
import com.zalrenor.constants.MCUrl;
import com.zalrenor.http.McHttpClient;
import com.zalrenor.model.IntegralLogNet;
import com.bellerel.framework.base.RxAppException;
import com.bellerel.framework.http.HttpResponse;
import com.bellerel.framework.http.RequestPackage;
import com.bellerel.framework.http.ResponsePackage;
import com.bellerel.framework.utils.JsonUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取积分日志
 * @ClassName: GetIntegralLogTask
 * 
 */
public class GetIntegralLogTask extends BaseHttpTask {
	private Context mCtx;

	public CommonResponse request(Hashtable<String, Object> args, Context ctx)
			throws RxAppException {
		mCtx = ctx;
		Hashtable<String, Object> commonArgs = this.getCommonParams(ctx);
		// When args and the common parameters share a key, the value from args wins.
		commonArgs.putAll(args);
		
		
		BaseRequestPackage requestPackage = getPackage();
		requestPackage.setParams(commonArgs);

		ResponsePackage responePackage = new MCResponsePackage();
		CommonResponse responseObject = new CommonResponse();
		
		// Any RxAppException raised by the HTTP call propagates to the caller of request.
		McHttpClient.request(requestPackage, responePackage, ctx);
		responePackage.getResponseData(responseObject);

		return responseObject;
	}

	@Override
	protected String getURL() {
		return MCUrl.GETINTEGRALLOG;
	}

	@Override
	protected int getRequestType() {
		return RequestPackage.TYPE_POST;
	}

	public static class CommonResponse extends HttpResponse {
		private static final long serialVersionUID = 3946402448890080750L;
		public ArrayList<IntegralLogNet> integralLogNets;
	}

	private class MCResponsePackage extends
			BaseResponsePackage<CommonResponse> {
		@Override
		protected void handleResponse(CommonResponse out, String json) {
			try {
				JSONObject jsonObject = new JSONObject(json);

				// Only Code 1 is success; for example Code 0 yields ok false.
				out.setOk(jsonObject.getInt("Code") == 1);
				out.setMsg(jsonObject.getString("Msg"));

				String jsonData = jsonObject.getString("Data");
				// The TypeToken subclass preserves the element type List<IntegralLogNet> so the
				// array is parsed into typed entries before the cast.
				ArrayList<IntegralLogNet> integralLogNets = (ArrayList<IntegralLogNet>) JsonUtil.getInstance().fromJSON(new TypeToken<List<IntegralLogNet>>()
		                {
		                }.getType(), jsonData);
				
				// The list is stored as parsed, so an empty Data array gives an empty list here,
				// not null.
				out.integralLogNets = integralLogNets;
			} catch (JSONException e) {
				// Swallowing the error means a malformed reply still returns a response object
				// with partial fields.
				e.printStackTrace();
			}
		}

		@Override
		protected void handleLoginFailure(CommonResponse outResponseObj,
				String jsonStr) {

		}

	}
}
