/*
 * Sends a WeChat login POST and parses the reply's Data object into a Three held on the returned
 * CommonResponse. request saves the context in a field, merges the common and extra parameters,
 * sends them through McHttpClient with that context, and then reads the result through
 * MCResponsePackage. The handler's login-failure callback shows a toast with the server's Msg
 * using that saved context, so the field must be set before the request is sent.
 */
package com.zalrenor.protocol;

import android.content.Context;
import android.widget.Toast;

import com.zalrenor.base.BaseRequestPackage;
import com.zalrenor.base.BaseResponsePackage;
import com.zalrenor.constants.MCUrl;
import com.zalrenor.http.McHttpClient;
import com.zalrenor.model.Three;
import com.bellerel.framework.base.RxAppException;
import com.bellerel.framework.http.HttpResponse;
import com.bellerel.framework.http.RequestPackage;
import com.bellerel.framework.http.ResponsePackage;
import com.bellerel.framework.utils.JsonUtil;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：微信第三方登录
 */
public class WinXinThreeLoginTask extends BaseHttpTask {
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
        // Stored for handleLoginFailure, which shows its toast with this context; it is assigned
        // before the request so that the callback can use it.
        this.context = context;
        Hashtable<String, Object> params = getCommonParams(context);
        // Caller keys overwrite common keys of the same name.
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
        return MCUrl.WeiXinLogin;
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
                // Code 1 means success; any other code gives false.
                outResponseObj.setOk(jsonObject.getInt("Code") == 1 ? true
                        : false);
                outResponseObj.setMsg(jsonObject.getString("Msg"));
                String json = jsonObject.getString("Data");
                // Data is parsed here as one object, not as a list.
                Three three = JsonUtil.getInstance().fromJSON(Three.class, json);
                outResponseObj.threeLogin=three;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void handleLoginFailure(CommonResponse outResponseObj,
                String response) {
            try {
                // If the body is not JSON or has no Msg, the exception is logged and no toast is
                // shown.
                JSONObject jsonObject = new JSONObject(response);
                Toast.makeText(context,""+jsonObject.getString("Msg"),Toast.LENGTH_LONG).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Adds threeLogin, which stays null if parsing stopped before it was assigned.
     */
    public static class CommonResponse extends HttpResponse {
        private static final long serialVersionUID = 3946402448890080750L;
        public Three threeLogin;
    }
}
