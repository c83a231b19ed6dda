/*
 * Fetches records from MCUrl.GETALLILLEGAL and returns them as OpenCar entries. request merges
 * caller parameters over the common ones, posts them with the context through McHttpClient, and
 * returns the CommonResponse the package fills. The handler sets ok from Code and the message from
 * Msg, and decodes Data only when ok is true, so a failed reply never reaches the decoder.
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
 * 获取所有违章记录
 */
public class GetAllIllegalTask extends BaseHttpTask {

	private Context context;

	public CommonResponse request(Hashtable<String, Object> reqParams, Context ctx) throws RxAppException {
		this.context = ctx;
		Hashtable<String, Object> params = getCommonParams(ctx);
		// A caller value replaces a common value under the same key; a null key or value makes
		// Hashtable throw NullPointerException.
		params.putAll(reqParams);
		BaseRequestPackage requestPackage = getPackage();
		requestPackage.setParams(params);
		ResponsePackage<CommonResponse> responsePackage = new MCResponsePackage();
		CommonResponse responseObj = new CommonResponse();
		McHttpClient.request(requestPackage, responsePackage, ctx);
		responsePackage.getResponseData(responseObj);
		return responseObj;

	}

	public static class CommonResponse extends HttpResponse {
		private static final long serialVersionUID = 3946402448890080750L;

		/**
		 * Stays null whenever Code is not 1, since Data is decoded only on success.
		 */
		public ArrayList<OpenCar> openCars;
	}

	private class MCResponsePackage extends BaseResponsePackage<CommonResponse> {

		@Override
		protected void handleResponse(CommonResponse outResponseObj,String outHttpResult) {
			 try {
				JSONObject object = new JSONObject(outHttpResult);
				 outResponseObj.setOk(object.getInt("Code")==1);
				 outResponseObj.setMsg(object.getString("Msg"));
				 // Data is still read on failure, so a reply without Data throws JSONException
				 // here even when Code is not 1.
				 String data = object.getString("Data");
				 // Gating on isOk relies on setOk having just run; with Code 0, ok is false and
				 // openCars is left null.
				 if (outResponseObj.isOk()) {

					 ArrayList<OpenCar> openCars = JsonUtil.getInstance().fromJSON(new TypeToken<List<OpenCar>>(){}.getType(), data);
					 outResponseObj.openCars = openCars;

				 }

			 }catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void handleLoginFailure(CommonResponse outResponseObj,String outHttpResult) {
		}

	}

	@Override
	protected String getURL() {
		return MCUrl.GETALLILLEGAL;
	}

	@Override
	protected int getRequestType() {
		return RequestPackage.TYPE_POST;
	}
}
