/*
 * Sends a POST request to the version-update endpoint and turns the reply into a CommonResponse
 * that carries the first VersionUpload found. request merges the common parameters with the
 * caller's, fills the package from getPackage, sends it through McHttpClient, then has
 * MCResponsePackage copy the parsed reply into the object it returns. getURL and getRequestType
 * are the overrides that give this task its endpoint and its POST method.
 */
package com.zalrenor.protocol;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.zalrenor.base.BaseRequestPackage;
import com.zalrenor.base.BaseResponsePackage;
import com.zalrenor.constants.MCUrl;
import com.zalrenor.http.McHttpClient;
import com.zalrenor.model.VersionUpload;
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
 * 功能：新版本下载
 */
public class VersionUpdateTask extends BaseHttpTask {
    private Context context;
    /**
     * 请求
     *
     * @param extraParams
     *            请求参数hashtable
     * @param type
     *            0 时不带 context 发起请求
     * @return 返回的数据
     */
    public CommonResponse request(Hashtable<String, Object> extraParams,
            Context context, int type) throws RxAppException {
        this.context = context;
        Hashtable<String, Object> params = getCommonParams(context);
        // The extra parameters go in after the common ones, so a caller key that matches a common
        // key replaces its value.
        params.putAll(extraParams);
        BaseRequestPackage request = getPackage();
        request.setParams(params);
        ResponsePackage response = new MCResponsePackage();
        CommonResponse outResponseObj = new CommonResponse();
        // Only type 0 sends without the context; any other value, such as 1, passes the context to
        // McHttpClient.
        if (type == 0) {
            McHttpClient.request(request, response);
        } else {
            McHttpClient.request(request, response, context);
        }
        // Copies the parsed reply into outResponseObj, which is returned even when parsing stopped
        // early and left fields unset.
        response.getResponseData(outResponseObj);
        return outResponseObj;
    }

    @Override
    protected String getURL() {
        return MCUrl.VERSIONUPDATE;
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
                // Only a Code of exactly 1 counts as success; 0, 2 or -1 all give false.
                outResponseObj.setOk(jsonObject.getInt("Code") == 1 ? true
                        : false);
                outResponseObj.setMsg(jsonObject.getString("Msg"));
                // A missing Msg or Data key throws JSONException, which skips the remaining steps;
                // fields set before the throw keep their values.
                String json = jsonObject.getString("Data");
                if (json != null) {
                    ArrayList<VersionUpload> versionUploads = JsonUtil
                            .getInstance().fromJSON(
                                    new TypeToken<List<VersionUpload>>() {
                                    }.getType(), json);
                    // Data holds a list, and only its first entry is kept; an empty list leaves
                    // versionUpload null.
                    if (versionUploads.size() > 0) {
                        outResponseObj.versionUpload = versionUploads.get(0);
                    }
                }
            } catch (JSONException e) {
                // The exception is only logged, so the caller still gets a response with whatever
                // fields were set before it.
                e.printStackTrace();
            }
        }

        @Override
        protected void handleLoginFailure(CommonResponse outResponseObj,
                String response) {


        }
    }

    /**
     * The result holds ok and msg from HttpResponse plus versionUpload, which stays null when no
     * entry was parsed.
     */
    public static class CommonResponse extends HttpResponse {
        private static final long serialVersionUID = 3946402448890080750L;
        public VersionUpload versionUpload;
    }
}
