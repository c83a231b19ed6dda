/*
 * Posts to the day-prices URL and decodes Data into a list of RecentPrice. The flow matches the
 * other request tasks: common parameters merged with the caller's, a package from getPackage, then
 * a response package filling a new CommonResponse. Here McHttpClient is called through the
 * overload without a context argument. The price list is stored only when it holds entries.
 */
package com.zalrenor.protocol;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.zalrenor.base.BaseRequestPackage;
import com.zalrenor.base.BaseResponsePackage;
import com.zalrenor.constants.MCUrl;
import com.zalrenor.http.McHttpClient;
import com.zalrenor.model.RecentPrice;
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

public class GetRecentPricesTask extends BaseHttpTask {
	private Context context;

	public CommonResponse request(Hashtable<String, Object> params,
			Context context) throws RxAppException {
		this.context = context;
		Hashtable<String, Object> allParams = getCommonParams(context);
		// Caller parameters replace common ones on matching keys.
		allParams.putAll(params);
		BaseRequestPackage req = getPackage();
		ResponsePackage res = new MCResponsePackage();
		CommonResponse ret = new CommonResponse();
		// Parameters must be set before the request below is sent; creating res and ret first does
		// not affect the package.
		req.setParams(allParams);
		// The two-argument overload is used, so the context is not handed to McHttpClient here.
		McHttpClient.request(req, res);
		res.getResponseData(ret);
		return ret;
	}

	@Override
	protected String getURL() {
		return MCUrl.GETDAYSPRICES;
	}

	@Override
	protected int getRequestType() {
		return RequestPackage.TYPE_POST;
	}

	public static class CommonResponse extends HttpResponse {
		private static final long serialVersionUID = 3946402448890080750L;
		/**
		 * Null both when Data decodes to an empty list and when parsing stops early.
		 */
		public ArrayList<RecentPrice> recentPrices;
	}

	private class MCResponsePackage extends
			BaseResponsePackage<CommonResponse> {
		@Override
		protected void handleResponse(CommonResponse responseObj,
				String jsonStr) {
			try {
				JSONObject json = new JSONObject(jsonStr);
				// Code 1 maps to ok true, every other value to false.
				responseObj.setOk(json.getInt("Code") == 1 ? true : false);
				responseObj.setMsg(json.getString("Msg"));
				String jsonData = json.getString("Data");
				ArrayList<RecentPrice> recentPrices;
				recentPrices = (ArrayList<RecentPrice>) JsonUtil.getInstance()
						.fromJSON(
								new TypeToken<List<RecentPrice>>() {
								}.getType(), jsonData);
				// With two prices in Data both are kept; with none the field stays null rather
				// than becoming an empty list.
				if (recentPrices.size() > 0) {
					responseObj.recentPrices = recentPrices;
				}
			} catch (JSONException e) {
				// Missing keys are logged and swallowed, leaving earlier fields set.
				e.printStackTrace();
			}
		}

		/**
		 * Login failures leave the response untouched.
		 */
		@Override
		protected void handleLoginFailure(CommonResponse outResponseObj,
				String jsonStr) {

		}
	}

}
