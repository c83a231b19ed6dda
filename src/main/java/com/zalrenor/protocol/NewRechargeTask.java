/*
 * Creates a recharge order by POST and returns the Data part of the reply as raw text. request
 * merges common and caller parameters and sends them through McHttpClient with the context. It
 * then lets the inner MCResponsePackage fill a CommonResponse from Code, Msg and Data.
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

/**
 * 充值
 * 
 */
public class NewRechargeTask extends BaseHttpTask {

    private Context context;

    public CommonResponse request(Hashtable<String, Object> param, Context context) throws RxAppException {
        this.context = context;
        Hashtable<String, Object> params = this.getCommonParams(context);
        // Caller values replace common values stored under the same key.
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
        return MCUrl.RECHARGE;
    }

    protected int getRequestType() {
        return RequestPackage.TYPE_POST;
    }

    private class MCResponsePackage extends BaseResponsePackage<CommonResponse> {

        protected void handleResponse(CommonResponse responseObj, String json) {

            try {
                JSONObject jsonObject = new JSONObject(json);
                // Code 1 marks the order as created; any other number sets ok to false while Data
                // is still copied.
                responseObj.setOk(jsonObject.getInt("Code") == 1);
                responseObj.setMsg(jsonObject.getString("Msg"));
                String jsonData = jsonObject.getString("Data");

                // Data is kept as unparsed text, so reading the order details is left to the
                // caller.
                responseObj.orderEntity = jsonData;

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        protected void handleLoginFailure(CommonResponse outResponseObj, String json) {

        }
    }

    public static class CommonResponse extends HttpResponse {
        private static final long serialVersionUID = 3946402448890080750L;
        /**
         * Holds the raw Data string, or null when Code, Msg or Data was missing.
         */
        public String orderEntity;
    }

}
