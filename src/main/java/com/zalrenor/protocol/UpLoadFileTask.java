/*
 * Posts an image-upload request and maps the reply's Data object to an ImageFile. request merges
 * the common and caller parameters, sends them through McHttpClient without a Context, and then
 * has the response package fill a new CommonResponse. The handler sets ok from Code, then msg from
 * Msg, then file. A missing key stops parsing at that step.
 */
package com.zalrenor.protocol;

import android.content.Context;

import com.zalrenor.base.BaseRequestPackage;
import com.zalrenor.base.BaseResponsePackage;
import com.zalrenor.constants.MCUrl;
import com.zalrenor.http.McHttpClient;
import com.zalrenor.model.ImageFile;
import com.bellerel.framework.base.RxAppException;
import com.bellerel.framework.http.HttpResponse;
import com.bellerel.framework.http.RequestPackage;
import com.bellerel.framework.http.ResponsePackage;
import com.bellerel.framework.utils.JsonUtil;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传图片
 *
 */
public class UpLoadFileTask extends BaseHttpTask {

	private Context context;
	public CommonResponse request(Hashtable<String, Object> p,Context context) throws RxAppException {
		this.context = context;
		Hashtable<String, Object> params = getCommonParams(context);
		// Entries in p replace common entries with the same key.
		params.putAll(p);
		BaseRequestPackage requestPackage = getPackage();
		requestPackage.setParams(params);
		ResponsePackage responsePackage = new MCResponsePackage();
		CommonResponse responseObj = new CommonResponse();
		// This McHttpClient.request overload receives no Context, unlike the context-taking calls
		// in most tasks here.
		McHttpClient.request(requestPackage, responsePackage);
		responsePackage.getResponseData(responseObj);
		return responseObj;
	}

	@Override
	protected String getURL() {
		return MCUrl.UPLOADFILE;
	}

	@Override
	protected int getRequestType() {
		return RequestPackage.TYPE_POST;
	}
	
	public static class CommonResponse extends HttpResponse {
		private static final long serialVersionUID = 3946402448890080750L;
		public ImageFile file;
	}

	private class MCResponsePackage extends BaseResponsePackage<CommonResponse> {

		@Override
		protected void handleResponse(CommonResponse responseObj, String jsonStr) {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				// Only a Code of 1 sets ok to true.
				responseObj.setOk(jsonObj.getInt("Code") == 1);
				responseObj.setMsg(jsonObj.getString("Msg"));
				String str = jsonObj.getString("Data");
				// Parsed by class, so Data is read as one ImageFile object rather than as a list.
				ImageFile file = JsonUtil.getInstance().fromJSON(ImageFile.class,str);
				responseObj.file=file;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		@Override
		protected void handleLoginFailure(CommonResponse outResponseObj,String jsonStr) {
		}
	}
	
}
