/*
 * Posts an update for the current order and keeps the first ResultOrder from the reply's Data
 * array. request merges the common and caller parameters, sends them with the Context through
 * McHttpClient, and then has the inner package fill a new CommonResponse. The handler sets ok and
 * msg before parsing Data, so those fields are kept even when no order comes back.
 */
package com.zalrenor.protocol;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.zalrenor.base.BaseRequestPackage;
import com.zalrenor.base.BaseResponsePackage;
import com.zalrenor.constants.MCUrl;
import com.zalrenor.http.McHttpClient;
import com.zalrenor.model.ResultOrder;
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
 * 更新当前订单的所有相关信息
 *
 */
public class UpdateOrderTask extends BaseHttpTask {

	private Context context;

	public CommonResponse request(Hashtable<String, Object> p,Context context) throws RxAppException {
		this.context = context;
		Hashtable<String, Object> params = getCommonParams(context);
		// Caller values in p override common values under the same key.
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
		return MCUrl.UPDATEORDER;
	}

	@Override
	protected int getRequestType() {
		return RequestPackage.TYPE_POST;
	}

	public static class CommonResponse extends HttpResponse {
		private static final long serialVersionUID = 3946402448890080750L;
		public ResultOrder order;
	}

	private class MCResponsePackage extends BaseResponsePackage<CommonResponse> {

		@Override
		protected void handleResponse(CommonResponse responseObj, String jsonStr) {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				// Code 1 means success; for example, 0 leaves ok false.
				responseObj.setOk(jsonObj.getInt("Code") == 1);
				responseObj.setMsg(jsonObj.getString("Msg"));
				String str = jsonObj.getString("Data");
				// Unlike SubmitOrderTask, Data here is parsed as a list through a TypeToken rather
				// than as one object.
				List<ResultOrder> allOrders = JsonUtil.getInstance().fromJSON(new TypeToken<List<ResultOrder>>(){}.getType(),str);
				// A null or empty list leaves order null. With two orders in Data, only the first
				// is kept.
				if(allOrders!=null && allOrders.size()>0){
					responseObj.order=allOrders.get(0);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		@Override
		protected void handleLoginFailure(CommonResponse outResponseObj,String jsonStr) {
		}
	}

}
