/*
 * Fetches the car check items with one POST and returns them as a list in a new CommonResponse.
 * request merges the common parameters with the caller's extras and sends the request package
 * through McHttpClient with the context. It then fills the response from the inner response
 * package. handleResponse sets ok from Code and msg from Msg, and parses Data as a list of
 * CarCheckItems.
 */
package com.zalrenor.protocol;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.zalrenor.base.BaseRequestPackage;
import com.zalrenor.base.BaseResponsePackage;
import com.zalrenor.constants.MCUrl;
import com.zalrenor.http.McHttpClient;
import com.zalrenor.model.CarCheckItems;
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

public class GetCarCheckItemsTask extends BaseHttpTask
{
	private Context context;
	
	public static class CommonResponse extends HttpResponse
	{
		private static final long serialVersionUID = 3946402448890080750L;
		
		/**
		 * The full parsed list from Data; null if parsing stops earlier.
		 */
		public ArrayList<CarCheckItems> carCheckItems;
	}
	
	public CommonResponse request(Hashtable<String, Object> extramap, Context context) throws RxAppException
    {
		this.context = context;
		Hashtable<String, Object> params = getCommonParams(context);
		// Hashtable.putAll lets extramap values replace common parameters with equal keys; a null
		// extramap throws NullPointerException.
		params.putAll(extramap);
		BaseRequestPackage reqPkg = getPackage();
		reqPkg.setParams(params);
		ResponsePackage resPkg = new MCResponsePackage();
		CommonResponse response = new CommonResponse();

		// Uses the overload with context; the response is filled only after this call, from the
		// same resPkg.
		McHttpClient.request(reqPkg, resPkg, context);
		resPkg.getResponseData(response);
		return response;
    }
	
	@Override
	protected String getURL()
	{
		return MCUrl.GETCARCHECKITEMS;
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
				// ok is true only for Code 1, for example false for Code 0.
				outResponseObj.setOk(code == 1);
				outResponseObj.setMsg(jsonObject.getString("Msg"));
				
				String data = jsonObject.getString("Data");
				Type typeToken = new TypeToken<List<CarCheckItems>>()
				{}.getType();
				
				ArrayList<CarCheckItems> outData = (ArrayList<CarCheckItems>) JsonUtil.getInstance()
				        .fromJSON(typeToken, data);
				outResponseObj.carCheckItems = outData;
			}
			catch (JSONException e)
			{
				// Only printed; whatever fields were set before the failing key stay set and
				// carCheckItems stays null.
				e.printStackTrace();
			}
		}
		
		/**
		 * Empty, so nothing in the response changes on a login failure.
		 */
		@Override
		protected void handleLoginFailure(CommonResponse outResponseObj, String response_data)
		{}
	}
}
