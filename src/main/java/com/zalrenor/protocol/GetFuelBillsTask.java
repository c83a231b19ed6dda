/*
 * Fetches a user's vehicle fuel-consumption details with a POST to MCUrl.GETFUELBILLS. request
 * joins the common parameters with the caller's own, sends the package through McHttpClient
 * together with the context, and reads the reply into a new CommonResponse through
 * MCResponsePackage. The reply's Data field is parsed into one FuelBills object.
 */
package com.zalrenor.protocol;

import android.content.Context;

import com.zalrenor.base.BaseRequestPackage;
import com.zalrenor.base.BaseResponsePackage;
import com.zalrenor.constants.MCUrl;
import com.zalrenor.http.McHttpClient;
import com.zalrenor.model.FuelBills;
import com.bellerel.framework.base.RxAppException;
import com.bellerel.framework.http.HttpResponse;
import com.bellerel.framework.http.RequestPackage;
import com.bellerel.framework.http.ResponsePackage;
import com.bellerel.framework.utils.JsonUtil;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户车辆油耗详细
 * @ClassName: GetFuelBillsTask
 * 
 */
public class GetFuelBillsTask extends BaseHttpTask {
	private Context mCtx;

	public CommonResponse request(Hashtable<String, Object> args, Context ctx)
			throws RxAppException {
		mCtx = ctx;
		Hashtable<String, Object> commonArgs = this.getCommonParams(ctx);
		// Keys in args override common parameters of the same name; null keys or values are
		// rejected by Hashtable.
		commonArgs.putAll(args);
		
		
		BaseRequestPackage requestPackage = getPackage();
		requestPackage.setParams(commonArgs);

		ResponsePackage responePackage = new MCResponsePackage();
		CommonResponse responseObject = new CommonResponse();
		
		// An RxAppException thrown here leaves this method uncaught, so no response object is
		// returned in that case.
		McHttpClient.request(requestPackage, responePackage, ctx);
		responePackage.getResponseData(responseObject);

		return responseObject;
	}

	@Override
	protected String getURL() {
		return MCUrl.GETFUELBILLS;
	}

	@Override
	protected int getRequestType() {
		return RequestPackage.TYPE_POST;
	}

	public static class CommonResponse extends HttpResponse {
		private static final long serialVersionUID = 3946402448890080750L;
		public FuelBills fuelBills;
	}

	private class MCResponsePackage extends
			BaseResponsePackage<CommonResponse> {
		@Override
		protected void handleResponse(CommonResponse out, String json) {
			try {
				JSONObject jsonObject = new JSONObject(json);

				// Success means Code equals 1; any other integer, such as 0, sets ok to false.
				out.setOk(jsonObject.getInt("Code") == 1);
				out.setMsg(jsonObject.getString("Msg"));

				String jsonData = jsonObject.getString("Data");
				FuelBills fuelBills = JsonUtil.getInstance().fromJSON(FuelBills.class,jsonData);
				out.fuelBills = fuelBills;
			} catch (JSONException e) {
				// Only printed, so a missing Data field leaves fuelBills null while ok and msg are
				// already set.
				e.printStackTrace();
			}
		}

		@Override
		protected void handleLoginFailure(CommonResponse outResponseObj,
				String jsonStr) {

		}

	}
}
