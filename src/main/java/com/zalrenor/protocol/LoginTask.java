/*
 * Logs the user in by POST, keeps the first returned User and saves its id in preferences. request
 * stores the context before sending, because both MCResponsePackage overrides use it. It merges
 * common and caller parameters, calls McHttpClient without the context argument, then lets the
 * inner package fill a CommonResponse. handleResponse decodes Data only on success, and
 * handleLoginFailure shows the server's message as a toast.
 */
package com.zalrenor.protocol;

import android.content.Context;
import android.widget.Toast;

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
 * 登录
 * 
 */
public class LoginTask extends BaseHttpTask {

    private Context context;

    public CommonResponse request(Hashtable<String, Object> param, Context context) throws RxAppException {
        this.context = context;
        Hashtable<String, Object> params = this.getCommonParams(context);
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
        return MCUrl.LOGIN;
    }

    protected int getRequestType() {
        return RequestPackage.TYPE_POST;
    }

    private class MCResponsePackage extends BaseResponsePackage<CommonResponse> {

        protected void handleResponse(CommonResponse responseObj, String json) {

            try {
                JSONObject jsonObject = new JSONObject(json);
                responseObj.setOk(jsonObject.getInt("Code") == 1);
                responseObj.setMsg(jsonObject.getString("Msg"));
                // Data is required even on failure: a missing Data field throws here and skips the
                // user decoding below.
                String jsonData = jsonObject.getString("Data");

                // The list is decoded only when Code is 1, so a failed login leaves user null.
                if (jsonObject.getInt("Code") == 1) {
                    ArrayList<User> user = (ArrayList<User>) JsonUtil.getInstance().fromJSON(new TypeToken<List<User>>() {
                    }.getType(), jsonData);

                    // A null or empty list leaves user null and nothing is saved; with several
                    // users, only the first is kept.
                    if (null != user && user.size() > 0) {
                        responseObj.user = user.get(0);

                        // Each successful login that returns at least one user overwrites the
                        // stored userId with that user's id.
                        PreferencesUtils.putString(context, "userId", responseObj.user.getId());
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        protected void handleLoginFailure(CommonResponse outResponseObj, String json) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // Prefixing an empty string turns the message into text for the toast. A missing
                // Msg ends in the catch, and no toast is shown.
                Toast.makeText(context, "" + jsonObject.getString("Msg"), Toast.LENGTH_LONG).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static class CommonResponse extends HttpResponse {
        private static final long serialVersionUID = 3946402448890080750L;
        public User user;
    }

}
