/*
 * Posts to the recharge-configs URL and decodes Data into one RechargeConfigs object. request
 * merges common parameters with the caller's, sends the package through McHttpClient along with
 * the context, and passes a new CommonResponse to MCResponsePackage. That handler sets ok and msg
 * first, so they survive even when Data cannot be read.
 */
package com.zalrenor.protocol;

import android.content.Context;

import com.zalrenor.base.BaseRequestPackage;
import com.zalrenor.base.BaseResponsePackage;
import com.zalrenor.constants.MCUrl;
import com.zalrenor.http.McHttpClient;
import com.zalrenor.model.RechargeConfigs;
import com.bellerel.framework.base.RxAppException;
import com.bellerel.framework.http.HttpResponse;
import com.bellerel.framework.http.RequestPackage;
import com.bellerel.framework.http.ResponsePackage;
import com.bellerel.framework.utils.JsonUtil;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRechargeConfigsTask extends BaseHttpTask {
    private Context context;
    public CommonResponse request(Hashtable<String, Object> params, Context context)
            throws RxAppException {
        this.context = context;
        Hashtable<String, Object> allParams = getCommonParams(context);
        // A caller key that matches a common key overrides it.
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
        return MCUrl.RECHARGECONFIGS;
    }

    @Override
    protected int getRequestType() {
        return RequestPackage.TYPE_POST;
    }
    public static class CommonResponse extends HttpResponse {
        private static final long serialVersionUID = 3946402448890080750L;
        /**
         * Null until Data is read and decoded as a single object.
         */
        public RechargeConfigs rechargeConfigs;
    }
    private class MCResponsePackage extends BaseResponsePackage<CommonResponse> {
        @Override
        protected void handleResponse(CommonResponse responseObj, String jsonStr) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                // Success is Code equal to 1; any other value sets ok false.
                responseObj.setOk(json.getInt("Code") == 1 ? true : false);
                responseObj.setMsg(json.getString("Msg"));
                String jsonData = json.getString("Data");
                RechargeConfigs rechargeConfigs;
                // Decoded by Class because Data is expected to be one object rather than a list.
                rechargeConfigs = JsonUtil.getInstance().fromJSON(RechargeConfigs.class,
                    jsonData);
                responseObj.rechargeConfigs = rechargeConfigs;
            } catch (JSONException e) {
                // A missing Code, Msg or Data key is only logged and rechargeConfigs keeps its
                // default.
                e.printStackTrace();
            }
        }

        /**
         * Login failures are ignored.
         */
        @Override
        protected void handleLoginFailure( CommonResponse outResponseObj, String jsonStr) {

        }
    }

}
