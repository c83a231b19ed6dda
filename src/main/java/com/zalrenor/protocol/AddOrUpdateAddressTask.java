/*
 * Sends the caller's parameters as a POST to MCUrl.ADDORUPDATEADDRESS and reports only the
 * server's success flag and message. request adds the caller's entries to the table from
 * getCommonParams and puts them on the package from getPackage. It passes that package and an
 * MCResponsePackage to McHttpClient, then has the response package fill a new CommonResponse,
 * whose fields are set by handleResponse.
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

public class AddOrUpdateAddressTask extends BaseHttpTask {
    private Context context;

    public static class CommonResponse extends HttpResponse {
        private static final long serialVersionUID = 3946402448890080750L;

    }

    public CommonResponse request(Hashtable<String, Object> params, Context context) throws RxAppException {
        this.context = context;
        Hashtable<String, Object> commonParams = getCommonParams(context);
        // Caller entries are copied after the common ones, so on a duplicate key the caller's
        // value wins; Hashtable throws NullPointerException for any null key or value.
        commonParams.putAll(params);

        BaseRequestPackage requestPackage = getPackage();
        requestPackage.setParams(commonParams);
        ResponsePackage responsePackage = new MCResponsePackage();

        CommonResponse responseObj = new CommonResponse();
        McHttpClient.request(requestPackage, responsePackage);
        responsePackage.getResponseData(responseObj);
        return responseObj;
    }

    @Override
    protected String getURL() {
        return MCUrl.ADDORUPDATEADDRESS;
    }

    @Override
    protected int getRequestType() {
        // POST
        return RequestPackage.TYPE_POST;
    }

    private class MCResponsePackage extends BaseResponsePackage<CommonResponse> {

        @Override
        protected void handleResponse(CommonResponse outResponseObj, String responseString) {
            try {
                JSONObject jsonObject = new JSONObject(responseString);
                // Only a Code of exactly 1 counts as success, so 0 or 2 both give false. Ok is set
                // before Msg is read, so a body without Msg still keeps its ok flag but gets no
                // message.
                outResponseObj.setOk(jsonObject.getInt("Code") == 1);
                outResponseObj.setMsg(jsonObject.getString("Msg"));
                // The value is dropped, but a body without a Data key throws here and lands in the
                // catch after ok and msg are already set.
                jsonObject.getString("Data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void handleLoginFailure(CommonResponse outResponseObj, String data) {

        }
    }
}
