/*
 * Fetches the user's coupon list by POST and decodes the Data array of the reply into Coupon
 * objects. request merges common and caller parameters and sends them through McHttpClient without
 * passing the context. It then has the inner MCResponsePackage fill a new CommonResponse from the
 * Code, Msg and Data fields of the JSON body.
 */
package com.zalrenor.protocol;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.zalrenor.base.BaseRequestPackage;
import com.zalrenor.base.BaseResponsePackage;
import com.zalrenor.constants.MCUrl;
import com.zalrenor.http.McHttpClient;
import com.zalrenor.model.Coupon;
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
 * 获得优惠券列表
 * 
 */
public class GetUserCouponsTask extends BaseHttpTask {

    private Context context;

    public CommonResponse request(Hashtable<String, Object> param, Context context) throws RxAppException {
        this.context = context;
        Hashtable<String, Object> params = this.getCommonParams(context);
        // Caller entries override common ones with the same key, since putAll replaces existing
        // mappings.
        params.putAll(param);
        BaseRequestPackage rPackage = this.getPackage();
        rPackage.setParams(params);
        ResponsePackage mPackage = new MCResponsePackage();
        CommonResponse responseObj = new CommonResponse();
        McHttpClient.request(rPackage, mPackage);
        mPackage.getResponseData(responseObj);
        return responseObj;
    }

    protected String getURL() {
        return MCUrl.GETCOUPONS;
    }

    protected int getRequestType() {
        return RequestPackage.TYPE_POST;
    }

    private class MCResponsePackage extends BaseResponsePackage<CommonResponse> {

        protected void handleResponse(CommonResponse responseObj, String json) {

            try {
                JSONObject jsonObject = new JSONObject(json);
                // Success is set only for a Code of 1. Any other number, such as 0, makes ok
                // false, and the Data array is still decoded.
                responseObj.setOk(jsonObject.getInt("Code") == 1);
                responseObj.setMsg(jsonObject.getString("Msg"));
                String jsonData = jsonObject.getString("Data");

                // The TypeToken subclass carries List<Coupon> past type erasure; the cast to
                // ArrayList matches the coupons field.
                ArrayList<Coupon> user = (ArrayList<Coupon>) JsonUtil.getInstance().fromJSON(new TypeToken<List<Coupon>>() {
                }.getType(), jsonData);
                responseObj.coupons = user;

            } catch (JSONException e) {
                // A JSONException from Msg or Data leaves the earlier fields set and coupons null,
                // so a true ok does not guarantee a non-null coupons list.
                e.printStackTrace();
            }

        }

        @Override
        protected void handleLoginFailure(CommonResponse outResponseObj, String json) {

        }
    }

    public static class CommonResponse extends HttpResponse {
        private static final long serialVersionUID = 3946402448890080750L;
        public ArrayList<Coupon> coupons;
    }

}
