/*
 * Fetches the app configuration with a POST to MCUrl.CONFIG. request merges the shared parameters
 * from getCommonParams with the caller's arguments, attaches them to the package from getPackage
 * and sends it through McHttpClient. The private MCResponsePackage then fills a fresh
 * CommonResponse from the reply, whose Code, Msg and Data fields become the ok flag, the message
 * and a Config object.
 */
package com.zalrenor.protocol;

import android.content.Context;

import com.zalrenor.base.BaseRequestPackage;
import com.zalrenor.base.BaseResponsePackage;
import com.zalrenor.constants.MCUrl;
import com.zalrenor.http.McHttpClient;
import com.zalrenor.model.Config;
import com.bellerel.framework.base.RxAppException;
import com.bellerel.framework.http.HttpResponse;
import com.bellerel.framework.http.RequestPackage;
import com.bellerel.framework.http.ResponsePackage;
import com.bellerel.framework.utils.JsonUtil;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取配置信息接口
 * @ClassName: GetConfigTask 
 */
public class GetConfigTask extends BaseHttpTask
{
	private Context mCtx;
	
	public CommonResponse request(Hashtable<String, Object> args,Context ctx) throws RxAppException
	{
		mCtx = ctx;
		Hashtable<String, Object> commonArgs = this.getCommonParams(ctx);
		// Caller arguments go in after the common ones, so a caller key with the same name
		// replaces the common value; as a Hashtable, the map rejects null keys and values.
		commonArgs.putAll(args);

		BaseRequestPackage requestPackage = getPackage();
		ResponsePackage responePackage = new MCResponsePackage();
		CommonResponse responseObject = new CommonResponse();
		requestPackage.setParams(commonArgs);
		McHttpClient.request(requestPackage, responePackage,ctx);
		responePackage.getResponseData(responseObject);

		return responseObject;
	}

	@Override
	protected String getURL()
	{
		return MCUrl.CONFIG;
	}

	@Override
	protected int getRequestType()
	{
		return RequestPackage.TYPE_POST;
	}
	
	public static class CommonResponse extends HttpResponse
	{
		private static final long serialVersionUID = 3946402448890080750L;
		public Config configs;
	}

	private class MCResponsePackage extends BaseResponsePackage<CommonResponse>
	{
		@Override
		protected void handleResponse(CommonResponse out, String json)
		{
			try
			{
				JSONObject jsonObject = new JSONObject(json);
				
				// Only a Code of exactly 1 counts as success, so 0 and 2 both leave ok false.
				out.setOk(jsonObject.getInt("Code") == 1);
				out.setMsg(jsonObject.getString("Msg"));
				String data = jsonObject.getString("Data");
				Config list = JsonUtil.getInstance().fromJSON(Config.class, data);
				out.configs=list;
			} catch (JSONException e)
			{
				// A parse error is only printed: fields set before it keep their values, later
				// ones keep their defaults, and the caller still gets the response object.
				e.printStackTrace();
			}
		}

		@Override
		protected void handleLoginFailure(CommonResponse outResponseObj, String jsonStr)
		{
			
		}

	}
}
