/*
 * Posts a new rental order and maps the reply's Data to a single ResultOrder. Besides the ok flag,
 * the handler also keeps the raw Code, so callers can tell failure codes apart. request merges the
 * common and caller parameters, sends them with the Context, and then has the package fill a new
 * CommonResponse.
 */
package com.zalrenor.protocol;

import android.content.Context;

import com.zalrenor.base.BaseRequestPackage;
import com.zalrenor.base.BaseResponsePackage;
import com.zalrenor.constants.MCUrl;
import com.zalrenor.http.McHttpClient;
import com.zalrenor.model.ResultOrder;
import com.bellerel.framework.base.RxAppException;
import com.bellerel.framework.http.HttpResponse;
import com.bellerel.framework.http.RequestPackage;
import com.bellerel.framework.http.ResponsePackage;
import com.bellerel.framework.utils.JsonUtil;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交当前订单
 *
 */
public class SubmitOrderTask extends BaseHttpTask {

	private Context context;

	public CommonResponse request(Hashtable<String, Object> p, Context context) throws RxAppException {
		this.context = context;
		Hashtable<String, Object> params = getCommonParams(context);
		// Keys in p override common keys with the same name.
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
		return MCUrl.ADDRENTCARORDER;
	}

	@Override
	protected int getRequestType() {
		return RequestPackage.TYPE_POST;
	}

	public static class CommonResponse extends HttpResponse {
		private static final long serialVersionUID = 3946402448890080750L;
		public ResultOrder order;
	}

	private class MCResponsePackage extends BaseResponsePackage<CommonResponse> {

		@Override
		protected void handleResponse(CommonResponse responseObj, String jsonStr) {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				// Code is read once into a local so it can both decide ok and be stored. For
				// example, Code 3 gives ok false and passes 3 to setCode.
				int code = jsonObj.getInt("Code");
				responseObj.setOk(code==1);
				responseObj.setMsg(jsonObj.getString("Msg"));
				responseObj.setCode(code);
				String str = jsonObj.getString("Data");
				// Data is parsed by class as one object. A missing Data leaves order null after
				// ok, msg and code are already set.
				ResultOrder allOrders = JsonUtil.getInstance().fromJSON(ResultOrder.class,str);
				responseObj.order=allOrders;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		@Override
		protected void handleLoginFailure(CommonResponse outResponseObj,String jsonStr) {
		}
	}

}
