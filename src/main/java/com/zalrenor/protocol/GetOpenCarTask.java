/*
 * Fetches vehicle information with a POST to MCUrl.GETCAR. request merges common and caller
 * parameters, sends them with the context through McHttpClient, and lets MCResponsePackage fill a
 * new CommonResponse. The reply's Data field is parsed as an array of OpenCar entries, and only
 * the first entry is kept as the single openCar result.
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
 * 获取车辆信息
 * @ClassName: GetOpenCarTask
 * 
 */
public class GetOpenCarTask extends BaseHttpTask {
	private Context mCtx;

	public CommonResponse request(Hashtable<String, Object> args, Context ctx)
			throws RxAppException {
		mCtx = ctx;
		Hashtable<String, Object> commonArgs = this.getCommonParams(ctx);
		// Caller arguments take precedence over common parameters that share a key.
		commonArgs.putAll(args);
		
		
		BaseRequestPackage requestPackage = getPackage();
		requestPackage.setParams(commonArgs);

		ResponsePackage responePackage = new MCResponsePackage();
		CommonResponse responseObject = new CommonResponse();
		
		McHttpClient.request(requestPackage, responePackage, ctx);
		responePackage.getResponseData(responseObject);

		return responseObject;
	}

	@Override
	protected String getURL() {
		return MCUrl.GETCAR;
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

				// A Code of 1 sets ok true; any other code sets it false.
				out.setOk(jsonObject.getInt("Code") == 1);
				out.setMsg(jsonObject.getString("Msg"));

				String jsonData = jsonObject.getString("Data");
				// The TypeToken subclass carries the element type List<OpenCar> at runtime so each
				// element parses as an OpenCar.
				ArrayList<OpenCar> openCars = (ArrayList<OpenCar>) JsonUtil.getInstance().fromJSON(new TypeToken<List<OpenCar>>()
		                {
		                }.getType(), jsonData);
				// A null or empty list leaves openCar null; with three cars in Data only the first
				// is kept and the other two are dropped.
				if(openCars!=null&&openCars.size()>0)
				{
					OpenCar openCar =  openCars.get(0);
					out.openCar = openCar;
				}
			} catch (JSONException e) {
				// Printing only, so the caller still receives the response with any fields already
				// set.
				e.printStackTrace();
			}
		}

		@Override
		protected void handleLoginFailure(CommonResponse outResponseObj,
				String jsonStr) {

		}

	}
}
