/*
 * Posts a nearby-address search and turns the reply's Data array into Address objects. request
 * merges the common parameters with the caller's and sends them through McHttpClient. It then has
 * the response package fill a new CommonResponse. The handler sets ok from Code, then msg from
 * Msg, then the address list, so a missing key leaves the later fields unset.
 */
package com.zalrenor.protocol;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.zalrenor.base.BaseRequestPackage;
import com.zalrenor.base.BaseResponsePackage;
import com.zalrenor.constants.MCUrl;
import com.zalrenor.http.McHttpClient;
import com.zalrenor.model.Address;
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
 * 搜索附近地址
 *
 */
public class SearchNearAddressTask extends BaseHttpTask {

	private Context context;
	public CommonResponse request(Hashtable<String, Object> p, Context context) throws RxAppException {
		this.context = context;
		Hashtable<String, Object> params = getCommonParams(context);
		// Caller entries in p win over common entries with the same key.
		params.putAll(p);
		BaseRequestPackage requestPackage = getPackage();
		requestPackage.setParams(params);
		ResponsePackage responsePackage = new MCResponsePackage();
		CommonResponse responseObj = new CommonResponse();
		// Uses the McHttpClient.request overload that takes no Context, unlike most tasks here.
		McHttpClient.request(requestPackage, responsePackage);
		responsePackage.getResponseData(responseObj);
		return responseObj;
	}

	@Override
	protected String getURL() {
		return MCUrl.SEARCHNEARADDRESS;
	}

	@Override
	protected int getRequestType() {
		return RequestPackage.TYPE_POST;
	}
	
	public static class CommonResponse extends HttpResponse {
		private static final long serialVersionUID = 3946402448890080750L;
		public ArrayList<Address> address;
	}

	private class MCResponsePackage extends BaseResponsePackage<CommonResponse> {

		@Override
		protected void handleResponse(CommonResponse responseObj, String jsonStr) {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				// Code 1 gives ok true; any other integer, such as 0, gives ok false.
				responseObj.setOk(jsonObj.getInt("Code") == 1);
				responseObj.setMsg(jsonObj.getString("Msg"));
				String str=jsonObj.getString("Data");
				// The TypeToken carries the List<Address> element type past erasure. The result is
				// assigned straight to an ArrayList<Address>.
				ArrayList<Address> address = JsonUtil.getInstance().fromJSON(new TypeToken<List<Address>>(){}.getType(),str);
				responseObj.address=address;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		@Override
		protected void handleLoginFailure(CommonResponse outResponseObj,String jsonStr) {
		}
	}
	
}
