/*
 * Posts the caller's parameters to MCUrl.CANCELORDER and keeps the first OrderCarBean from the
 * list in the reply's Data. request merges the common and caller parameters onto the package from
 * getPackage and calls McHttpClient with the Context. It then has the MCResponsePackage fill a new
 * CommonResponse. Parsing sets ok from Code, msg from Msg, then reads Data as a JSON list.
 */
package com.zalrenor.protocol;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.zalrenor.base.BaseRequestPackage;
import com.zalrenor.base.BaseResponsePackage;
import com.zalrenor.constants.MCUrl;
import com.zalrenor.http.McHttpClient;
import com.zalrenor.model.OrderCarBean;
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

public class CancelOrderTask extends BaseHttpTask {
    private Context context;

    public static class CommonResponse extends HttpResponse {
        private static final long serialVersionUID = 3946402448890080750L;
        /**
         * Only the first bean of the Data list ends up here; it stays null when the list is empty
         * or parsing stops early.
         */
        public OrderCarBean orderCar;
    }

    public CommonResponse request(Hashtable<String, Object> params, Context context) throws RxAppException {
        this.context = context;
        Hashtable<String, Object> commonParams = getCommonParams(context);
        // Caller values replace common ones on a shared key; the merged table is what setParams
        // receives.
        commonParams.putAll(params);

        BaseRequestPackage requestPackage = getPackage();
        requestPackage.setParams(commonParams);
        ResponsePackage responsePackage = new MCResponsePackage();

        CommonResponse responseObj = new CommonResponse();
        McHttpClient.request(requestPackage, responsePackage, context);
        responsePackage.getResponseData(responseObj);
        return responseObj;
    }

    @Override
    protected String getURL() {
        return MCUrl.CANCELORDER;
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
                // Code 1 means success; any other value, for example 0, means failure. A missing
                // Code throws before msg is set.
                outResponseObj.setOk(jsonObject.getInt("Code") == 1);
                outResponseObj.setMsg(jsonObject.getString("Msg"));
                String data = jsonObject.getString("Data");
                // The TypeToken keeps the List<OrderCarBean> element type so that JsonUtil builds
                // beans from the Data array string.
                ArrayList<OrderCarBean> orderCarBeans = JsonUtil.getInstance().fromJSON(new TypeToken<List<OrderCarBean>>() {
                }.getType(), data);
                // For Data "[{…},{…}]", orderCar becomes the first bean and the second is dropped;
                // for "[]", orderCar stays null.
                if (orderCarBeans.size() > 0) {
                    outResponseObj.orderCar = orderCarBeans.get(0);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void handleLoginFailure(CommonResponse outResponseObj, String data) {

        }
    }
}
