/*
 * Posts a return-car request and reports the outcome. request merges the common and caller
 * parameters, sends them through McHttpClient with a Context, and has MCResponsePackage fill a new
 * CommonResponse. handleResponse stores ok, msg and the raw numeric Code. Keeping the Code lets
 * callers tell different failure codes apart, not just success from failure.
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
 *
 * 还车
 *
 */
public class ReturnCarTask extends BaseHttpTask {

    private Context context;
    public ReturnCarTask() {

    }

    public CommonResponse request(Hashtable<String, Object> params,
                                  Context context) throws RxAppException {
        this.context = context;
        Hashtable<String, Object> commonparams = getCommonParams(context);
        // On a key clash the caller's value wins.
        commonparams.putAll(params);
        BaseRequestPackage requestPackage = getPackage();
        requestPackage.setParams(commonparams);

        ResponsePackage baseresponse = new MCResponsePackage();
        CommonResponse response = new CommonResponse();

        // The call must finish before getResponseData fills the response object below.
        McHttpClient.request(requestPackage, baseresponse, context);
        baseresponse.getResponseData(response);

        return response;

    }

    @Override
    protected String getURL() {
        return MCUrl.RETURNCAR;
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
                // ok is true only for a Code of exactly 1; a reply with Code 3 gives ok false and
                // code 3.
                outResponseObj.setOk((code == 1));
                outResponseObj.setMsg(jb.getString("Msg"));
                // Code is read again and kept, because ok alone cannot tell one failure code from
                // another.
                outResponseObj.setCode(jb.getInt("Code"));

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
     * Returned by request; ok, msg and code come from the reply.
     */
    public static class CommonResponse extends HttpResponse {

        private static final long serialVersionUID = 3946402448890080750L;

    }
}
