/*
 * Posts the caller's parameters to MCUrl.CONFIRM and turns the reply's Data into a Confirm object.
 * request merges the common and caller parameters onto the package from getPackage and calls
 * McHttpClient with the Context. It then has the MCResponsePackage fill a new CommonResponse.
 * handleResponse sets ok from Code, then msg from Msg, then confirm from Data, so a missing key
 * stops the fill partway.
 */
package com.zalrenor.protocol;

import android.content.Context;

import com.zalrenor.base.BaseRequestPackage;
import com.zalrenor.base.BaseResponsePackage;
import com.zalrenor.constants.MCUrl;
import com.zalrenor.http.McHttpClient;
import com.zalrenor.model.Confirm;
import com.bellerel.framework.base.RxAppException;
import com.bellerel.framework.http.HttpResponse;
import com.bellerel.framework.http.RequestPackage;
import com.bellerel.framework.http.ResponsePackage;
import com.bellerel.framework.utils.JsonUtil;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelConfirmTask extends BaseHttpTask {
    private Context context;

    public static class CommonResponse extends HttpResponse {
        private static final long serialVersionUID = 3946402448890080750L;
        /**
         * Null until the last step of handleResponse succeeds.
         */
        public Confirm confirm;

    }

    public CommonResponse request(Hashtable<String, Object> params, Context context) throws RxAppException {
        this.context = context;
        Hashtable<String, Object> commonParams = getCommonParams(context);
        // The caller's map is copied into the common table, so a key such as one that also appears
        // in the common table takes the caller's value.
        commonParams.putAll(params);

        BaseRequestPackage requestPackage = getPackage();
        requestPackage.setParams(commonParams);
        ResponsePackage responsePackage = new MCResponsePackage();

        CommonResponse responseObj = new CommonResponse();
        // The response object is created before the call, but it is filled only after the call
        // returns.
        McHttpClient.request(requestPackage, responsePackage, context);
        responsePackage.getResponseData(responseObj);
        return responseObj;
    }

    @Override
    protected String getURL() {
        return MCUrl.CONFIRM;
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
                // Exactly 1 gives ok true, so 0 or 2 give false; a missing Code throws before msg
                // or confirm.
                outResponseObj.setOk(jsonObject.getInt("Code") == 1);
                outResponseObj.setMsg(jsonObject.getString("Msg"));
                String data = jsonObject.getString("Data");
                // JsonUtil reads Data as a string holding one object, not a list. With a Data
                // missing, the JSONException skips this and confirm stays null.
                Confirm confirm = JsonUtil.getInstance().fromJSON(Confirm.class, data);
                outResponseObj.confirm = confirm;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void handleLoginFailure(CommonResponse outResponseObj, String data) {

        }
    }
}
