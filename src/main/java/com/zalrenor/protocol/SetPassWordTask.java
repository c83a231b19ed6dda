/*
 * Posts a set-password request and reports only success and the server message, because
 * CommonResponse adds no data fields. request stores the Context before sending. The inner
 * package's login-failure handler shows the server's Msg as a long Toast through that field. In
 * the normal path, the handler sets ok from Code and then msg from Msg.
 */
package com.zalrenor.protocol;

import android.content.Context;
import android.widget.Toast;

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

/**
 * 设置密码
 *
 */
public class SetPassWordTask extends BaseHttpTask {

	private Context context;

	public CommonResponse request(Hashtable<String, Object> p, Context context) throws RxAppException {
		// Set first so the Context is in place before the reply is handled. handleLoginFailure
		// reads this field to build its Toast.
		this.context = context;
		Hashtable<String, Object> params = getCommonParams(context);
		params.putAll(p);
		BaseRequestPackage requestPackage = getPackage();
		requestPackage.setParams(params);
		ResponsePackage responsePackage = new MCResponsePackage();
		CommonResponse responseObj = new CommonResponse();
		McHttpClient.request(requestPackage, responsePackage, context);
		responsePackage.getResponseData(responseObj);
		return responseObj;
	}

	@Override
	protected String getURL() {
		return MCUrl.SETPASSWORD;
	}

	@Override
	protected int getRequestType() {
		return RequestPackage.TYPE_POST;
	}

	public static class CommonResponse extends HttpResponse {
		private static final long serialVersionUID = 3946402448890080750L;
	}

	private class MCResponsePackage extends BaseResponsePackage<CommonResponse> {

		@Override
		protected void handleResponse(CommonResponse responseObj, String jsonStr) {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				// Only Code 1 sets ok to true. If Code is missing, the JSONException skips Msg as
				// well.
				responseObj.setOk(jsonObj.getInt("Code") == 1);
				responseObj.setMsg(jsonObj.getString("Msg"));
				jsonObj.getString("Data");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void handleLoginFailure(CommonResponse outResponseObj, String jsonStr) {

			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				// If Msg is absent, JSONException is caught and no Toast appears.
				Toast.makeText(context, ""+jsonObj.getString("Msg"), Toast.LENGTH_LONG).show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
