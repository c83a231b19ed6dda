/*
 * Sends the deposit, postpaid, balance payment and deposit refund requests for the current user,
 * and holds deposit summary and deposit record fields. Each method replaces the inherited
 * baseRestApi with a new request and builds a JSON body carrying the user ID from
 * AppContext.getUserId_2(). It passes that request with the inherited restApiCallback to
 * ApiHelper.callApi, so results arrive only through that callback. Because baseRestApi is
 * overwritten on every call, it always refers to the most recent request.
 */
package com.zalrenor.api.modle;

import com.zalrenor.api.ApiHelper;
import com.zalrenor.api.BaseApiModel;
import com.zalrenor.api.BaseRestApi;
import com.zalrenor.api.SeverUrl;
import com.zalrenor.app.AppContext;
import com.zalrenor.constants.MCUrl;

import foundation.callback.ICallback1;

import org.json.JSONException;
import org.json.JSONObject;

public class DepositModel extends BaseApiModel {

    public String Deposit;
    public String DepositStatus;
    public String DepositWithdraw;
    public String FormatDepositWithdraw;
    public String DepositDisableWithdraw;
    public String FormatWithdraw;
    public String FormatDisableWithdraw;

    public String DateCreated;
    public String PaymentType;
    public String DepositTime;
    public String Paid;
    public String Returned;
    public String PaidTime;
    public String ReturnedTime;

    public DepositModel(ICallback1<BaseRestApi> restApiICallback) {
        super(restApiICallback);
    }

    public DepositModel() {

    }

    public void getDeposit(int payType, boolean continue_pay) {

        // continue_pay picks the endpoint: true posts to POSTPAID_PAY and false to DEPOSIT. The
        // body is the same for both, for example paytype 2 plus the current user ID.
        baseRestApi = new BaseRestApi(continue_pay ? SeverUrl.POSTPAID_PAY : SeverUrl.DEPOSIT);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("paytype", payType);
            jsonObject.put("userid", AppContext.getInstance().getUserId_2());
            // Reached only if every put succeeded. On a JSONException the error is only printed,
            // and callApi below still sends the request without this body; the same holds in every
            // method here.
            baseRestApi.setJsonObject(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    public void balancePay(String orderId, String psw) {
        // Pays an order from the account balance. The endpoint comes from MCUrl rather than
        // SeverUrl, and the pay password goes into the body exactly as given.
        baseRestApi = new BaseRestApi(MCUrl.BALANCEPAY);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderid", orderId);
            jsonObject.put("pay_password", psw);
            jsonObject.put("userid", AppContext.getInstance().getUserId_2());
            baseRestApi.setJsonObject(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    public void getDeposits(int pageIndex) {
        // Fetches one page of deposit records; pageIndex is sent unchanged under the key page.
        baseRestApi = new BaseRestApi(SeverUrl.GETDEPOSITS);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", pageIndex);//页码
            jsonObject.put("userid", AppContext.getInstance().getUserId_2());//用户ID
            baseRestApi.setJsonObject(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    public void getReturnDepositResult() {
        // The body holds only the user ID, as in getPostpaid and ReturnDeposit below, which differ
        // from this method only in the endpoint.
        baseRestApi = new BaseRestApi(SeverUrl.GETRETURNDEPOSITRESULT);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", AppContext.getInstance().getUserId_2());//用户ID
            baseRestApi.setJsonObject(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    public void getPostpaid() {
        baseRestApi = new BaseRestApi(SeverUrl.GETPOSTPAID);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", AppContext.getInstance().getUserId_2());//用户ID
            baseRestApi.setJsonObject(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    public void ReturnDeposit() {
        baseRestApi = new BaseRestApi(SeverUrl.RETURNDEPOSIT);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", AppContext.getInstance().getUserId_2());//用户ID
            baseRestApi.setJsonObject(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }
}
