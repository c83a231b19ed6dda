/*
 * Fetches SendCarAddress records from MCUrl.GETALLADDRESS and returns the first one. request
 * builds the parameter table, sends it with the context through McHttpClient, and passes an empty
 * CommonResponse to the response package to fill. MCResponsePackage sets ok from Code and the
 * message from Msg, then decodes Data as a list of SendCarAddress and keeps only element 0.
 */
package com.zalrenor.protocol;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.zalrenor.base.BaseRequestPackage;
import com.zalrenor.base.BaseResponsePackage;
import com.zalrenor.constants.MCUrl;
import com.zalrenor.http.McHttpClient;
import com.zalrenor.model.SendCarAddress;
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
 * 选择寄车地址
 */
public class ChooseAddressTask extends BaseHttpTask {

	private Context context;

	public CommonResponse request(Hashtable<String, Object> reqParams, Context ctx) throws RxAppException {
		this.context = ctx;
		Hashtable<String, Object> params = getCommonParams(ctx);
		// Common parameters go in first and the caller's are copied over them, so a shared key
		// takes the caller's value; Hashtable rejects null keys and values.
		params.putAll(reqParams);
		BaseRequestPackage requestPackage = getPackage();
		ResponsePackage<CommonResponse> responsePackage = new MCResponsePackage();
		CommonResponse responseObj = new CommonResponse();
		requestPackage.setParams(params);
		McHttpClient.request(requestPackage, responsePackage, ctx);
		responsePackage.getResponseData(responseObj);
		return responseObj;

	}

	public static class CommonResponse extends HttpResponse {
		private static final long serialVersionUID = 3946402448890080750L;
		
		/**
		 * Null until handleResponse assigns the first decoded address.
		 */
		public SendCarAddress sendCarAddress;
		


	}

	private class MCResponsePackage extends BaseResponsePackage<CommonResponse> {

		@Override
		protected void handleResponse(CommonResponse outResponseObj,String outHttpResult) {
			 try {
				JSONObject object = new JSONObject(outHttpResult);
				 outResponseObj.setOk(object.getInt("Code") == 1);
				 outResponseObj.setMsg(object.getString("Msg"));
				 // getString returns the Data array as JSON text, which JsonUtil then decodes into
				 // the list.
				 String data = object.getString("Data");
				 List<SendCarAddress> sendCarAddress = JsonUtil.getInstance().fromJSON(new TypeToken<List<SendCarAddress>>(){}.getType(),data);
				 // Only the first address is kept; an empty list makes get(0) throw
				 // IndexOutOfBoundsException, which is not a JSONException and so is not caught
				 // below.
				 outResponseObj.sendCarAddress= sendCarAddress.get(0);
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
		return MCUrl.GETALLADDRESS;
	}

	@Override
	protected int getRequestType() {
		return RequestPackage.TYPE_POST;
	}
}
