/*
 * Posts a registration request and turns the reply's Data object into a User. request merges the
 * common and caller parameters, sends them through McHttpClient with a Context, and has
 * MCResponsePackage fill a new CommonResponse. When a user comes back, its id is saved to
 * preferences under userId, the key OtherLoginRegisterTask also writes. The Context is kept in a
 * field so that the inner handler can do that write.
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
import com.bellerel.lock.util.PreferencesUtils;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 注册
 *
 */
public class RegisterTask extends BaseHttpTask {
    /**
     * Set on each request call and read by MCResponsePackage for the preference write.
     */
    private Context context;
    public RegisterTask() {

    }

    public CommonResponse request(Hashtable<String, Object> params, Context context)
            throws RxAppException {
        this.context = context;
        Hashtable<String, Object> commonparams = getCommonParams(context);
        // Caller entries overwrite common ones with the same key.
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
        return MCUrl.REGISTER;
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
                // Data is parsed as a single JSON object into User, not as an array.
                User user = JsonUtil.getInstance().fromJSON(User.class,
                        jsonData);

                outResponseObj.user = user;
                // Preferences are written only for a non-null user; a null parse leaves any userId
                // saved earlier untouched.
                if (outResponseObj.user != null) {
                    PreferencesUtils.putString(context, "userId", user.getId());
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
     * Returned by request; user is null when Data could not be read as a User.
     */
    public static class CommonResponse extends HttpResponse {

        private static final long serialVersionUID = 3946402448890080750L;
        public User user;

    }
}
