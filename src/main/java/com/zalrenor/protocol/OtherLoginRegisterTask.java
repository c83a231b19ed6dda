/*
 * Posts a third-party login or registration request and pulls the signed-in user out of the reply.
 * request merges the common and caller parameters and sends the call through McHttpClient with a
 * Context. MCResponsePackage then fills a new CommonResponse. The Context given to request is kept
 * in a field because the inner response handler needs it to save the user id into preferences.
 */
package com.zalrenor.protocol;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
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
import com.bellerel.lock.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方登陆/注册
 *
 * <p>
 * DATA=用户信息。<br />
 * </p>
 *
 */
public class OtherLoginRegisterTask extends BaseHttpTask {

    /**
     * Set on each request call and read by MCResponsePackage when it stores the user id. Because
     * MCResponsePackage is a non-static inner class, it can reach this field.
     */
    private Context context;

    public OtherLoginRegisterTask() {

    }

    public CommonResponse request(Hashtable<String, Object> params, Context context)
            throws RxAppException {
        this.context = context;
        Hashtable<String, Object> commonparams = getCommonParams(context);
        // On a key clash the caller's value replaces the common one.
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
        return MCUrl.OTHERLOGINREGISTER;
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
                // Only a Code of exactly 1 sets ok to true.
                outResponseObj.setOk((code == 1));
                outResponseObj.setMsg(jb.getString("Msg"));

                // Data is parsed as a JSON array of users, although only one user is kept.
                String jsonData = jb.getString("Data");
                ArrayList<User> user = JsonUtil.getInstance().fromJSON(
                        new TypeToken<List<User>>() {
                        }.getType(),
                        jsonData);
                // Only the first element is used. A null or empty list leaves user null and writes
                // nothing to preferences, so any userId saved earlier stays as it was.
                if (user != null && !user.isEmpty()) {
                    outResponseObj.user = user.get(0);
                    // The id goes under the key userId, using the Context captured by request.
                    PreferencesUtils.putString(context, "userId", outResponseObj.user.getId());
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void handleLoginFailure(CommonResponse outResponseObj,
                                          String responseString) {

        }

    }

    /**
     * Returned by request; user is null unless Data held at least one entry.
     */
    public static class CommonResponse extends HttpResponse {

        private static final long serialVersionUID = 3946402448890080750L;
        /**
         * 用戶信息
         */
        public User user;

    }
}
