/*
 * Posts to the recharge-amount URL and decodes Data into a single RechargeAmount object. request
 * merges the common and caller parameters, sends the package through the McHttpClient overload
 * that takes no context, and then gives a new CommonResponse to the response package.
 * MCResponsePackage sets ok from Code and msg from Msg before decoding Data.
 */
package com.zalrenor.protocol;

import android.content.Context;

import com.zalrenor.base.BaseRequestPackage;
import com.zalrenor.base.BaseResponsePackage;
import com.zalrenor.constants.MCUrl;
import com.zalrenor.http.McHttpClient;
import com.zalrenor.model.RechargeAmount;
import com.bellerel.framework.base.RxAppException;
import com.bellerel.framework.http.HttpResponse;
import com.bellerel.framework.http.RequestPackage;
import com.bellerel.framework.http.ResponsePackage;
import com.bellerel.framework.utils.JsonUtil;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRechargeAmountTask extends BaseHttpTask {
    private Context context;
    public CommonResponse request(Hashtable<String, Object> params, Context context)
            throws RxAppException {
        this.context = context;
        Hashtable<String, Object> allParams = getCommonParams(context);
        // On a shared key the caller's value replaces the common one.
        allParams.putAll(params);
        BaseRequestPackage req = getPackage();
        req.setParams(allParams);
        ResponsePackage res = new MCResponsePackage();
        CommonResponse ret = new CommonResponse();
        // Unlike the tasks that pass a context, this call uses the two-argument overload.
        McHttpClient.request(req, res);
        res.getResponseData(ret);
        return ret;
    }

    @Override
    protected String getURL() {
        return MCUrl.RECHARGEAMOUNT;
    }

    @Override
    protected int getRequestType() {
        return RequestPackage.TYPE_POST;
    }
    public static class CommonResponse extends HttpResponse {
        private static final long serialVersionUID = 3946402448890080750L;
        /**
         * Decoded from Data as one object, not a list.
         */
        public RechargeAmount rechargeAmount;
    }
    private class MCResponsePackage extends BaseResponsePackage<CommonResponse> {
        @Override
        protected void handleResponse(CommonResponse responseObj, String jsonStr) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                // Only Code 1 marks success.
                responseObj.setOk(json.getInt("Code") == 1 ? true : false);
                responseObj.setMsg(json.getString("Msg"));
                // If "Data" is missing the JSONException is caught, leaving rechargeAmount null
                // while ok and msg are already set.
                String jsonData = json.getString("Data");
                RechargeAmount rechargeAmount;
                // A Class is enough for a single object, so no TypeToken is needed here.
                rechargeAmount = JsonUtil.getInstance().fromJSON(RechargeAmount.class,
                    jsonData);
                responseObj.rechargeAmount = rechargeAmount;
            } catch (JSONException e) {
                // Reached when Code, Msg or Data is missing; nothing is rethrown.
                e.printStackTrace();
            }
        }

        /**
         * Login failures do nothing to outResponseObj.
         */
        @Override
        protected void handleLoginFailure( CommonResponse outResponseObj, String jsonStr) {

        }
    }

}
