/*
 * Posts a captcha request to MCUrl.CAPTCHA and returns the parsed reply. request lays the caller's
 * parameters over the common ones, sends them through McHttpClient, and hands an empty
 * CommonResponse to the response package. MCResponsePackage reads Code, Msg and Data from the JSON
 * reply and keeps the first User of the Data list.
 */
package com.zalrenor.protocol;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.zalrenor.base.BaseRequestPackage;
import com.zalrenor.base.BaseResponsePackage;
import com.zalrenor.constants.MCUrl;
import com.zalrenor.http.McHttpClient;
import com.zalrenor.model.User;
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
 * 获取验证码
 */
public class CaptchaTask extends BaseHttpTask {

	private Context context;

	public CommonResponse request(Hashtable<String, Object> reqParams, Context ctx) throws RxAppException {
		this.context = ctx;
		Hashtable<String, Object> params = getCommonParams(ctx);
		// Caller keys are copied after the common ones, so a caller value replaces a common value
		// under the same key; Hashtable takes no null keys or values, so a null here throws
		// NullPointerException.
		params.putAll(reqParams);
		BaseRequestPackage requestPackage = getPackage();
		requestPackage.setParams(params);
		ResponsePackage<CommonResponse> responsePackage = new MCResponsePackage();
		CommonResponse responseObj = new CommonResponse();
		McHttpClient.request(requestPackage, responsePackage);
		responsePackage.getResponseData(responseObj);
		return responseObj;

	}

	public static class CommonResponse extends HttpResponse {
		private static final long serialVersionUID = 3946402448890080750L;
		
		public User user;

	}

	private class MCResponsePackage extends BaseResponsePackage<CommonResponse> {

		@Override
		protected void handleResponse(CommonResponse outResponseObj,String outHttpResult) {
			 try {
				JSONObject object = new JSONObject(outHttpResult);
				// Ok and Msg are set before Data is read, so they survive a later Data failure;
				// Code 1 gives ok true, any other value such as 0 gives false.
				outResponseObj.setOk(object.getInt("Code")==1);
				outResponseObj.setMsg(object.getString("Msg"));
				String result = object.getString("Data");
				 ArrayList<User> users = JsonUtil.getInstance().fromJSON(new TypeToken<List<User>>(){}.getType(), result);
				 // An empty Data list makes get(0) throw IndexOutOfBoundsException, which the
				 // JSONException catch below does not stop.
				 outResponseObj.user=users.get(0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void handleLoginFailure(CommonResponse outResponseObj,String outHttpResult) {

		}

	}

	@Override
	protected String getURL() {
		return MCUrl.CAPTCHA;
	}

	@Override
	protected int getRequestType() {
		return RequestPackage.TYPE_POST;
	}
}
