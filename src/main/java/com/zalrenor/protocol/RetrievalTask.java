/*
 * Posts an account retrieval request and reports success and the server message. request merges
 * the common and caller parameters, sends them through McHttpClient with a Context, and has
 * MCResponsePackage fill a new CommonResponse. handleResponse sets ok from Code and msg from Msg.
 * handleLoginFailure shows the server's Msg in a long Toast, using the Context saved by request.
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
 *
 * 账户检索
 *
 */
public class RetrievalTask extends BaseHttpTask {
    /**
     * Set on each request call and read by handleLoginFailure for its Toast.
     */
    private Context context;

    public RetrievalTask() {

    }

    public CommonResponse request(Hashtable<String, Object> params,
                                  Context context) throws RxAppException {
        this.context = context;
        Hashtable<String, Object> commonparams = getCommonParams(context);
        // Caller entries replace common ones on a key clash.
        commonparams.putAll(params);
        BaseRequestPackage requestPackage = getPackage();
        requestPackage.setParams(commonparams);

        ResponsePackage baseresponse = new MCResponsePackage();
        CommonResponse response = new CommonResponse();

        McHttpClient.request(requestPackage, baseresponse, context);
        baseresponse.getResponseData(response);

        return response;

    }

    @Override
    protected String getURL() {
        return MCUrl.RETRIEVAL;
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
                // Only a Code of exactly 1 sets ok.
                outResponseObj.setOk((code == 1));
                outResponseObj.setMsg(jb.getString("Msg"));

                // A missing Data key throws here, after ok and msg are already set; the exception
                // is only printed.
                jb.getString("Data");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Shows Msg from the raw body as a long Toast. A body that is not JSON, or that lacks Msg,
         * only prints the exception and shows nothing. Toast.makeText needs a thread with a
         * Looper.
         */
        @Override
        protected void handleLoginFailure(CommonResponse outResponseObj,
                                          String responseString) {
            JSONObject jb;
            try {
                jb = new JSONObject(responseString);
                Toast.makeText(context, "" + jb.getString("Msg"),
                        Toast.LENGTH_LONG).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Returned by request; only the inherited fields carry the result.
     */
    public static class CommonResponse extends HttpResponse {

        private static final long serialVersionUID = 3946402448890080750L;

    }
}
