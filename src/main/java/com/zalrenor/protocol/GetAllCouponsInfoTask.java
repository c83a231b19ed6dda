/*
 * Fetches coupon data from MCUrl.GETCOUPONS. request merges the caller's parameters over the
 * common ones, sends them through McHttpClient without passing the context, and returns the
 * CommonResponse the package fills. Unlike the list tasks, the handler decodes Data as a single
 * Coupons object, not a list, after setting ok from Code and the message from Msg.
 */
package com.zalrenor.protocol;

import android.content.Context;

import com.zalrenor.base.BaseRequestPackage;
import com.zalrenor.base.BaseResponsePackage;
import com.zalrenor.constants.MCUrl;
import com.zalrenor.http.McHttpClient;
import com.zalrenor.model.Coupons;
import com.bellerel.framework.base.RxAppException;
import com.bellerel.framework.http.HttpResponse;
import com.bellerel.framework.http.RequestPackage;
import com.bellerel.framework.http.ResponsePackage;
import com.bellerel.framework.utils.JsonUtil;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获得优惠券
 */
public class GetAllCouponsInfoTask extends BaseHttpTask {

	private Context context;

	public CommonResponse request(Hashtable<String, Object> reqParams, Context ctx) throws RxAppException {
		this.context = ctx;
		Hashtable<String, Object> params = getCommonParams(ctx);
		// Caller keys replace common keys of the same name; Hashtable rejects null keys and values
		// with NullPointerException.
		params.putAll(reqParams);
		BaseRequestPackage requestPackage = getPackage();
		requestPackage.setParams(params);
		ResponsePackage<CommonResponse> responsePackage = new MCResponsePackage();
		CommonResponse responseObj = new CommonResponse();
		McHttpClient.request(requestPackage, responsePackage);
		responsePackage.getResponseData(responseObj);
		return responseObj;

	}

	public static class CommonResponse extends HttpResponse {
		private static final long serialVersionUID = 3946402448890080750L;
		
		/**
		 * One object decoded from Data; null until handleResponse assigns it.
		 */
		public Coupons coupons;

	}

	private class MCResponsePackage extends BaseResponsePackage<CommonResponse> {

		@Override
		protected void handleResponse(CommonResponse outResponseObj,String outHttpResult) {
			 try {
				JSONObject obj = new JSONObject(outHttpResult);
				// Code 1 means success; any other value, such as 0, sets ok false, and Msg is
				// stored either way before Data is read.
				outResponseObj.setOk(obj.getInt("Code")==1);
				outResponseObj.setMsg(obj.getString("Msg"));
				String data = obj.getString("Data");
				 // Data must hold a JSON object here, since it is decoded straight to
				 // Coupons.class.
				 Coupons coupons = JsonUtil.getInstance().fromJSON(Coupons.class, data);
				 outResponseObj.coupons= coupons;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void handleLoginFailure(CommonResponse outResponseObj,String outHttpResult) {

		}

	}

	@Override
	protected String getURL() {
		return MCUrl.GETCOUPONS;
	}

	@Override
	protected int getRequestType() {
		return RequestPackage.TYPE_POST;
	}
}
