/*
 * Fetches a car's door status with one POST and returns the first status record in a new
 * CommonResponse. request merges the common parameters with the caller's extras and puts them on
 * the request package. It sends that package through McHttpClient with the context, then fills the
 * response from the inner response package. handleResponse sets ok from Code and msg from Msg, and
 * parses Data as a list of CarDoorStatus.
 */
package com.zalrenor.protocol;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.zalrenor.base.BaseRequestPackage;
import com.zalrenor.base.BaseResponsePackage;
import com.zalrenor.constants.MCUrl;
import com.zalrenor.http.McHttpClient;
import com.zalrenor.model.CarDoorStatus;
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

public class GetCarStatusTask extends BaseHttpTask
{
	private Context context;
	
	public static class CommonResponse extends HttpResponse
	{
		private static final long serialVersionUID = 3946402448890080750L;
		
		/**
		 * First status from the Data array; null if the array is empty or parsing failed.
		 */
		public CarDoorStatus carStatus;
	}
	
	public CommonResponse request(Hashtable<String, Object> extramap, Context context) throws RxAppException
    {
		this.context = context;
		Hashtable<String, Object> params = getCommonParams(context);
		// Keys in extramap overwrite same-named common parameters; a null extramap throws
		// NullPointerException.
		params.putAll(extramap);
		BaseRequestPackage reqPkg = getPackage();
		ResponsePackage resPkg = new MCResponsePackage();
		CommonResponse response = new CommonResponse();
		
		// Set before sending; the earlier creation of the response objects does not depend on the
		// parameters.
		reqPkg.setParams(params);
		// Context-taking overload; getResponseData then reads this same resPkg.
		McHttpClient.request(reqPkg, resPkg, context);
		resPkg.getResponseData(response);
		return response;
    }
	
	@Override
	protected String getURL()
	{
		return MCUrl.GETCARDOORSTATUS;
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
				// Code 1 is the only success value; Code 0, for example, gives ok false.
				outResponseObj.setOk(code == 1);
				outResponseObj.setMsg(jsonObject.getString("Msg"));
				
				String data = jsonObject.getString("Data");
				Type typeToken = new TypeToken<List<CarDoorStatus>>()
				{}.getType();
				
				ArrayList<CarDoorStatus> outData = (ArrayList<CarDoorStatus>) JsonUtil.getInstance()
				        .fromJSON(typeToken, data);
				// A null or empty list leaves carStatus null; for [a, b] only a is kept.
				if (outData != null && outData.size() > 0)
				{
					outResponseObj.carStatus = outData.get(0);
				}
			}
			catch (JSONException e)
			{
				// Printed only, so fields set before the failing key remain and carStatus stays
				// null.
				e.printStackTrace();
			}
		}
		
		/**
		 * No-op, leaving the response untouched on a login failure.
		 */
		@Override
		protected void handleLoginFailure(CommonResponse outResponseObj, String response_data)
		{}
	}
}
