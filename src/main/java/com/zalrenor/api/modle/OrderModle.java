/*
 * Sends order pricing and prepayment requests, and holds the same price quote fields as CarModle.
 * getPrice posts a renewal quote for an existing order to MCUrl.GETRENEWPRICES. getOrderPrice
 * posts an order quote to the same car-price endpoint CarModle uses. getOrderPayId posts the order
 * ID and pay type to the prepay endpoint. Each method puts a JSON body on a new baseRestApi and
 * hands it with the inherited restApiCallback to ApiHelper.callApi, so results arrive only through
 * that callback.
 */
package com.zalrenor.api.modle;

import com.zalrenor.api.ApiHelper;
import com.zalrenor.api.BaseApiModel;
import com.zalrenor.api.BaseRestApi;
import com.zalrenor.api.SeverUrl;
import com.zalrenor.app.AppContext;
import com.zalrenor.constants.MCUrl;
import com.bellerel.lock.util.PreferencesUtils;

import foundation.callback.ICallback1;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderModle extends BaseApiModel {

    /**
     * Captured from preferences when the object is built; no method here sends it.
     */
    public String userId = PreferencesUtils.getString(AppContext.getInstance(), "userId");

    public String totalprice;
    public String rentalfee;
    public String couponfee;
    public String price_hours;
    public String price_day;
    public String monthprice;
    public String discount_hours;
    public String discount_day;
    public String discount_month;
    public String contract;
    public String couponcount;


    public String ItemValue;
    public String ItemTime;
    public String ItemName;

    public OrderModle(ICallback1<BaseRestApi> restApiICallback) {
        super(restApiICallback);
    }

    public OrderModle() {

    }

    //car_id车辆ID  endtime归还时间
    public void getPrice(String orderId, String car_id, int rentid_type, long endtime, int takecar, String carkeyid) {
        baseRestApi = new BaseRestApi(MCUrl.GETRENEWPRICES);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("car_id", car_id);//车辆ID
            jsonObject.put("orderid", orderId);//订单ID
            jsonObject.put("rentid_type", rentid_type);
            // endtime is a long here, unlike CarModle.getPrice where times are strings, so the
            // JSON body carries a number.
            jsonObject.put("endtime", endtime);//结束时间
            jsonObject.put("takecar", takecar);
            // backparkid depends on takecar. With takecar 0 the carkeyid argument is sent; any
            // other value sends the string "0", so takecar 1 with carkeyid "17" still sends "0".
            if (takecar == 0) {
                jsonObject.put("backparkid", carkeyid);
            } else {//否则传0
                jsonObject.put("backparkid", "0");
            }
            baseRestApi.setJsonObject(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiHelper.callApi(baseRestApi, restApiCallback);

    }

    public void getOrderPrice(String orderId, String car_id, int ponits, String couponID, String delivercar, String takecar, String driving, long starttime, long endtime, int rentid_type, int couponType) {
        baseRestApi = new BaseRestApi(SeverUrl.GETCARPRICES);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("car_id", car_id);
            jsonObject.put("orderid", orderId);
            jsonObject.put("points", ponits);
            // The coupon key is spelled couponID here, couponType travels under prior, and points
            // is sent as a number.
            jsonObject.put("couponID", couponID);
            jsonObject.put("takecar", takecar);
            jsonObject.put("delivercar", delivercar);
            jsonObject.put("driving", driving);
            jsonObject.put("starttime", starttime);
            jsonObject.put("endtime", endtime);
            jsonObject.put("rentid_type", rentid_type);
            jsonObject.put("prior", couponType);
            baseRestApi.setJsonObject(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    //orderid订单ID   paytype支付类型
    public void getOrderPayId(String orderId, int payType) {
        // Posts only the order ID and pay type; no user ID is added to this body.
        baseRestApi = new BaseRestApi(MCUrl.GetPrepayNumTask);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderid", orderId);
            jsonObject.put("paytype", payType);
            baseRestApi.setJsonObject(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

}
