/*
 * Fetches the invoice titles with one POST and returns them in a new CommonResponse. request
 * merges the shared parameters with the caller's extra ones and sets them on the request package.
 * It sends that package through McHttpClient together with an inner response package, then asks
 * that package to fill the response. The inner handleResponse reads the reply's Code, Msg and Data
 * fields, and Data becomes the invoiceTitle list.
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAllInvoiceTitleTask extends BaseHttpTask
{
	private Context context;
	
	public static class CommonResponse extends HttpResponse
	{
		private static final long serialVersionUID = 3946402448890080750L;
		
		/**
		 * Stays null when parsing stops before the Data field is read.
		 */
		public ArrayList<InvoiceTitle> invoiceTitle;
	}
	
	public CommonResponse request(Hashtable<String, Object> extramap, Context context) throws RxAppException
    {
		this.context = context;
		Hashtable<String, Object> params = getCommonParams(context);
		// Hashtable.putAll overwrites, so an extramap key with the same name as a common parameter
		// replaces it; a null extramap throws NullPointerException.
		params.putAll(extramap);
		BaseRequestPackage reqPkg = getPackage();
		reqPkg.setParams(params);
		ResponsePackage resPkg = new MCResponsePackage();
		CommonResponse response = new CommonResponse();

		// Uses the overload that also takes the context; getResponseData runs only after this call
		// has used resPkg.
		McHttpClient.request(reqPkg, resPkg, context);
		resPkg.getResponseData(response);
		return response;
    }
	
	@Override
	protected String getURL()
	{
		return MCUrl.GETALLINVOICETITLE;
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
				// Only a Code of exactly 1 marks success; 0, -1 or 2 all leave the response not
				// ok.
				outResponseObj.setOk(code == 1);
				outResponseObj.setMsg(jsonObject.getString("Msg"));
				
				String data = jsonObject.getString("Data");
				Type typeToken = new TypeToken<List<InvoiceTitle>>()
				{}.getType();
				
				ArrayList<InvoiceTitle> outData = (ArrayList<InvoiceTitle>) JsonUtil.getInstance()
				        .fromJSON(typeToken, data);
				outResponseObj.invoiceTitle = outData;
			}
			catch (JSONException e)
			{
				// Fields written before the failing key stay written: with no Msg key, ok is
				// already set but msg and invoiceTitle are not, and nothing is thrown to the
				// caller.
				e.printStackTrace();
			}
		}
		
		/**
		 * Empty, so on a login failure nothing is written into the response object.
		 */
		@Override
		protected void handleLoginFailure(CommonResponse outResponseObj, String response_data)
		{}
	}
}
