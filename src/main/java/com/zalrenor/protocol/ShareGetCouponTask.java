/*
 * Posts a share-to-claim-coupon request and keeps one Coupon from the reply. request merges the
 * common and caller parameters and sends them with the Context through McHttpClient. It then has
 * the response package fill a new CommonResponse. The handler sets ok from Code and msg from Msg
 * before it parses Data.
 */
package com.zalrenor.protocol;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.zalrenor.base.BaseRequestPackage;
import com.zalrenor.base.BaseResponsePackage;
import com.zalrenor.constants.MCUrl;
import com.zalrenor.http.McHttpClient;
import com.zalrenor.model.Coupon;
import com.bellerel.framework.base.RxAppException;
import com.bellerel.framework.http.HttpResponse;
import com.bellerel.framework.http.RequestPackage;
import com.bellerel.framework.http.ResponsePackage;
import com.bellerel.framework.utils.JsonUtil;

import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享领取优惠券
 */
public class ShareGetCouponTask extends BaseHttpTask {

	private Context context;

	public CommonResponse request(Hashtable<String, Object> p, Context context) throws RxAppException {
		this.context = context;
		Hashtable<String, Object> params = getCommonParams(context);
		// Entries in p override common entries with the same key.
		params.putAll(p);
		BaseRequestPackage requestPackage = getPackage();
		requestPackage.setParams(params);
		ResponsePackage responsePackage = new MCResponsePackage();
		CommonResponse responseObj = new CommonResponse();
		McHttpClient.request(requestPackage, responsePackage, context);
		responsePackage.getResponseData(responseObj);
		return responseObj;
	}

	@Override
	protected String getURL() {
		return MCUrl.SHAREGETCOUPON;
	}

	@Override
	protected int getRequestType() {
		return RequestPackage.TYPE_POST;
	}

	public static class CommonResponse extends HttpResponse {
		private static final long serialVersionUID = 3946402448890080750L;
		/**
		 * Holds the first coupon of the reply's Data list, or null if parsing stopped before it.
		 */
		public Coupon coupon;
	}

	private class MCResponsePackage extends BaseResponsePackage<CommonResponse> {

		@Override
		protected void handleResponse(CommonResponse responseObj, String jsonStr) {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				responseObj.setOk(jsonObj.getInt("Code") == 1);
				responseObj.setMsg(jsonObj.getString("Msg"));
				String data = jsonObj.getString("Data");
				// Data is parsed as a List<Coupon> and element 0 is kept. For example, three
				// coupons in Data leave coupon set to the first one. An empty list makes get(0)
				// throw IndexOutOfBoundsException, which this JSONException catch does not handle.
				responseObj.coupon = ((List<Coupon>) JsonUtil.getInstance().fromJSON(new TypeToken<List<Coupon>>(){}.getType(),data)).get(0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void handleLoginFailure(CommonResponse outResponseObj, String jsonStr) {
		}
	}

}
