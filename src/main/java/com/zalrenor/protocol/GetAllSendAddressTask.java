/*
 * Fetches the list of send addresses with one POST and returns it in a new CommonResponse. request
 * merges the shared parameters with the caller's extras and sends the request package through
 * McHttpClient, passing the context. It then has the inner response package fill the response.
 * That package's handleResponse sets ok from Code and msg from Msg, then parses Data as a list of
 * SendAddress into sendAddresses.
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAllSendAddressTask extends BaseHttpTask
{
	private Context context;
	
	public static class CommonResponse extends HttpResponse
	{
		private static final long serialVersionUID = 3946402448890080750L;
		
		/**
		 * The whole parsed Data list, kept as is; it stays null if parsing ends before Data.
		 */
		public ArrayList<SendAddress> sendAddresses;
	}
	
	public CommonResponse request(Hashtable<String, Object> extramap, Context context) throws RxAppException
    {
		this.context = context;
		Hashtable<String, Object> params = getCommonParams(context);
		// Entries in extramap replace common parameters that share a key; a null extramap throws
		// NullPointerException.
		params.putAll(extramap);
		BaseRequestPackage reqPkg = getPackage();
		reqPkg.setParams(params);
		ResponsePackage resPkg = new MCResponsePackage();
		CommonResponse response = new CommonResponse();

		// This overload also takes the context; getResponseData must run afterwards so it reads
		// the package this call used.
		McHttpClient.request(reqPkg, resPkg, context);
		resPkg.getResponseData(response);
		return response;
    }
	
	@Override
	protected String getURL()
	{
		return MCUrl.GETALLSENDADDRESS;
	}
	
	@Override
	protected int getRequestType()
	{
		return RequestPackage.TYPE_POST;
	}
	
	private class MCResponsePackage extends BaseResponsePackage<CommonResponse>
	{
		@Override
		protected void handleResponse(CommonResponse outResponseObj, String response_data)
		{
			try
			{
				JSONObject jsonObject = new JSONObject(response_data);
				int code = jsonObject.getInt("Code");
				// Only Code 1 is success; for example Code 0 gives ok false.
				outResponseObj.setOk(code == 1);
				outResponseObj.setMsg(jsonObject.getString("Msg"));
				
				String data = jsonObject.getString("Data");
				Type typeToken = new TypeToken<List<SendAddress>>()
				{}.getType();
				
				ArrayList<SendAddress> outData = (ArrayList<SendAddress>) JsonUtil.getInstance()
				        .fromJSON(typeToken, data);
				outResponseObj.sendAddresses = outData;
			}
			catch (JSONException e)
			{
				// The exception is only printed; fields set before the bad key remain, and
				// sendAddresses stays null.
				e.printStackTrace();
			}
		}
		
		/**
		 * Intentionally inert: on login failure the response keeps whatever it held when created.
		 */
		@Override
		protected void handleLoginFailure(CommonResponse outResponseObj, String response_data)
		{}
	}
}
