/*
 * Requests app-wide configuration, the guide-page images and the rental notes for a car, and holds
 * configuration fields such as the helpline and deposit. Each method sets a new baseRestApi and
 * passes it with the inherited restApiCallback to ApiHelper.callApi.
 */
package com.zalrenor.api.modle;

import com.zalrenor.api.ApiHelper;
import com.zalrenor.api.BaseApiModel;
import com.zalrenor.api.BaseRestApi;
import com.zalrenor.api.RestApi;
import com.zalrenor.api.SeverUrl;

import foundation.callback.ICallback1;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemConfigApi extends BaseApiModel {

    public String Helpline;//电话
    /**
     * Held as an int, while ShowDrivingService is a string, so callers read the two flags
     * differently.
     */
    public int ShowDeliverCarService;//是否显示送车上门
    public String ShowDrivingService;//是否显示代驾
    public String Deposit;//押金
    public String ReturnDepositMessage;//押金退还流程

    public SystemConfigApi(ICallback1<BaseRestApi> restApiICallback) {
        super(restApiICallback);
    }

    public SystemConfigApi() {

    }

    /**
     * 引导页广告图片
     */
    public void getGuidePage() {
        // The only request here that names its HTTP method explicitly. Neither this request nor
        // getConig sends a body.
        baseRestApi = new BaseRestApi(SeverUrl.GUIDEPAGE, RestApi.HttpMethod.POST);
        ApiHelper.callApi(baseRestApi, restApiCallback);

    }


    /**
     * 系统配置
     */
    public void getConig() {

        baseRestApi = new BaseRestApi(SeverUrl.CONFIG);
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    /**
     * 租赁须知
     */
    public void getSweetalert(String carid) {
        baseRestApi = new BaseRestApi(SeverUrl.GETSWEETALERT);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("carid", carid);
            baseRestApi.setJsonObject(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }
}
