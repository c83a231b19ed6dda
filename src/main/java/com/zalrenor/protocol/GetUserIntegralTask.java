/*
 * Fetches the user's points balance by POST and decodes the Data object of the reply into an
 * Integral. request merges the common parameters with the caller's and sends them through
 * McHttpClient together with the context. It then lets the inner MCResponsePackage fill a fresh
 * CommonResponse from Code, Msg and Data.
 */
package com.zalrenor.protocol;

import android.content.Context;

import com.zalrenor.base.BaseRequestPackage;
import com.zalrenor.base.BaseResponsePackage;
import com.zalrenor.constants.MCUrl;
import com.zalrenor.http.McHttpClient;
import com.zalrenor.model.Integral;
import com.bellerel.framework.base.RxAppException;
import com.bellerel.framework.http.HttpResponse;
import com.bellerel.framework.http.RequestPackage;
import com.bellerel.framework.http.ResponsePackage;
import com.bellerel.framework.utils.JsonUtil;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获得用户积分
 * 
 */
public class GetUserIntegralTask extends BaseHttpTask {

    private Context context;

    public CommonResponse request(Hashtable<String, Object> param, Context context) throws RxAppException {
        this.context = context;
        Hashtable<String, Object> params = this.getCommonParams(context);
        // Caller values take precedence over common values for a shared key.
        params.putAll(param);
        BaseRequestPackage rPackage = this.getPackage();
        rPackage.setParams(params);
        ResponsePackage mPackage = new MCResponsePackage();
        CommonResponse responseObj = new CommonResponse();
        McHttpClient.request(rPackage, mPackage, context);
        mPackage.getResponseData(responseObj);
        return responseObj;
    }

    protected String getURL() {
        return MCUrl.GETINTEGRAL;
    }

    protected int getRequestType() {
        return RequestPackage.TYPE_POST;
    }

    private class MCResponsePackage extends BaseResponsePackage<CommonResponse> {

        protected void handleResponse(CommonResponse responseObj, String json) {

            try {
                JSONObject jsonObject = new JSONObject(json);
                // ok is true only when Code equals 1. The message is copied either way, so a
                // failed call still carries the server's reason.
                responseObj.setOk(jsonObject.getInt("Code") == 1);
                responseObj.setMsg(jsonObject.getString("Msg"));
                String jsonData = jsonObject.getString("Data");

                // Data is first read as a string and the Integral is decoded from that text. An
                // absent Data throws before this line, and integral stays null.
                Integral integral = JsonUtil.getInstance().fromJSON(Integral.class, jsonData);
                responseObj.integral = integral;

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        /**
         * The empty override leaves the response object as it was created.
         */
        @Override
        protected void handleLoginFailure(CommonResponse outResponseObj, String json) {

        }
    }

    public static class CommonResponse extends HttpResponse {
        private static final long serialVersionUID = 3946402448890080750L;
        public Integral integral;
    }

}
