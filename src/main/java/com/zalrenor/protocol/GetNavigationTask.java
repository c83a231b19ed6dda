/*
 * Fetches the home-page navigation data with a POST to MCUrl.GETNAVIGATION. request merges common
 * and caller parameters, sends them through McHttpClient without a context, and reads the reply
 * into a new CommonResponse through MCResponsePackage. The reply's Code, Msg and Data fields
 * become the ok flag, the message and a single Navigation object.
 */
package com.zalrenor.protocol;

import android.content.Context;

import com.zalrenor.base.BaseRequestPackage;
import com.zalrenor.base.BaseResponsePackage;
import com.zalrenor.constants.MCUrl;
import com.zalrenor.http.McHttpClient;
import com.zalrenor.model.Navigation;
import com.bellerel.framework.base.RxAppException;
import com.bellerel.framework.http.HttpResponse;
import com.bellerel.framework.http.RequestPackage;
import com.bellerel.framework.http.ResponsePackage;
import com.bellerel.framework.utils.JsonUtil;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页导航
 * @ClassName: GetNavigationTask 
 */
public class GetNavigationTask extends BaseHttpTask
{
	private Context mCtx;

	public CommonResponse request(Hashtable<String, Object> args, Context ctx) throws RxAppException
	{
		mCtx = ctx;
		Hashtable<String, Object> commonArgs = this.getCommonParams(ctx);
		// Caller values replace common values with the same key; Hashtable forbids null keys and
		// values.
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
		return MCUrl.GETNAVIGATION;
	}

	@Override
	protected int getRequestType()
	{
		return RequestPackage.TYPE_POST;
	}

	public static class CommonResponse extends HttpResponse
	{
		private static final long serialVersionUID = 3946402448890080750L;
		public Navigation navigation;
	}

	private class MCResponsePackage extends BaseResponsePackage<CommonResponse>
	{
		@Override
		protected void handleResponse(CommonResponse out, String json)
		{
			try
			{
				JSONObject jsonObject = new JSONObject(json);

				// Success is Code equal to 1 and nothing else.
				out.setOk(jsonObject.getInt("Code") == 1);
				out.setMsg(jsonObject.getString("Msg"));
				String data = jsonObject.getString("Data");
				// Data is expected to hold one JSON object, parsed directly into Navigation.
				Navigation navigation = JsonUtil.getInstance().fromJSON(Navigation.class, data);
				out.navigation = navigation;
			} catch (JSONException e)
			{
				// A JSON error is printed only; navigation then keeps its default of null and ok
				// and msg keep whatever was set earlier.
				e.printStackTrace();
			}
		}

		@Override
		protected void handleLoginFailure(CommonResponse outResponseObj, String jsonStr)
		{

		}

	}
}
