/*
 * Posts a withdrawal request to the platform and reports only success and the server message.
 * request merges the common and extra parameters, sends them through McHttpClient with the
 * context, and lets MCResponsePackage set ok from Code and msg from Msg on the returned
 * CommonResponse.
 */
package com.zalrenor.protocol;

import android.content.Context;

import com.zalrenor.base.BaseRequestPackage;
import com.zalrenor.base.BaseResponsePackage;
import com.zalrenor.constants.MCUrl;
import com.zalrenor.http.McHttpClient;
import com.bellerel.framework.base.RxAppException;
import com.bellerel.framework.http.HttpResponse;
import com.bellerel.framework.http.RequestPackage;
import com.bellerel.framework.http.ResponsePackage;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：向平台提现
 */
public class WithdrawalsTask extends BaseHttpTask {
    private Context context;
    /**
     * 请求
     *
     * @param extraParams
     *            请求参数hashtable
     * @return 返回的数据
     */
    public CommonResponse request(Hashtable<String, Object> extraParams,
                                  Context context) throws RxAppException {
        this.context = context;
        Hashtable<String, Object> params = getCommonParams(context);
        // Caller entries replace common entries that share a key.
        params.putAll(extraParams);
        BaseRequestPackage request = getPackage();
        request.setParams(params);
        ResponsePackage response = new MCResponsePackage();
        CommonResponse outResponseObj = new CommonResponse();
        McHttpClient.request(request, response, context);
        response.getResponseData(outResponseObj);
        return outResponseObj;
    }

    @Override
    protected String getURL() {
        return MCUrl.WITHDRAWALS;
    }

    @Override
    protected int getRequestType() {

        return RequestPackage.TYPE_POST;
    }

    private class MCResponsePackage extends
            BaseResponsePackage<CommonResponse> {

        @Override
        protected void handleResponse(CommonResponse outResponseObj,
                                      String response) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // Success only when Code equals 1.
                outResponseObj.setOk(jsonObject.getInt("Code") == 1 ? true
                        : false);
                outResponseObj.setMsg(jsonObject.getString("Msg"));
            } catch (JSONException e) {
                // Parse errors are only logged, so ok and msg can stay at their defaults.
                e.printStackTrace();
            }
        }

        @Override
        protected void handleLoginFailure(CommonResponse outResponseObj,
                String response) {

        }
    }

    /**
     * Adds no fields beyond the inherited ok and msg.
     */
    public static class CommonResponse extends HttpResponse {
        private static final long serialVersionUID = 3946402448890080750L;
    }
}
