/*
 * Logs the user out by POST and reports whether the server accepted it. request keeps the context
 * for the inner MCResponsePackage, merges the caller's parameters over the common ones and calls
 * McHttpClient without the context argument. It then has the package fill a CommonResponse from
 * Code and Msg. On the login-failure path, the server's Msg is shown as a long toast.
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
 * 登出
 * 
 */
public class LogoutTask extends BaseHttpTask {

    private Context context;

    public CommonResponse request(Hashtable<String, Object> param, Context context) throws RxAppException {
        this.context = context;
        Hashtable<String, Object> params = this.getCommonParams(context);
        // Matching keys from param overwrite the common values.
        params.putAll(param);
        BaseRequestPackage rPackage = this.getPackage();
        rPackage.setParams(params);
        ResponsePackage mPackage = new MCResponsePackage();
        CommonResponse responseObj = new CommonResponse();
        McHttpClient.request(rPackage, mPackage);
        mPackage.getResponseData(responseObj);
        return responseObj;
    }

    protected String getURL() {
        return MCUrl.LOGOUT;
    }

    protected int getRequestType() {
        return RequestPackage.TYPE_POST;
    }

    private class MCResponsePackage extends BaseResponsePackage<CommonResponse> {

        protected void handleResponse(CommonResponse responseObj, String json) {

            try {
                JSONObject jsonObject = new JSONObject(json);
                // Only Code 1 counts as a successful logout; the Data field is not read.
                responseObj.setOk(jsonObject.getInt("Code") == 1);
                responseObj.setMsg(jsonObject.getString("Msg"));

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        protected void handleLoginFailure(CommonResponse outResponseObj, String json) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // Uses the context saved in request, so request must have run first. If Msg is
                // absent, the catch prints the error and no toast appears.
                Toast.makeText(context, "" + jsonObject.getString("Msg"), Toast.LENGTH_LONG).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static class CommonResponse extends HttpResponse {
        private static final long serialVersionUID = 3946402448890080750L;
    }

}
