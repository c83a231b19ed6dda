/*
 * Builds and sends a car rental price request, and holds the quote fields (total, rental fee,
 * coupon fee, hourly, daily and monthly prices and discounts). getPrice replaces the inherited
 * baseRestApi with a new request to the car-price endpoint and fills a JSON body from its
 * arguments. It passes that request with the inherited restApiCallback to ApiHelper.callApi, so
 * the quote comes back through that callback, not as a return value.
 */
package com.zalrenor.api.modle;

import com.zalrenor.api.ApiHelper;
import com.zalrenor.api.BaseApiModel;
import com.zalrenor.api.BaseRestApi;
import com.zalrenor.api.SeverUrl;
import com.zalrenor.app.AppContext;
import com.bellerel.lock.util.PreferencesUtils;

import foundation.callback.ICallback1;

import org.json.JSONException;
import org.json.JSONObject;

public class CarModle extends BaseApiModel {

    /**
     * Read from saved preferences once, when the object is created; getPrice does not send it.
     */
    public String userId = PreferencesUtils.getString(AppContext.getInstance(), "userId");

    /**
     * Quote fields, all held as strings; no method in this class sets them.
     */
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

    public CarModle(ICallback1<BaseRestApi> restApiICallback) {
        super(restApiICallback);
    }

    public CarModle() {

    }

    public void getPrice(String car_id, int rentid_type, String starttime, String endtime, String delivercar, String takecar, String driving, String points, String couponid) {
        baseRestApi = new BaseRestApi(SeverUrl.GETCARPRICES);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("car_id", car_id);
            jsonObject.put("rentid_type", rentid_type);
            jsonObject.put("starttime", starttime);
            jsonObject.put("endtime", endtime);
            jsonObject.put("delivercar", delivercar);
            jsonObject.put("takecar", takecar);
            jsonObject.put("driving", driving);
            jsonObject.put("points", points);
            jsonObject.put("couponid", couponid);
            baseRestApi.setJsonObject(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }


}
