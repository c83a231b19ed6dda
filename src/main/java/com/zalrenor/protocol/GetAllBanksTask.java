/*
 * Loads the bank list from MCUrl.GETALLBANKS. request lays the caller's parameters over the common
 * ones, posts them with the context through McHttpClient, and returns the CommonResponse the
 * response package fills. MCResponsePackage sets ok from Code and the message from Msg, then
 * decodes Data as a list of Bank and stores the whole list on the response.
 */
package com.zalrenor.protocol;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.zalrenor.base.BaseRequestPackage;
import com.zalrenor.base.BaseResponsePackage;
import com.zalrenor.constants.MCUrl;
import com.zalrenor.http.McHttpClient;
import com.zalrenor.model.Bank;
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
 * 获得所有的银行
 */
public class GetAllBanksTask extends BaseHttpTask {

	private Context context;

	public CommonResponse request(Hashtable<String, Object> reqParams, Context ctx) throws RxAppException {
		this.context = ctx;
		Hashtable<String, Object> params = getCommonParams(ctx);
		// Caller values win over common values with the same key; Hashtable throws
		// NullPointerException on a null key or value.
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
		 * Full list decoded from Data; null until handleResponse assigns it.
		 */
		public ArrayList<Bank> banks;

	}

	private class MCResponsePackage extends BaseResponsePackage<CommonResponse> {

		@Override
		protected void handleResponse(CommonResponse outResponseObj,String outHttpResult) {
			 try {
				JSONObject obj = new JSONObject(outHttpResult);
				// Code 1 gives ok true, any other value false; ok and Msg are set before Data, so
				// a missing Data still leaves both readable.
				outResponseObj.setOk(obj.getInt("Code")==1);
				outResponseObj.setMsg(obj.getString("Msg"));
				String data = obj.getString("Data");
				 // getString yields the Data array as JSON text, which JsonUtil decodes into Bank
				 // objects.
				 ArrayList<Bank> banks = JsonUtil.getInstance().fromJSON(new TypeToken<List<Bank>>(){}.getType(), data);
				 outResponseObj.banks = banks;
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
		return MCUrl.GETALLBANKS;
	}

	@Override
	protected int getRequestType() {
		return RequestPackage.TYPE_POST;
	}
}
