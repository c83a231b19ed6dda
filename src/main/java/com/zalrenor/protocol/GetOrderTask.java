/*
 * Fetches the vehicle details for an order with a POST to MCUrl.GETORDER. request merges the
 * common parameters with the caller's, sends them and the context through McHttpClient, and lets
 * MCResponsePackage read the reply into a new CommonResponse. The reply's Data field is parsed as
 * an array of OpenCar entries, and the first entry becomes the single openCar result.
 */
package com.zalrenor.protocol;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.zalrenor.base.BaseRequestPackage;
import com.zalrenor.base.BaseResponsePackage;
import com.zalrenor.constants.MCUrl;
import com.zalrenor.http.McHttpClient;
import com.zalrenor.model.OpenCar;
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
 * 获取订单车辆详细
 * @ClassName: GetOrderTask
 * 
 */
public class GetOrderTask extends BaseHttpTask {
	private Context mCtx;

	public CommonResponse request(Hashtable<String, Object> args, Context ctx)
			throws RxAppException {
		mCtx = ctx;
		Hashtable<String, Object> commonArgs = this.getCommonParams(ctx);
		// Values in args overwrite common values under the same key.
		commonArgs.putAll(args);
		
		
		BaseRequestPackage requestPackage = getPackage();
		requestPackage.setParams(commonArgs);

		ResponsePackage responePackage = new MCResponsePackage();
		CommonResponse responseObject = new CommonResponse();
		
		// An RxAppException from the HTTP call leaves request uncaught.
		McHttpClient.request(requestPackage, responePackage, ctx);
		responePackage.getResponseData(responseObject);

		return responseObject;
	}

	@Override
	protected String getURL() {
		return MCUrl.GETORDER;
	}

	@Override
	protected int getRequestType() {
		return RequestPackage.TYPE_POST;
	}

	public static class CommonResponse extends HttpResponse {
		private static final long serialVersionUID = 3946402448890080750L;
		public OpenCar openCar;
	}

	private class MCResponsePackage extends
			BaseResponsePackage<CommonResponse> {
		@Override
		protected void handleResponse(CommonResponse out, String json) {
			try {
				JSONObject jsonObject = new JSONObject(json);

				// Code 1 marks success; any other number marks failure.
				out.setOk(jsonObject.getInt("Code") == 1);
				out.setMsg(jsonObject.getString("Msg"));

				String jsonData = jsonObject.getString("Data");
				
				// The TypeToken subclass keeps List<OpenCar> as the parse target so each element
				// becomes an OpenCar.
				ArrayList<OpenCar> openCars = (ArrayList<OpenCar>) JsonUtil.getInstance().fromJSON(new TypeToken<List<OpenCar>>()
		                {
		                }.getType(), jsonData);
				
				// Only the first parsed car is kept; with two entries in Data the second is
				// discarded.
				out.openCar = openCars.get(0);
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
