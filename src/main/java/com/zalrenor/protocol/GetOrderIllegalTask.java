/*
 * Fetches traffic-violation records for an order with a POST to MCUrl.GETORDERILLEGAL. request
 * merges common and caller parameters, sends them through McHttpClient without a context, and has
 * MCResponsePackage fill a new CommonResponse. The reply's Data array is parsed into OpenCar
 * entries and the whole list is stored, so each record is carried as an OpenCar object.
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
 * 获取订单违章信息
 * @ClassName: GetOrderIllegalTask
 * 
 */
public class GetOrderIllegalTask extends BaseHttpTask {
	private Context mCtx;
	
	public CommonResponse request(Hashtable<String, Object> args, Context ctx)
			throws RxAppException {
		mCtx = ctx;
		Hashtable<String, Object> commonArgs = this.getCommonParams(ctx);
		// Caller arguments replace any common parameter with the same key; null keys or values are
		// not allowed in a Hashtable.
		commonArgs.putAll(args);
		
		
		BaseRequestPackage requestPackage = getPackage();
		requestPackage.setParams(commonArgs);

		ResponsePackage responePackage = new MCResponsePackage();
		CommonResponse responseObject = new CommonResponse();
		
		McHttpClient.request(requestPackage, responePackage);
		responePackage.getResponseData(responseObject);

		return responseObject;
	}

	@Override
	protected String getURL() {
		return MCUrl.GETORDERILLEGAL;
	}

	@Override
	protected int getRequestType() {
		return RequestPackage.TYPE_POST;
	}

	public static class CommonResponse extends HttpResponse {
		private static final long serialVersionUID = 3946402448890080750L;
		public ArrayList<OpenCar> openCars;
	}

	private class MCResponsePackage extends
			BaseResponsePackage<CommonResponse> {
		@Override
		protected void handleResponse(CommonResponse out, String json) {
			try {
				JSONObject jsonObject = new JSONObject(json);

				// Success is Code equal to 1; for example Code 2 gives ok false.
				out.setOk(jsonObject.getInt("Code") == 1);
				out.setMsg(jsonObject.getString("Msg"));

				String jsonData = jsonObject.getString("Data");
				// The TypeToken subclass records List<OpenCar> as the target type so array
				// elements are built as OpenCar.
				ArrayList<OpenCar> openCars = (ArrayList<OpenCar>) JsonUtil.getInstance().fromJSON(new TypeToken<List<OpenCar>>()
		                {
		                }.getType(), jsonData);
				// The list is stored as parsed, so an empty Data array gives an empty list and
				// three records give three entries.
				out.openCars = openCars;
			} catch (JSONException e) {
				// A JSON error is printed only, and the caller still gets the partly filled
				// response.
				e.printStackTrace();
			}
		}

		@Override
		protected void handleLoginFailure(CommonResponse outResponseObj,
				String jsonStr) {

		}

	}
}
