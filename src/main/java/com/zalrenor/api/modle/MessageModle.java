/*
 * Sends the message-center and activity-center list, detail, delete and unread-count requests for
 * a user, and holds message fields and counts. Each method replaces the inherited baseRestApi with
 * a new request, puts a JSON body on it and passes it with the inherited restApiCallback to
 * ApiHelper.callApi, so results arrive through that callback. The list, detail and delete methods
 * read the user ID from preferences at call time. getMessageCount instead sends the userId field,
 * captured when the object was built.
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

public class MessageModle extends BaseApiModel {

    /**
     * Read from preferences once, at construction. Only getMessageCount uses it; the other methods
     * read the value again on each call.
     */
    public String userId = PreferencesUtils.getString(AppContext.getInstance(), "userId");

    public String Id;
    public int Events;//数量
    public int Messages;//数量
    public String DateCreated;
    public String Title;
    public String Description;
    public String Summary;
    public String SummaryType;
    public String Readed;
    public String Expired;

    public MessageModle(ICallback1<BaseRestApi> restApiICallback) {
        super(restApiICallback);
    }

    public MessageModle() {

    }

    public void getMessageCenter(long time) {
        baseRestApi = new BaseRestApi(SeverUrl.GETMESSAGECENTER);
        JSONObject jsonObject = new JSONObject();
        // Read again here so the request carries the user ID saved at call time, not the one saved
        // at construction.
        String userId = PreferencesUtils.getString(AppContext.getInstance(), "userId");
        try {
            // The timestamp is sent as a number under the key DateCreated; getActiveCenter sends
            // the same body to its own endpoint.
            jsonObject.put("DateCreated", time);
            jsonObject.put("userid", userId);
            baseRestApi.setJsonObject(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    public void deleteMessage(String msgId) {
        baseRestApi = new BaseRestApi(SeverUrl.DELMESSAGE);
        JSONObject jsonObject = new JSONObject();
        String userId = PreferencesUtils.getString(AppContext.getInstance(), "userId");
        try {
            // The message ID goes under lowercase id here, while both detail requests below use
            // Id; keys are sent exactly as written.
            jsonObject.put("id", msgId);
            jsonObject.put("userid", userId);
            baseRestApi.setJsonObject(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    public void getMessageCenterDetail(String messageId) {
        baseRestApi = new BaseRestApi(SeverUrl.GETMESSAGECENTERDETAIL);
        JSONObject jsonObject = new JSONObject();
        String userId = PreferencesUtils.getString(AppContext.getInstance(), "userId");
        try {
            jsonObject.put("userid", userId);
            // Same body as getActiveCenterDetail; only the endpoint differs.
            jsonObject.put("Id", messageId);
            baseRestApi.setJsonObject(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    public void getActiveCenter(long time) {
        baseRestApi = new BaseRestApi(SeverUrl.ACTIVEENTER);
        JSONObject jsonObject = new JSONObject();
        String userId = PreferencesUtils.getString(AppContext.getInstance(), "userId");
        try {
            jsonObject.put("DateCreated", time);
            jsonObject.put("userid", userId);
            baseRestApi.setJsonObject(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiHelper.callApi(baseRestApi, restApiCallback);

    }

    public void getActiveCenterDetail(String messageId) {
        baseRestApi = new BaseRestApi(SeverUrl.ACTIVEDETAIL);
        JSONObject jsonObject = new JSONObject();
        String userId = PreferencesUtils.getString(AppContext.getInstance(), "userId");
        try {
            jsonObject.put("userid", userId);
            jsonObject.put("Id", messageId);
            baseRestApi.setJsonObject(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    public void getMessageCount() {
        baseRestApi = new BaseRestApi(SeverUrl.UNREADCOUNT);
        JSONObject jsonObject = new JSONObject();
        try {
            // Uses the field, so a user ID saved to preferences after this object was created does
            // not reach this request.
            jsonObject.put("userid", userId);
            baseRestApi.setJsonObject(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }
}
