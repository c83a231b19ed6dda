/*
 * Fetches recommended hourly rental prices with a POST to MCUrl.GETHOURSPRICES. request merges
 * common and caller parameters, sends them through McHttpClient without passing the context, and
 * lets MCResponsePackage fill a new CommonResponse. The reply's Data field is parsed as a JSON
 * array of RecentPrice entries, and the list is kept only when it holds at least one entry.
 */
package com.zalrenor.protocol;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.zalrenor.base.BaseRequestPackage;
import com.zalrenor.base.BaseResponsePackage;
import com.zalrenor.constants.MCUrl;
import com.zalrenor.http.McHttpClient;
import com.zalrenor.model.RecentPrice;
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
 * 推荐时租车接口
 * @ClassName: GetHoursPricesTask 
 */
public class GetHoursPricesTask extends BaseHttpTask
{
	private Context mCtx;
	
	public CommonResponse request(Hashtable<String, Object> args,Context ctx) throws RxAppException
	{
		mCtx = ctx;
		Hashtable<String, Object> commonArgs = this.getCommonParams(ctx);
		// Caller arguments overwrite common parameters that share a key.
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
		return MCUrl.GETHOURSPRICES;
	}

	@Override
	protected int getRequestType()
	{
		return RequestPackage.TYPE_POST;
	}
	
	public static class CommonResponse extends HttpResponse
	{
		private static final long serialVersionUID = 3946402448890080750L;
		public ArrayList<RecentPrice> recentPrices;
	}

	private class MCResponsePackage extends BaseResponsePackage<CommonResponse>
	{
		@Override
		protected void handleResponse(CommonResponse out, String json)
		{
			try
			{
				JSONObject jsonObject = new JSONObject(json);
				
				// A Code of 1 marks success; every other value marks failure.
				out.setOk(jsonObject.getInt("Code") == 1);
				out.setMsg(jsonObject.getString("Msg"));
				String data = jsonObject.getString("Data");
				// The anonymous TypeToken subclass keeps the full generic type List<RecentPrice>
				// at runtime, so each array element is built as a RecentPrice rather than a
				// generic map.
				ArrayList<RecentPrice> list = (ArrayList<RecentPrice>) JsonUtil.getInstance().fromJSON(new TypeToken<List<RecentPrice>>()
                {
                }.getType(), data);
				// An empty Data array leaves recentPrices null rather than an empty list; an array
				// of three prices stores all three.
				if(list.size()>0)
				{
					out.recentPrices= list;
				}
				
			} catch (JSONException e)
			{
				// A JSON error is printed and swallowed, so the caller sees whatever ok and msg
				// were set before it.
				e.printStackTrace();
			}
		}

		@Override
		protected void handleLoginFailure(CommonResponse outResponseObj, String jsonStr)
		{
			
		}

	}
}
