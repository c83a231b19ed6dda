/*
 * Posts the caller's parameters to MCUrl.ADDRENEWORDER and turns the reply's Data into a
 * ResultOrder on the returned CommonResponse. request merges the parameters into the common table
 * and puts them on the package from getPackage. It sends that package through the McHttpClient
 * overload that also takes the Context, then fills the response object. handleResponse sets ok
 * from Code, msg from Msg, and then order from Data, in that order.
 */
package com.zalrenor.protocol;

import android.content.Context;

import com.zalrenor.base.BaseRequestPackage;
import com.zalrenor.base.BaseResponsePackage;
import com.zalrenor.constants.MCUrl;
import com.zalrenor.http.McHttpClient;
import com.zalrenor.model.ResultOrder;
import com.bellerel.framework.base.RxAppException;
import com.bellerel.framework.http.HttpResponse;
import com.bellerel.framework.http.RequestPackage;
import com.bellerel.framework.http.ResponsePackage;
import com.bellerel.framework.utils.JsonUtil;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class AddrenewOrderTask extends BaseHttpTask {
    private Context context;

    public static class CommonResponse extends HttpResponse {
        private static final long serialVersionUID = 3946402448890080750L;
        /**
         * Filled from Data; null when parsing stops before the last step of handleResponse.
         */
        public ResultOrder order;
    }

    public CommonResponse request(Hashtable<String, Object> params, Context context) throws RxAppException {
        this.context = context;
        Hashtable<String, Object> commonParams = getCommonParams(context);
        commonParams.putAll(params);

        BaseRequestPackage requestPackage = getPackage();
        requestPackage.setParams(commonParams);
        ResponsePackage responsePackage = new MCResponsePackage();

        CommonResponse responseObj = new CommonResponse();
        // Unlike the address and invoice-title tasks, this call passes the Context along with the
        // two packages.
        McHttpClient.request(requestPackage, responsePackage, context);
        responsePackage.getResponseData(responseObj);
        return responseObj;
    }

    @Override
    protected String getURL() {
        return MCUrl.ADDRENEWORDER;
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
                // Code 1 gives ok true and any other number gives false. A missing Code throws
                // before msg or order is touched.
                outResponseObj.setOk(jsonObject.getInt("Code") == 1);
                outResponseObj.setMsg(jsonObject.getString("Msg"));
                String data = jsonObject.getString("Data");
                // Data is taken as a string and mapped to ResultOrder by JsonUtil. If Msg or Data
                // is missing, the JSONException skips this line and order stays null while ok may
                // already be set.
                outResponseObj.order = JsonUtil.getInstance().fromJSON(ResultOrder.class, data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void handleLoginFailure(CommonResponse outResponseObj, String data) {

        }
    }
}
