/*
 * Fetches car prices with one POST and returns them in a new CommonResponse. The extra type
 * argument picks which McHttpClient overload sends the request. handleResponse reads Code, Msg and
 * Data. Unlike the list-based tasks, it parses Data directly as one CarPricesBean object.
 */
package com.zalrenor.protocol;

import android.content.Context;

import com.zalrenor.base.BaseRequestPackage;
import com.zalrenor.base.BaseResponsePackage;
import com.zalrenor.constants.MCUrl;
import com.zalrenor.http.McHttpClient;
import com.zalrenor.model.CarPricesBean;
import com.bellerel.framework.base.RxAppException;
import com.bellerel.framework.http.HttpResponse;
import com.bellerel.framework.http.RequestPackage;
import com.bellerel.framework.http.ResponsePackage;
import com.bellerel.framework.utils.JsonUtil;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCarPricesTask extends BaseHttpTask
{
	private Context context;
	
	public static class CommonResponse extends HttpResponse
	{
		private static final long serialVersionUID = 3946402448890080750L;
		
		public CarPricesBean pricesBean;
	}
	
	/**
	 * extramap values replace common parameters with the same key, and a null extramap throws
	 * NullPointerException.
	 */
	public CommonResponse request(Hashtable<String, Object> extramap, Context context, int type) throws RxAppException
    {
		this.context = context;
		Hashtable<String, Object> params = getCommonParams(context);
		params.putAll(extramap);
		BaseRequestPackage reqPkg = getPackage();
		ResponsePackage resPkg = new MCResponsePackage();
		CommonResponse response = new CommonResponse();

		reqPkg.setParams(params);
		// A type of 1 uses the overload without a context; any other value, such as 0 or 2, passes
		// the context.
		if (type == 1)
		{
			McHttpClient.request(reqPkg, resPkg);
		}
		else
		{
			McHttpClient.request(reqPkg, resPkg, context);
		}
		
		// Runs after either branch, so the response is filled from the package that was just sent.
		resPkg.getResponseData(response);
		return response;
    }
	
	@Override
	protected String getURL()
	{
		return MCUrl.GETCARPRICES;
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
				// Only Code 1 counts as success.
				outResponseObj.setOk(code == 1);
				outResponseObj.setMsg(jsonObject.getString("Msg"));
				
				String data = jsonObject.getString("Data");
				
				// Parsed as a single object with a class rather than a TypeToken, so no list and
				// no first-element step is involved.
				CarPricesBean outData = JsonUtil.getInstance().fromJSON(CarPricesBean.class, data);
				outResponseObj.pricesBean = outData;
			}
			catch (JSONException e)
			{
				// Only printed; ok or msg may already be set while pricesBean stays null.
				e.printStackTrace();
			}
		}
		
		/**
		 * Empty, so a login failure leaves the response as created.
		 */
		@Override
		protected void handleLoginFailure(CommonResponse outResponseObj, String response_data)
		{}
	}
}
