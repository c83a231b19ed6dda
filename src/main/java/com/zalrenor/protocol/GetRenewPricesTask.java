/*
 * Posts to the renew-prices URL and decodes Data into one CarPricesBean. request merges the common
 * and caller parameters and, depending on its type argument, sends the package through
 * McHttpClient with or without the context. It then gives a new CommonResponse to
 * MCResponsePackage, which sets ok and msg before decoding Data.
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
import com.bellerel.framework.utils.JsonUtil;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRenewPricesTask extends BaseHttpTask {
    private Context context;
    public CommonResponse request(Hashtable<String, Object> params, Context context, int type)
            throws RxAppException {
        this.context = context;
        Hashtable<String, Object> allParams = getCommonParams(context);
        // Caller entries replace common ones that share a key.
        allParams.putAll(params);
        BaseRequestPackage req = getPackage();
        ResponsePackage res = new MCResponsePackage();
        CommonResponse ret = new CommonResponse();
        // Parameters are attached before either send below.
        req.setParams(allParams);
        // Only type 1 takes the overload without the context; 0, 2 or any other value passes the
        // context.
        if (type == 1)
            McHttpClient.request(req, res);
        else
            McHttpClient.request(req, res, context);
        res.getResponseData(ret);
        return ret;
    }

    @Override
    protected String getURL() {
        return MCUrl.GETRENEWPRICES;
    }

    @Override
    protected int getRequestType() {
        return RequestPackage.TYPE_POST;
    }
    public static class CommonResponse extends HttpResponse {
        private static final long serialVersionUID = 3946402448890080750L;
        /**
         * Null when Data is missing.
         */
        public CarPricesBean pricesBean;
    }
    private class MCResponsePackage extends BaseResponsePackage<CommonResponse> {
        @Override
        protected void handleResponse(CommonResponse responseObj, String jsonStr) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                // Code 1 becomes ok true; other codes become false.
                responseObj.setOk(json.getInt("Code") == 1 ? true : false);
                responseObj.setMsg(json.getString("Msg"));
                String jsonData = json.getString("Data");
                CarPricesBean carPricesBeans;
                // One object is expected, so the bean is decoded from Data by its Class.
                carPricesBeans = JsonUtil.getInstance().fromJSON(CarPricesBean.class, jsonData);
                responseObj.pricesBean = carPricesBeans;
            } catch (JSONException e) {
                // Missing keys are logged; earlier fields keep their values.
                e.printStackTrace();
            }
        }

        /**
         * Login failures leave the response unchanged.
         */
        @Override
        protected void handleLoginFailure( CommonResponse outResponseObj, String jsonStr) {

        }
    }

}
