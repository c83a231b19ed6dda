/*
 * Requests a captcha with one POST and reports only whether the server accepted the request.
 * request merges the shared parameters with the caller's map, sends the request package with the
 * context through McHttpClient, and then fills a new CommonResponse from the inner response
 * package. handleResponse reads just the Code and Msg fields of the reply. Its Data field is not
 * read.
 */
package com.zalrenor.protocol;

import android.content.Context;

import com.zalrenor.base.BaseRequestPackage;
import com.zalrenor.base.BaseResponsePackage;
import com.zalrenor.constants.MCUrl;
import com.zalrenor.http.McHttpClient;
import com.bellerel.framework.base.RxAppException;
import com.bellerel.framework.http.HttpResponse;
import com.bellerel.framework.http.RequestPackage;
import com.bellerel.framework.http.ResponsePackage;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCaptchaTask extends BaseHttpTask
{
	public static class CommonResponse extends HttpResponse
	{
		private static final long serialVersionUID = 3946402448890080750L;
		
		public String num;
	}
	private Context context;
	
	public CommonResponse request(Hashtable<String, Object> extramap, Context context) throws RxAppException
    {
		this.context = context;
		Hashtable<String, Object> params = getCommonParams(context);
		// Same-named keys in extramap override the common ones; a null map throws
		// NullPointerException.
		params.putAll(extramap);
		BaseRequestPackage reqPkg = getPackage();
		reqPkg.setParams(params);
		ResponsePackage resPkg = new MCResponsePackage();
		CommonResponse response = new CommonResponse();

		// The context-taking overload is used, and getResponseData follows so it reads the package
		// this call used.
		McHttpClient.request(reqPkg, resPkg, context);
		resPkg.getResponseData(response);
		return response;
    }
	
	@Override
	protected String getURL()
	{
		return MCUrl.GETCAPTCHA;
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
				// Exactly 1 is success; a Code such as 0 or 2 sets ok to false.
				outResponseObj.setOk(code == 1);
				outResponseObj.setMsg(jsonObject.getString("Msg"));
			}
			catch (JSONException e)
			{
				// If Msg is missing, ok has already been set but msg has not; the error is only
				// printed.
				e.printStackTrace();
			}
		}
		
		/**
		 * No-op, leaving the response as created when login fails.
		 */
		@Override
		protected void handleLoginFailure(CommonResponse outResponseObj, String response_data)
		{}
	}
}
