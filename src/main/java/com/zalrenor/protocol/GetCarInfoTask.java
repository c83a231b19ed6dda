/*
 * Fetches one car's information with one POST and returns it in a new CommonResponse. request
 * merges the shared parameters with the caller's map and sets them on the request package. It
 * sends the package through the McHttpClient overload without a context, then fills the response
 * from the inner response package. handleResponse reads Code, Msg and Data, and parses Data as a
 * list of Car, keeping only its first entry.
 */
package com.zalrenor.protocol;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.zalrenor.base.BaseRequestPackage;
import com.zalrenor.base.BaseResponsePackage;
import com.zalrenor.constants.MCUrl;
import com.zalrenor.http.McHttpClient;
import com.zalrenor.model.Car;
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

public class GetCarInfoTask extends BaseHttpTask
{
	public static class CommonResponse extends HttpResponse
	{
		private static final long serialVersionUID = 3946402448890080750L;
		
		/**
		 * First Car in the Data array, or null when the array is empty or unparsed.
		 */
		public Car car;
	}
	private Context context;
	
	public CommonResponse request(Hashtable<String, Object> extramap, Context context) throws RxAppException
    {
		this.context = context;
		Hashtable<String, Object> params = getCommonParams(context);
		// Caller keys override common parameters of the same name; a null extramap throws
		// NullPointerException.
		params.putAll(extramap);
		BaseRequestPackage reqPkg = getPackage();
		ResponsePackage resPkg = new MCResponsePackage();
		CommonResponse response = new CommonResponse();
		
		// Must precede the request, since the package is sent with whatever parameters it holds
		// then.
		reqPkg.setParams(params);
		// Context-free overload, as in GetAroundParkCarTask.
		McHttpClient.request(reqPkg, resPkg);
		resPkg.getResponseData(response);
		return response;
    }
	
	@Override
	protected String getURL()
	{
		return MCUrl.GETCARINFO;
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
				// Code 1 gives ok true; any other value gives false.
				outResponseObj.setOk(code == 1);
				outResponseObj.setMsg(jsonObject.getString("Msg"));
				
				String data = jsonObject.getString("Data");
				Type typeToken = new TypeToken<List<Car>>()
				{}.getType();
				ArrayList<Car> outData = (ArrayList<Car>) JsonUtil.getInstance().fromJSON(typeToken, data);
				
				// Both null and empty results are skipped; for [a, b] only a is stored.
				if (outData != null && outData.size() > 0)
				{
					outResponseObj.car = outData.get(0);
				}
			}
			catch (JSONException e)
			{
				// Printed only; earlier fields stay set and car stays null.
				e.printStackTrace();
			}
		}
		
		/**
		 * Does nothing, so the response is unchanged when login fails.
		 */
		@Override
		protected void handleLoginFailure(CommonResponse outResponseObj, String response_data)
		{}
	}
}
