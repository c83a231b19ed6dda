/*
 * Posts the caller's parameters to MCUrl.CHECKVERIFICATIONCODE and maps the reply's Data onto a
 * Three object. request stores the Context, merges the common and caller parameters, and sends the
 * package from getPackage through McHttpClient with the Context. It then lets the
 * MCResponsePackage fill a new CommonResponse. Parsing sets ok from Code, msg from Msg, then
 * threeLogin from Data. A login failure shows the reply's Msg in a Toast.
 */
package com.zalrenor.protocol;

import android.content.Context;
import android.widget.Toast;

import com.zalrenor.base.BaseRequestPackage;
import com.zalrenor.base.BaseResponsePackage;
import com.zalrenor.constants.MCUrl;
import com.zalrenor.http.McHttpClient;
import com.zalrenor.model.Three;
import com.bellerel.framework.base.RxAppException;
import com.bellerel.framework.http.HttpResponse;
import com.bellerel.framework.http.RequestPackage;
import com.bellerel.framework.http.ResponsePackage;
import com.bellerel.framework.utils.JsonUtil;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:绑定手机号获取信息
 */
public class BindingPhoneTask extends BaseHttpTask {
    /**
     * Set in request and read by handleLoginFailure to show the Toast; it is null until request
     * has run.
     */
    private Context context;

    public static class CommonResponse extends HttpResponse {
        private static final long serialVersionUID = 3946402448890080750L;
        /**
         * Stays null when Code, Msg or Data is missing, because the exception skips the mapping.
         */
        public Three threeLogin;
    }

    public CommonResponse request(Hashtable<String, Object> params, Context context) throws RxAppException {
        this.context = context;
        Hashtable<String, Object> commonParams = getCommonParams(context);
        commonParams.putAll(params);

        BaseRequestPackage requestPackage = getPackage();
        requestPackage.setParams(commonParams);
        ResponsePackage responsePackage = new MCResponsePackage();

        CommonResponse responseObj = new CommonResponse();
        // The parameters sent are the common table plus the caller's entries, with the caller's
        // entries winning on any clash.
        McHttpClient.request(requestPackage, responsePackage, context);
        responsePackage.getResponseData(responseObj);
        return responseObj;
    }

    @Override
    protected String getURL() {
        return MCUrl.CHECKVERIFICATIONCODE;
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
                // Code 1 means success and every other number means failure; without Code nothing
                // on the response is set.
                outResponseObj.setOk(jsonObject.getInt("Code") == 1);
                outResponseObj.setMsg(jsonObject.getString("Msg"));
                String data = jsonObject.getString("Data");
                // Data is passed to JsonUtil as a string and mapped straight to Three, with no
                // check on its content.
                Three three = JsonUtil.getInstance().fromJSON(Three.class, data);
                outResponseObj.threeLogin = three;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void handleLoginFailure(CommonResponse outResponseObj, String data) {

            // The failure text comes from data's Msg; a body that is not JSON, or has no Msg,
            // prints a stack trace instead of showing a Toast.
            try {
                JSONObject jsonObject = new JSONObject(data);
                Toast.makeText(context, "" + jsonObject.getString("Msg"), Toast.LENGTH_LONG).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
