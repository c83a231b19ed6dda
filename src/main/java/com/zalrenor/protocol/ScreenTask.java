/*
 * Posts a filter-information request and turns the reply's Data array into a list of ScreenList
 * items. request merges the common parameters with the caller's, sends them through McHttpClient
 * with a new MCResponsePackage, then has that package fill a new CommonResponse. The inner handler
 * reads Code, then Msg, then Data, so a missing key stops parsing at that point and keeps whatever
 * fields were already set.
 */
package com.zalrenor.protocol;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.zalrenor.base.BaseRequestPackage;
import com.zalrenor.base.BaseResponsePackage;
import com.zalrenor.constants.MCUrl;
import com.zalrenor.http.McHttpClient;
import com.zalrenor.model.ScreenList;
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
 * 筛选任务类
 * 
 */
public class ScreenTask extends BaseHttpTask {

	private Context context;

	public CommonResponse request(Hashtable<String, Object> p,
			Context context) throws RxAppException {
		this.context = context;
		Hashtable<String, Object> params = getCommonParams(context);
		// putAll overwrites, so a key in p replaces a common key of the same name; a null p throws
		// NullPointerException.
		params.putAll(p);
		BaseRequestPackage requestPackage = getPackage();
		requestPackage.setParams(params);
		ResponsePackage responsePackage = new MCResponsePackage();
		CommonResponse responseObj = new CommonResponse();
		McHttpClient.request(requestPackage, responsePackage, context);
		// This reads from the package after the network call has finished, so it must stay after
		// McHttpClient.request.
		responsePackage.getResponseData(responseObj);
		return responseObj;
	}

	@Override
	protected String getURL() {
		return MCUrl.FILTERINFO;
	}

	@Override
	protected int getRequestType() {
		return RequestPackage.TYPE_POST;
	}

	public static class CommonResponse extends HttpResponse {
		private static final long serialVersionUID = 3946402448890080750L;
		public ArrayList<ScreenList> screenList;
	}

	private class MCResponsePackage extends
			BaseResponsePackage<CommonResponse> {

		@Override
		protected void handleResponse(CommonResponse responseObj,
				String jsonStr) {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				// Only a Code of exactly 1 counts as success: a Code of 0 or 2 sets ok to false. A
				// missing Code throws JSONException before Msg is read.
				responseObj.setOk(jsonObj.getInt("Code") == 1);
				responseObj.setMsg(jsonObj.getString("Msg"));
				String str = jsonObj.getString("Data");
				// A TypeToken of List<ScreenList> keeps the element type that erasure would drop.
				// If Data is missing, screenList stays null.
				ArrayList<ScreenList> screenList = JsonUtil.getInstance()
						.fromJSON(new TypeToken<List<ScreenList>>() {
						}.getType(), str);
				responseObj.screenList = screenList;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void handleLoginFailure(CommonResponse outResponseObj,
				String jsonStr) {
		}
	}

}
