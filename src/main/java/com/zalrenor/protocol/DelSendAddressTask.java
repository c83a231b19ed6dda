/*
 * Sends a send-address deletion to MCUrl.DELSENDADDRESS and returns the address list the server
 * replies with. request merges the caller's parameters over the common ones, posts them with the
 * context through McHttpClient, and returns the CommonResponse that the response package fills.
 * The handler sets ok from Code and the message from Msg, then decodes all of Data as a list of
 * SendAddress.
 */
package com.zalrenor.protocol;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.zalrenor.base.BaseRequestPackage;
import com.zalrenor.base.BaseResponsePackage;
import com.zalrenor.constants.MCUrl;
import com.zalrenor.http.McHttpClient;
import com.zalrenor.model.SendAddress;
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
 * 删除寄车地址
 */
public class DelSendAddressTask extends BaseHttpTask {

	private Context context;

	public CommonResponse request(Hashtable<String, Object> reqParams, Context ctx) throws RxAppException {
		this.context = ctx;
		Hashtable<String, Object> params = getCommonParams(ctx);
		// Caller entries overwrite common entries under the same key; a null key or value throws
		// NullPointerException from Hashtable.
		params.putAll(reqParams);
		BaseRequestPackage requestPackage = getPackage();
		requestPackage.setParams(params);
		ResponsePackage<CommonResponse> responsePackage = new MCResponsePackage();
		CommonResponse responseObj = new CommonResponse();
		McHttpClient.request(requestPackage, responsePackage,ctx);
		responsePackage.getResponseData(responseObj);
		return responseObj;

	}

	public static class CommonResponse extends HttpResponse {
		private static final long serialVersionUID = 3946402448890080750L;
		
		/**
		 * Receives the entire decoded Data list; null until handleResponse assigns it.
		 */
		public ArrayList<SendAddress> sendAddresses;
		


	}

	private class MCResponsePackage extends BaseResponsePackage<CommonResponse> {

		@Override
		protected void handleResponse(CommonResponse outResponseObj,String outHttpResult) {
			 try {
				JSONObject obj = new JSONObject(outHttpResult);
				 // A Code of 1 marks success, and any other number, for example 0, marks failure;
				 // this and Msg are set before Data is read.
				 outResponseObj.setOk(obj.getInt("Code")==1);
				 outResponseObj.setMsg(obj.getString("Msg"));
				 String data = obj.getString("Data");
				 // The Data string is decoded as a JSON array of SendAddress; nothing here checks
				 // ok before decoding.
				 ArrayList<SendAddress> sendAddresses = JsonUtil.getInstance().fromJSON(new TypeToken<List<SendAddress>>(){}.getType(), data);
				 outResponseObj.sendAddresses = sendAddresses;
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
		return MCUrl.DELSENDADDRESS;
	}

	@Override
	protected int getRequestType() {
		return RequestPackage.TYPE_POST;
	}
}
