/*
 * Fetches the parking-and-car data around a location with one POST and returns the first record in
 * a new CommonResponse. request merges the common and caller parameters and puts them on the
 * request package. It calls the McHttpClient overload that takes no context, then has the inner
 * response package fill the response. handleResponse reads Code, Msg and Data, and Data is parsed
 * as a list of AroundParkCar.
 */
package com.zalrenor.protocol;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.zalrenor.base.BaseRequestPackage;
import com.zalrenor.base.BaseResponsePackage;
import com.zalrenor.constants.MCUrl;
import com.zalrenor.http.McHttpClient;
import com.zalrenor.model.AroundParkCar;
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

public class GetAroundParkCarTask extends BaseHttpTask
{
	public static class CommonResponse extends HttpResponse
	{
		private static final long serialVersionUID = 3946402448890080750L;
		
		
		/**
		 * First element of the Data array; null when the array is empty or parsing failed.
		 */
		public AroundParkCar aroundParkCar;
	}
	private Context context;
	
	public CommonResponse request(Hashtable<String, Object> extramap, Context context) throws RxAppException
    {
		this.context = context;
		Hashtable<String, Object> params = getCommonParams(context);
		// Keys from extramap overwrite same-named common parameters; passing null throws
		// NullPointerException.
		params.putAll(extramap);
		BaseRequestPackage reqPkg = getPackage();
		ResponsePackage resPkg = new MCResponsePackage();
		CommonResponse response = new CommonResponse();

		// Parameters must be set before the request is sent; creating the response objects first
		// does not affect them.
		reqPkg.setParams(params);
		// Unlike most tasks here, this uses the overload without a context argument.
		McHttpClient.request(reqPkg, resPkg);
		resPkg.getResponseData(response);
		return response;
    }
	
	@Override
	protected String getURL()
	{
		return MCUrl.GETAROUNDPARKCAR;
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
				// Code 1 means ok; every other value means not ok.
				outResponseObj.setOk(code == 1);
				outResponseObj.setMsg(jsonObject.getString("Msg"));
				
				String data = jsonObject.getString("Data");
				Type typeToken = new TypeToken<List<AroundParkCar>>()
				{}.getType();
				ArrayList<AroundParkCar> outData = (ArrayList<AroundParkCar>) JsonUtil.getInstance()
				        .fromJSON(typeToken, data);
				
				// With [a, b] only a is kept; a null or empty result leaves aroundParkCar null.
				if (outData != null && outData.size() > 0)
				{
					outResponseObj.aroundParkCar = outData.get(0);
				}
			}
			catch (JSONException e)
			{
				// Printed only; ok or msg may already be filled while aroundParkCar stays null.
				e.printStackTrace();
			}
		}
		
		/**
		 * Does nothing, so a login failure leaves the response untouched.
		 */
		@Override
		protected void handleLoginFailure(CommonResponse outResponseObj, String response_data)
		{}
	}
}
