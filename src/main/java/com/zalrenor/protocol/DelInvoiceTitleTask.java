/*
 * Sends an invoice-title deletion to MCUrl.DELINVOICETITLE and returns the titles the server sends
 * back. request lays the caller's parameters over the common ones, posts them with the context
 * through McHttpClient, and returns the CommonResponse the package fills. The handler sets ok from
 * Code and the message from Msg, then decodes all of Data as a list of InvoiceTitle.
 */
package com.zalrenor.protocol;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.zalrenor.base.BaseRequestPackage;
import com.zalrenor.base.BaseResponsePackage;
import com.zalrenor.constants.MCUrl;
import com.zalrenor.http.McHttpClient;
import com.zalrenor.model.InvoiceTitle;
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
 * 用户发票抬头删除
 */
public class DelInvoiceTitleTask extends BaseHttpTask {

	private Context context;

	public CommonResponse request(Hashtable<String, Object> reqParams, Context ctx) throws RxAppException {
		this.context = ctx;
		Hashtable<String, Object> params = getCommonParams(ctx);
		// A caller key equal to a common key replaces the common value; a null key or value makes
		// Hashtable throw NullPointerException.
		params.putAll(reqParams);
		BaseRequestPackage requestPackage = getPackage();
		requestPackage.setParams(params);
		ResponsePackage<CommonResponse> responsePackage = new MCResponsePackage();
		CommonResponse responseObj = new CommonResponse();
		McHttpClient.request(requestPackage, responsePackage, ctx);
		responsePackage.getResponseData(responseObj);
		return responseObj;

	}

	public static class CommonResponse extends HttpResponse {
		private static final long serialVersionUID = 3946402448890080750L;
		
		/**
		 * Holds the whole decoded Data list, not a single element; null until handleResponse
		 * assigns it.
		 */
		public ArrayList<InvoiceTitle> invoiceTitle;

		
	}

	private class MCResponsePackage extends BaseResponsePackage<CommonResponse> {

		@Override
		protected void handleResponse(CommonResponse outResponseObj,String outHttpResult) {
			 try {
				JSONObject obj = new JSONObject(outHttpResult);
				// Ok and message are set first, so the caller can still read them if Data is
				// missing and getString throws, while invoiceTitle stays null.
				outResponseObj.setOk(obj.getInt("Code") == 1);
				outResponseObj.setMsg(obj.getString("Msg"));
				String data = obj.getString("Data");
				 // Data arrives as a JSON array string and is decoded in one pass, keeping every
				 // entry.
				 ArrayList<InvoiceTitle> invoiceTitle = JsonUtil.getInstance().fromJSON(new TypeToken<List<InvoiceTitle>>(){}.getType(), data);
				 outResponseObj.invoiceTitle=invoiceTitle;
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
		return MCUrl.DELINVOICETITLE;
	}

	@Override
	protected int getRequestType() {
		return RequestPackage.TYPE_POST;
	}
}
