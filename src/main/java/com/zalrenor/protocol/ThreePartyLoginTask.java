/*
 * Posts a login request to the MCUrl.LOGIN endpoint and keeps the first User from the reply's Data
 * array. request stores the Context before sending, because the inner package's login-failure
 * handler shows the server's Msg as a long Toast. On a normal reply, the handler sets ok and msg
 * first and fills user only if the parsed list has an entry.
 */
package com.zalrenor.protocol;

import android.content.Context;
import android.widget.Toast;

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
 * 三方登陆
 *
 */
public class ThreePartyLoginTask extends BaseHttpTask {

	private Context context;

	public CommonResponse request(Hashtable<String, Object> p, Context context) throws RxAppException {
		// Must be set before the reply is handled, since handleLoginFailure reads this field for
		// the Toast.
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
		return MCUrl.LOGIN;
	}

	@Override
	protected int getRequestType() {
		return RequestPackage.TYPE_POST;
	}

	public static class CommonResponse extends HttpResponse {
		private static final long serialVersionUID = 3946402448890080750L;
		public User user;
	}

	private class MCResponsePackage extends BaseResponsePackage<CommonResponse> {

		@Override
		protected void handleResponse(CommonResponse responseObj, String jsonStr) {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				// Only Code 1 counts as success; for example, Code 0 gives ok false.
				responseObj.setOk(jsonObj.getInt("Code") == 1);
				responseObj.setMsg(jsonObj.getString("Msg"));
				String str = jsonObj.getString("Data");
				// The TypeToken keeps the List<User> element type through erasure.
				ArrayList<User> user = JsonUtil.getInstance().fromJSON(new TypeToken<List<User>>(){}.getType(),str);
				// A null or empty list leaves user null, so a Data of [] still returns ok and msg.
				// With two users in Data, only the first is kept.
				if(user!=null && !user.isEmpty()){
					responseObj.user=user.get(0);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void handleLoginFailure(CommonResponse outResponseObj, String jsonStr) {
			
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				// If Msg is missing, the JSONException is caught and nothing is shown.
				Toast.makeText(context, ""+jsonObj.getString("Msg"), Toast.LENGTH_LONG).show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
