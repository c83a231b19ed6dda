/*
 * Asks the server for the user's transaction log with a POST and turns the reply into a list of
 * TransactionLogNet records. request merges the common parameters with the caller's and sends them
 * through McHttpClient with the context. It then has the inner MCResponsePackage fill a new
 * CommonResponse, whose handleResponse reads Code, Msg and Data from the JSON body.
 */
package com.zalrenor.protocol;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.zalrenor.base.BaseRequestPackage;
import com.zalrenor.base.BaseResponsePackage;
import com.zalrenor.constants.MCUrl;
import com.zalrenor.http.McHttpClient;
import com.zalrenor.model.TransactionLogNet;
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

/**
 * 用户交易日志
 * 
 */
public class GetTransactionLogTask extends BaseHttpTask {

    private Context context;

    public CommonResponse request(Hashtable<String, Object> param, Context context) throws RxAppException {
        this.context = context;
        Hashtable<String, Object> params = this.getCommonParams(context);
        // putAll overwrites existing mappings, so a caller key that matches a common one replaces
        // it; Hashtable throws NullPointerException on a null key or value.
        params.putAll(param);
        BaseRequestPackage rPackage = this.getPackage();
        rPackage.setParams(params);
        ResponsePackage mPackage = new MCResponsePackage();
        CommonResponse responseObj = new CommonResponse();
        McHttpClient.request(rPackage, mPackage, context);
        mPackage.getResponseData(responseObj);
        return responseObj;
    }

    protected String getURL() {
        return MCUrl.GETTRANSACTIONLOG;
    }

    protected int getRequestType() {
        return RequestPackage.TYPE_POST;
    }

    private class MCResponsePackage extends BaseResponsePackage<CommonResponse> {

        protected void handleResponse(CommonResponse responseObj, String json) {

            try {
                JSONObject jsonObject = new JSONObject(json);
                // Only a Code of exactly 1 means success, so 0 or 2 give false. A missing Code
                // throws JSONException before msg is set.
                responseObj.setOk(jsonObject.getInt("Code") == 1);
                responseObj.setMsg(jsonObject.getString("Msg"));
                String jsonData = jsonObject.getString("Data");

                // The anonymous TypeToken subclass keeps the generic List<TransactionLogNet> type
                // at runtime, so the elements decode as that class.
                ArrayList<TransactionLogNet> user = (ArrayList<TransactionLogNet>) JsonUtil.getInstance().fromJSON(new TypeToken<List<TransactionLogNet>>() {
                }.getType(), jsonData);
                responseObj.transactionLogNets = user;

            } catch (JSONException e) {
                // If Msg or Data is missing, parsing stops here and transactionLogNets stays null.
                e.printStackTrace();
            }

        }

        @Override
        protected void handleLoginFailure(CommonResponse outResponseObj, String json) {

        }
    }

    public static class CommonResponse extends HttpResponse {
        private static final long serialVersionUID = 3946402448890080750L;
        public ArrayList<TransactionLogNet> transactionLogNets;
    }

}
