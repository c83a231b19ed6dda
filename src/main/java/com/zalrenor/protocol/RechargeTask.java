/*
 * Posts an account recharge request and returns the Data field of the reply as raw text. request
 * merges the common and caller parameters, sends them through McHttpClient with a Context, and has
 * MCResponsePackage fill a new CommonResponse. No model parsing happens here: orderEntity holds
 * the string as read, and the caller interprets it.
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

/***
 * 账户充值
 *
 *
 */
public class RechargeTask extends BaseHttpTask {
    private Context context;
    public RechargeTask() {

    }

    public CommonResponse request(Hashtable<String, Object> params,
                                  Context context) throws RxAppException {
        this.context = context;
        Hashtable<String, Object> commonparams = getCommonParams(context);
        // Caller values replace common values that share a key.
        commonparams.putAll(params);
        BaseRequestPackage requestPackage = getPackage();
        requestPackage.setParams(commonparams);

        ResponsePackage baseresponse = new MCResponsePackage();
        CommonResponse response = new CommonResponse();

        // This call has to finish before getResponseData fills the response on the next line.
        McHttpClient.request(requestPackage, baseresponse, context);
        baseresponse.getResponseData(response);

        return response;

    }

    @Override
    protected String getURL() {
        return MCUrl.BALANCERECHARGE;
    }

    @Override
    protected int getRequestType() {
        return RequestPackage.TYPE_POST;
    }

    private class MCResponsePackage extends BaseResponsePackage<CommonResponse> {

        @Override
        protected void handleResponse(CommonResponse outResponseObj,
                                      String responseString) {
            JSONObject jb;
            try {
                jb = new JSONObject(responseString);
                int code = jb.getInt("Code");
                // Only a Code of exactly 1 sets ok to true.
                outResponseObj.setOk((code == 1));
                outResponseObj.setMsg(jb.getString("Msg"));

                String jsonData = jb.getString("Data");
                // getString also accepts a nested object or array and returns its JSON text, so a
                // Data value of {"id":5} arrives as that text. A missing Data key throws instead,
                // leaving orderEntity null.
                outResponseObj.orderEntity = jsonData;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void handleLoginFailure(CommonResponse outResponseObj,
                                          String responseString) {

        }

    }

    /**
     * Returned by request; orderEntity stays null if parsing stopped before Data.
     */
    public static class CommonResponse extends HttpResponse {

        private static final long serialVersionUID = 3946402448890080750L;
        public String orderEntity;

    }
}
