/*
 * Posts a QQ login request and parses the Data object of the reply into a Three. request merges
 * the common and caller parameters, sends them through McHttpClient with a Context, and has
 * MCResponsePackage fill a new CommonResponse. A Code of 1 marks success. On the login-failure
 * path, the server's Msg is shown in a long Toast through the Context saved by request.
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

/***
 * qq第三方登陆
 *
 *
 */
public class QQThreeLoginTask extends BaseHttpTask {
    /**
     * Set on each request call and read by handleLoginFailure to show its Toast.
     */
    private Context context;

    public QQThreeLoginTask() {

    }

    public CommonResponse request(Hashtable<String, Object> params,
                                  Context context) throws RxAppException {
        this.context = context;
        Hashtable<String, Object> commonparams = getCommonParams(context);
        // Caller values overwrite common ones that share a key.
        commonparams.putAll(params);
        BaseRequestPackage requestPackage = getPackage();
        requestPackage.setParams(commonparams);

        ResponsePackage baseresponse = new MCResponsePackage();
        CommonResponse response = new CommonResponse();

        McHttpClient.request(requestPackage, baseresponse, context);
        baseresponse.getResponseData(response);

        return response;

    }

    @Override
    protected String getURL() {
        return MCUrl.QQLogin;
    }

    @Override
    protected int getRequestType() {
        return RequestPackage.TYPE_POST;
    }

    private class MCResponsePackage extends BaseResponsePackage<CommonResponse> {

        @Override
        protected void handleResponse(CommonResponse outResponseObj,
                                      String responseString) {
            JSONObject jb;
            try {
                jb = new JSONObject(responseString);
                int code = jb.getInt("Code");
                // Any Code other than 1 leaves ok false.
                outResponseObj.setOk((code == 1));
                outResponseObj.setMsg(jb.getString("Msg"));

                String jsonData = jb.getString("Data");
                // Data is parsed as a single JSON object into Three, not as a list.
                Three three = JsonUtil.getInstance().fromJSON(Three.class,
                        jsonData);

                // Stored even when the parser returns null.
                outResponseObj.threeLogin = three;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Reads Msg from the raw body and shows it. The empty-string prefix turns the value into
         * text. A body that is not JSON, or that lacks Msg, only prints the exception and shows no
         * Toast. Toast.makeText needs a thread with a Looper.
         */
        @Override
        protected void handleLoginFailure(CommonResponse outResponseObj,
                                          String responseString) {
            JSONObject jb;
            try {
                jb = new JSONObject(responseString);
                Toast.makeText(context, "" + jb.getString("Msg"),
                        Toast.LENGTH_LONG).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Returned by request; threeLogin holds the parsed Data object.
     */
    public static class CommonResponse extends HttpResponse {

        private static final long serialVersionUID = 3946402448890080750L;
        /**
         * 登录返回
         */
        public Three threeLogin;

    }
}
