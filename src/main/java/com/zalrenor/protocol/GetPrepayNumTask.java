/*
 * Posts to the prepay-number URL and returns the reply's Data value as plain text, with no model
 * parsing. request merges the common parameters with the caller's, sends them through McHttpClient
 * with the context, and hands a new CommonResponse to MCResponsePackage, which fills ok, msg and
 * orderEntity in that order.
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

public class GetPrepayNumTask extends BaseHttpTask {
    private Context context;
    public CommonResponse request(Hashtable<String, Object> params, Context context)
            throws RxAppException {
        this.context = context;
        Hashtable<String, Object> allParams = getCommonParams(context);
        // Caller entries win over common ones with the same key.
        allParams.putAll(params);
        BaseRequestPackage req = getPackage();
        req.setParams(allParams);
        ResponsePackage res = new MCResponsePackage();
        CommonResponse ret = new CommonResponse();
        McHttpClient.request(req, res, context);
        res.getResponseData(ret);
        return ret;
    }

    @Override
    protected String getURL() {
        return MCUrl.GetPrepayNumTask;
    }

    @Override
    protected int getRequestType() {
        return RequestPackage.TYPE_POST;
    }
    public static class CommonResponse extends HttpResponse {
        private static final long serialVersionUID = 3946402448890080750L;
        /**
         * The Data value as returned by getString, left for the caller to interpret; null if
         * reading Data fails.
         */
        public String orderEntity;
    }
    private class MCResponsePackage extends BaseResponsePackage<CommonResponse> {
        @Override
        protected void handleResponse(CommonResponse responseObj, String jsonStr) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                // Success means Code equals 1 exactly.
                responseObj.setOk(json.getInt("Code") == 1 ? true : false);
                responseObj.setMsg(json.getString("Msg"));
                String jsonData = json.getString("Data");
                responseObj.orderEntity = jsonData;
            } catch (JSONException e) {
                // If Code, Msg or Data is absent the error is logged only, and orderEntity stays
                // null.
                e.printStackTrace();
            }
        }

        /**
         * Login failures leave the response object unchanged.
         */
        @Override
        protected void handleLoginFailure( CommonResponse outResponseObj, String jsonStr) {

        }
    }

}
