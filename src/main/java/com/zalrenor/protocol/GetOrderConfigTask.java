/*
 * Fetches order configuration with a POST to MCUrl.GETORDERCONFIG. request merges the common
 * parameters with the caller's, sends them through McHttpClient without a context, and has
 * MCResponsePackage read the reply into a new CommonResponse. The reply's Data field is parsed as
 * an array of OrderConfig entries, of which only the first becomes the orderConfig result.
 */
package com.zalrenor.protocol;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.zalrenor.base.BaseRequestPackage;
import com.zalrenor.base.BaseResponsePackage;
import com.zalrenor.constants.MCUrl;
import com.zalrenor.http.McHttpClient;
import com.zalrenor.model.OrderConfig;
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
 * 获取订单配置接口
 * @ClassName: GetOrderConfigTask 
 */
public class GetOrderConfigTask extends BaseHttpTask
{
	private Context mCtx;
	
	public CommonResponse request(Hashtable<String, Object> args,Context ctx) throws RxAppException
	{
		mCtx = ctx;
		Hashtable<String, Object> commonArgs = this.getCommonParams(ctx);
		// A caller key that matches a common key overrides its value.
		commonArgs.putAll(args);

		BaseRequestPackage requestPackage = getPackage();
		ResponsePackage responePackage = new MCResponsePackage();
		CommonResponse responseObject = new CommonResponse();
		requestPackage.setParams(commonArgs);
		McHttpClient.request(requestPackage, responePackage);
		responePackage.getResponseData(responseObject);

		return responseObject;
	}

	@Override
	protected String getURL()
	{
		return MCUrl.GETORDERCONFIG;
	}

	@Override
	protected int getRequestType()
	{
		return RequestPackage.TYPE_POST;
	}
	
	public static class CommonResponse extends HttpResponse
	{
		private static final long serialVersionUID = 3946402448890080750L;
		public OrderConfig orderConfig;
	}

	private class MCResponsePackage extends BaseResponsePackage<CommonResponse>
	{
		@Override
		protected void handleResponse(CommonResponse out, String json)
		{
			try
			{
				JSONObject jsonObject = new JSONObject(json);
				
				// Only Code 1 means success.
				out.setOk(jsonObject.getInt("Code") == 1);
				out.setMsg(jsonObject.getString("Msg"));
				String data = jsonObject.getString("Data");
				// The TypeToken subclass keeps the generic type List<OrderConfig> so elements
				// parse as OrderConfig objects.
				ArrayList<OrderConfig> list = (ArrayList<OrderConfig>) JsonUtil.getInstance().fromJSON(new TypeToken<List<OrderConfig>>()
                {
                }.getType(), data);
				// An empty array leaves orderConfig null; for an array of two configs only the
				// first is stored.
				if(list.size()>0)
				{
					out.orderConfig=list.get(0);
				}
				
			} catch (JSONException e)
			{
				// The exception is printed and dropped, so the returned response may hold only ok
				// and msg.
				e.printStackTrace();
			}
		}

		@Override
		protected void handleLoginFailure(CommonResponse outResponseObj, String jsonStr)
		{
			
		}

	}
}
