/*
 * Fetches a page of orders by POST and stores them as a list of OpenCar beans. request adds the
 * caller's parameters on top of the common ones, sends the package through McHttpClient with the
 * context, and passes a fresh CommonResponse to the response package. MCResponsePackage sets ok
 * and msg from Code and Msg, then keeps the whole decoded Data list, whatever its length.
 */
package com.zalrenor.protocol;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.zalrenor.base.BaseRequestPackage;
import com.zalrenor.base.BaseResponsePackage;
import com.zalrenor.constants.MCUrl;
import com.zalrenor.http.McHttpClient;
import com.zalrenor.model.OpenCar;
import com.bellerel.framework.base.RxAppException;
import com.bellerel.framework.http.HttpResponse;
import com.bellerel.framework.http.RequestPackage;
import com.bellerel.framework.http.ResponsePackage;
import com.bellerel.framework.utils.JsonUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPageOrderTask extends BaseHttpTask {
    private Context context;
    public CommonResponse request(Hashtable<String, Object> params, Context context)
            throws RxAppException {
        this.context = context;
        Hashtable<String, Object> allParams = getCommonParams(context);
        // Caller values override common values under the same key; null keys or values are
        // rejected by Hashtable.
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
        return MCUrl.GETPAGEORDER;
    }

    @Override
    protected int getRequestType() {
        return RequestPackage.TYPE_POST;
    }
    public static class CommonResponse extends HttpResponse {
        private static final long serialVersionUID = 3946402448890080750L;
        /**
         * Taken straight from the decoded Data list, so it can be empty; it stays null when a key
         * lookup fails before the list is assigned.
         */
        public ArrayList<OpenCar> orderCarBeans;
    }
    private class MCResponsePackage extends BaseResponsePackage<CommonResponse> {
        @Override
        protected void handleResponse(CommonResponse responseObj, String jsonStr) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                // Code 1 gives ok true; any other number gives false.
                responseObj.setOk(json.getInt("Code") == 1 ? true : false);
                responseObj.setMsg(json.getString("Msg"));
                String jsonData = json.getString("Data");
                ArrayList<OpenCar> orderCarBeans;
                // The anonymous TypeToken subclass carries the element type OpenCar at runtime,
                // which a plain List class literal would lose to erasure.
                orderCarBeans = (ArrayList<OpenCar>) JsonUtil.getInstance().fromJSON(
                    new TypeToken<List<OpenCar>>() {
                    }.getType(), jsonData);
                responseObj.orderCarBeans = orderCarBeans;
            } catch (JSONException e) {
                // A missing key is only logged; ok and msg keep whatever was set before the
                // failure.
                e.printStackTrace();
            }
        }

        /**
         * Login failures change nothing on outResponseObj.
         */
        @Override
        protected void handleLoginFailure( CommonResponse outResponseObj, String jsonStr) {

        }
    }

}
