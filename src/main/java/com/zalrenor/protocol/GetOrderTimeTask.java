/*
 * Posts a request to the order-time URL and turns the reply into a single ResultOrder. request
 * merges the shared parameters from getCommonParams with the caller's own and attaches them to the
 * package from getPackage, which takes its URL and method from getURL and getRequestType. It sends
 * the package through McHttpClient with the context and then hands the fresh CommonResponse to the
 * response package. MCResponsePackage reads Code, Msg and Data and keeps only the first order of
 * the decoded list.
 */
package com.zalrenor.protocol;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetOrderTimeTask extends BaseHttpTask {
    private Context context;
    public CommonResponse request(Hashtable<String, Object> params, Context context)
            throws RxAppException {
        this.context = context;
        Hashtable<String, Object> allParams = getCommonParams(context);
        // Caller entries go in after the common ones, so a caller key equal to a common key
        // replaces its value; being a Hashtable, a null key or value in params throws
        // NullPointerException.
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
        return MCUrl.GETORDERTIME;
    }

    @Override
    protected int getRequestType() {
        return RequestPackage.TYPE_POST;
    }
    public static class CommonResponse extends HttpResponse {
        private static final long serialVersionUID = 3946402448890080750L;
        /**
         * Stays null unless the decoded order list has at least one entry.
         */
        public ResultOrder order;
    }
    private class MCResponsePackage extends BaseResponsePackage<CommonResponse> {
        @Override
        protected void handleResponse(CommonResponse responseObj, String jsonStr) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                // Only a Code of exactly 1 counts as success; 0, 2 or -1 all give ok false.
                responseObj.setOk(json.getInt("Code") == 1 ? true : false);
                responseObj.setMsg(json.getString("Msg"));
                String jsonData = json.getString("Data");
                List<ResultOrder> allOrders;
                allOrders = (List<ResultOrder>) JsonUtil.getInstance().fromJSON(
                    new TypeToken<List<ResultOrder>>() {
                    }.getType(), jsonData);
                // An empty list leaves order null even when ok is true; with three orders in Data
                // only the first is kept.
                if(allOrders.size()>0){
                	responseObj.order = allOrders.get(0);
                }
            } catch (JSONException e) {
                // A missing Code, Msg or Data key ends up here: fields set before the failing key
                // keep their values, the rest keep their defaults, and nothing is thrown to the
                // caller.
                e.printStackTrace();
            }
        }

        /**
         * Login failures leave outResponseObj as it is.
         */
        @Override
        protected void handleLoginFailure( CommonResponse outResponseObj, String jsonStr) {

        }
    }

}
