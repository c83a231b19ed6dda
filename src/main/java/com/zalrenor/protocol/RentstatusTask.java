/*
 * Posts a request to the rent-status endpoint and reports only whether it succeeded, plus the
 * server message. request merges the common and caller parameters and attaches them. It then sends
 * the package through McHttpClient with a Context and has MCResponsePackage fill a new
 * CommonResponse. handleResponse reads just Code and Msg from the JSON body.
 */
package com.zalrenor.protocol;

import android.content.Context;

import com.zalrenor.base.BaseRequestPackage;
import com.zalrenor.base.BaseResponsePackage;
import com.zalrenor.constants.MCUrl;
import com.zalrenor.http.McHttpClient;
import com.zalrenor.model.CarPricesBean;
import com.bellerel.framework.base.RxAppException;
import com.bellerel.framework.http.HttpResponse;
import com.bellerel.framework.http.RequestPackage;
import com.bellerel.framework.http.ResponsePackage;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/***
 *
 * 开启用车
 *
 */
public class RentstatusTask extends BaseHttpTask {
    private Context context;

    public RentstatusTask() {

    }

    public CommonResponse request(Hashtable<String, Object> params,
                                  Context context) throws RxAppException {
        this.context = context;
        Hashtable<String, Object> commonparams = getCommonParams(context);
        // Caller values win over common values on a shared key.
        commonparams.putAll(params);
        BaseRequestPackage requestPackage = getPackage();
        ResponsePackage baseresponse = new MCResponsePackage();
        CommonResponse response = new CommonResponse();

        // Parameters must be attached before the request below sends the package.
        requestPackage.setParams(commonparams);
        McHttpClient.request(requestPackage, baseresponse, context);
        baseresponse.getResponseData(response);

        return response;

    }

    @Override
    protected String getURL() {
        return MCUrl.RENTSTATUS;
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
                // A Code of exactly 1 means ok; any other value means failure.
                outResponseObj.setOk((code == 1));
                // A missing Msg throws here after ok is set, so msg stays at its default and the
                // exception is only printed.
                outResponseObj.setMsg(jb.getString("Msg"));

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
     * Returned by request; ok and msg carry the result.
     */
    public static class CommonResponse extends HttpResponse {

        private static final long serialVersionUID = 3946402448890080750L;
        public CarPricesBean pricesBean;

    }
}
