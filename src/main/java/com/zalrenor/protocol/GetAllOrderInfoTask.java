/*
 * Fetches the user's order summary with one POST and returns it in a new CommonResponse. request
 * merges the common parameters with the caller's map, sends the request package through
 * McHttpClient with the context, and then fills the response from the inner response package.
 * handleResponse reads Code, Msg and Data. Data is parsed as a list of MyAllOrders, and only its
 * first entry is kept.
 */
package com.zalrenor.protocol;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.zalrenor.base.BaseRequestPackage;
import com.zalrenor.base.BaseResponsePackage;
import com.zalrenor.constants.MCUrl;
import com.zalrenor.http.McHttpClient;
import com.zalrenor.model.MyAllOrders;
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

public class GetAllOrderInfoTask extends BaseHttpTask
{
	private Context context;
	
	public static class CommonResponse extends HttpResponse
	{
		private static final long serialVersionUID = 3946402448890080750L;
		
		/**
		 * Holds the first entry of the Data array, or stays null when that array is empty, null or
		 * never parsed.
		 */
		public MyAllOrders myAllOrders;
	}
	
	public CommonResponse request(Hashtable<String, Object> extramap, Context context) throws RxAppException
    {
		this.context = context;
		Hashtable<String, Object> params = getCommonParams(context);
		// Caller-supplied keys win over common parameters with the same name; a null extramap
		// throws NullPointerException.
		params.putAll(extramap);
		BaseRequestPackage reqPkg = getPackage();
		reqPkg.setParams(params);
		ResponsePackage resPkg = new MCResponsePackage();
		CommonResponse response = new CommonResponse();

		// The context-taking overload is used here; the response is read from resPkg only after
		// this returns.
		McHttpClient.request(reqPkg, resPkg, context);
		resPkg.getResponseData(response);
		return response;
    }
	
	@Override
	protected String getURL()
	{
		return MCUrl.GETALLORDER;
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
				// Success means Code equals 1 exactly; any other integer sets ok to false.
				outResponseObj.setOk(code == 1);
				outResponseObj.setMsg(jsonObject.getString("Msg"));
				
				String data = jsonObject.getString("Data");
				Type typeToken = new TypeToken<List<MyAllOrders>>()
				{}.getType();
				
				ArrayList<MyAllOrders> outData = (ArrayList<MyAllOrders>) JsonUtil.getInstance()
				        .fromJSON(typeToken, data);
				// Guards against both a null result and an empty list; for [a, b] only a is stored
				// and b is dropped.
				if (outData != null && outData.size() > 0)
				{
					outResponseObj.myAllOrders = outData.get(0);
				}
			}
			catch (JSONException e)
			{
				// A missing or malformed key ends parsing here; ok or msg may already be set while
				// myAllOrders stays null.
				e.printStackTrace();
			}
		}
		
		/**
		 * Left empty, so a login failure writes nothing into the response.
		 */
		@Override
		protected void handleLoginFailure(CommonResponse outResponseObj, String response_data)
		{}
	}
}
