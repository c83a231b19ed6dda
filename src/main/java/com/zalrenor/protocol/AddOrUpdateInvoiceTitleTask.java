/*
 * Sends the caller's parameters as a POST to MCUrl.ADDORUPDATEINVOICETITLE and returns only
 * whether the reply's Code was 1, plus its Msg. The flow is the same as in the other tasks: common
 * parameters, then caller parameters, then a package from getPackage. McHttpClient sends it with
 * an MCResponsePackage, and the package then fills a fresh CommonResponse. No field beyond the
 * inherited ok flag and message is added.
 */
package com.zalrenor.protocol;

import android.content.Context;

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

public class AddOrUpdateInvoiceTitleTask extends BaseHttpTask {
    private Context context;

    public static class CommonResponse extends HttpResponse {
        private static final long serialVersionUID = 3946402448890080750L;

    }

    public CommonResponse request(Hashtable<String, Object> params, Context context) throws RxAppException {
        this.context = context;
        Hashtable<String, Object> commonParams = getCommonParams(context);
        // putAll runs after the common table is built, so a caller key that matches a common key
        // replaces it.
        commonParams.putAll(params);

        BaseRequestPackage requestPackage = getPackage();
        requestPackage.setParams(commonParams);
        ResponsePackage responsePackage = new MCResponsePackage();

        CommonResponse responseObj = new CommonResponse();
        McHttpClient.request(requestPackage, responsePackage);
        responsePackage.getResponseData(responseObj);
        return responseObj;
    }

    @Override
    protected String getURL() {
        return MCUrl.ADDORUPDATEINVOICETITLE;
    }

    @Override
    protected int getRequestType() {
        // POST
        return RequestPackage.TYPE_POST;
    }

    private class MCResponsePackage extends BaseResponsePackage<CommonResponse> {

        @Override
        protected void handleResponse(CommonResponse outResponseObj, String responseString) {
            try {
                JSONObject jsonObject = new JSONObject(responseString);
                // The flag is true only for Code 1, so a reply with Code 0 or -1 gives false. A
                // missing or non-numeric Code throws before anything is set, leaving the response
                // at its defaults.
                outResponseObj.setOk(jsonObject.getInt("Code") == 1);
                outResponseObj.setMsg(jsonObject.getString("Msg"));
                // Data is read and not stored; if the key is absent, the JSONException is caught
                // after ok and msg are set.
                jsonObject.getString("Data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void handleLoginFailure(CommonResponse outResponseObj, String data) {

        }
    }
}
