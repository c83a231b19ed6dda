/*
 * Fetches the current user's profile by POST and decodes the Data object of the reply into a
 * single User. request builds parameters from the common set plus the caller's and sends them
 * through McHttpClient without the context. It then lets the inner MCResponsePackage fill a new
 * CommonResponse.
 */
package com.zalrenor.protocol;

import android.content.Context;

import com.zalrenor.base.BaseRequestPackage;
import com.zalrenor.base.BaseResponsePackage;
import com.zalrenor.constants.MCUrl;
import com.zalrenor.http.McHttpClient;
import com.zalrenor.model.User;
import com.bellerel.framework.base.RxAppException;
import com.bellerel.framework.http.HttpResponse;
import com.bellerel.framework.http.RequestPackage;
import com.bellerel.framework.http.ResponsePackage;
import com.bellerel.framework.utils.JsonUtil;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获得用户信息
 * 
 */
public class GetUserInfoTask extends BaseHttpTask {

    private Context context;

    public CommonResponse request(Hashtable<String, Object> param, Context context) throws RxAppException {
        this.context = context;
        Hashtable<String, Object> params = this.getCommonParams(context);
        // Entries in param replace common entries that have the same key.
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
        return MCUrl.GETUSERINFO;
    }

    protected int getRequestType() {
        return RequestPackage.TYPE_POST;
    }

    private class MCResponsePackage extends BaseResponsePackage<CommonResponse> {

        protected void handleResponse(CommonResponse responseObj, String json) {

            try {
                JSONObject jsonObject = new JSONObject(json);
                // A Code of 1 marks success; any other value leaves ok false while decoding
                // continues.
                responseObj.setOk(jsonObject.getInt("Code") == 1);
                responseObj.setMsg(jsonObject.getString("Msg"));
                // getString fails when Data is absent, and the catch below turns that into a
                // response with no user.
                String jsonData = jsonObject.getString("Data");
                System.out.println("jsonData=" + jsonData);

                // Data is decoded as one object here, unlike the list-shaped replies of the coupon
                // and transaction log tasks.
                User user = JsonUtil.getInstance().fromJSON(User.class, jsonData);
                responseObj.user = user;

            } catch (JSONException e) {
                // The exception is only printed, so request still returns normally with whatever
                // fields were set.
                e.printStackTrace();
            }

        }

        @Override
        protected void handleLoginFailure(CommonResponse outResponseObj, String json) {

        }
    }

    public static class CommonResponse extends HttpResponse {
        private static final long serialVersionUID = 3946402448890080750L;
        public User user;
    }

}
