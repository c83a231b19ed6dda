/*
 * Posts a login request to the MCUrl.SinaLogin endpoint and maps the reply's Data to a single
 * Three object. request stores the Context first, because the inner package's login-failure
 * handler uses it to show the server's Msg in a long Toast. On a normal reply, the handler sets ok
 * from Code, then msg from Msg, then threeLogin. A missing key stops at that step.
 */
package com.zalrenor.protocol;

import android.content.Context;
import android.widget.Toast;

import com.zalrenor.base.BaseRequestPackage;
import com.zalrenor.base.BaseResponsePackage;
import com.zalrenor.constants.MCUrl;
import com.zalrenor.http.McHttpClient;
import com.zalrenor.model.Three;
import com.bellerel.framework.base.RxAppException;
import com.bellerel.framework.http.HttpResponse;
import com.bellerel.framework.http.RequestPackage;
import com.bellerel.framework.http.ResponsePackage;
import com.bellerel.framework.utils.JsonUtil;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新浪三方登陆
 *
 */
public class SinaThreeLoginTask extends BaseHttpTask {

	private Context context;

	public CommonResponse request(Hashtable<String, Object> p, Context context) throws RxAppException {
		// Assigned before the request is sent so the Toast in handleLoginFailure has a Context to
		// use.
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
		return MCUrl.SinaLogin;
	}

	@Override
	protected int getRequestType() {
		return RequestPackage.TYPE_POST;
	}

	public static class CommonResponse extends HttpResponse {
		private static final long serialVersionUID = 3946402448890080750L;
		public Three threeLogin;
	}

	private class MCResponsePackage extends BaseResponsePackage<CommonResponse> {

		@Override
		protected void handleResponse(CommonResponse responseObj, String jsonStr) {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				// A Code of 1 means success; for example, 0 leaves ok false.
				responseObj.setOk(jsonObj.getInt("Code") == 1);
				responseObj.setMsg(jsonObj.getString("Msg"));
				String str = jsonObj.getString("Data");
				// Parsed by class rather than TypeToken, so Data is read as one object, not as a
				// list.
				Three three = JsonUtil.getInstance().fromJSON(Three.class,str);
				responseObj.threeLogin = three;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void handleLoginFailure(CommonResponse outResponseObj, String jsonStr) {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				// A missing Msg is caught as JSONException, and then no Toast is shown.
				Toast.makeText(context, ""+jsonObj.getString("Msg"), Toast.LENGTH_LONG).show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
