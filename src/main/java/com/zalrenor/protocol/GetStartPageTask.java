/*
 * Posts to the start-page URL and keeps the first CarStartPage from the reply's Data list. request
 * merges common parameters with the caller's, sends the package through McHttpClient without the
 * context argument, and passes a new CommonResponse to the response package. MCResponsePackage
 * sets ok and msg, decodes the whole list and then takes only its head.
 */
package com.zalrenor.protocol;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.zalrenor.base.BaseRequestPackage;
import com.zalrenor.base.BaseResponsePackage;
import com.zalrenor.constants.MCUrl;
import com.zalrenor.http.McHttpClient;
import com.zalrenor.model.CarStartPage;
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

public class GetStartPageTask extends BaseHttpTask {
    private Context context;
    public CommonResponse request(Hashtable<String, Object> params, Context context)
            throws RxAppException {
        this.context = context;
        Hashtable<String, Object> allParams = getCommonParams(context);
        // A caller key equal to a common key overrides it.
        allParams.putAll(params);
        BaseRequestPackage req = getPackage();
        req.setParams(allParams);
        ResponsePackage res = new MCResponsePackage();
        CommonResponse ret = new CommonResponse();
        // Sent through the two-argument overload, so the context is not passed on.
        McHttpClient.request(req, res);
        res.getResponseData(ret);
        return ret;
    }

    @Override
    protected String getURL() {
        return MCUrl.GETSTARTPAGE;
    }

    @Override
    protected int getRequestType() {
        return RequestPackage.TYPE_POST;
    }
    public static class CommonResponse extends HttpResponse {
        private static final long serialVersionUID = 3946402448890080750L;
        /**
         * Null unless the decoded list has an entry.
         */
        public CarStartPage startPage;
    }
    private class MCResponsePackage extends BaseResponsePackage<CommonResponse> {
        @Override
        protected void handleResponse(CommonResponse responseObj, String jsonStr) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                // Only Code 1 gives ok true.
                responseObj.setOk(json.getInt("Code") == 1 ? true : false);
                responseObj.setMsg(json.getString("Msg"));
                String jsonData = json.getString("Data");
                ArrayList<CarStartPage> startPages;
                // The TypeToken subclass keeps the CarStartPage element type available at runtime
                // for decoding.
                startPages = (ArrayList<CarStartPage>) JsonUtil.getInstance().fromJSON(
                    new TypeToken<List<CarStartPage>>() {
                    }.getType(), jsonData);
                // Of three start pages only the first is kept; an empty list leaves startPage null
                // while ok may still be true.
                if(startPages.size()>0){
                	responseObj.startPage = startPages.get(0);
                }
            } catch (JSONException e) {
                // A missing key is logged, and nothing reaches the caller.
                e.printStackTrace();
            }
        }

        /**
         * Login failures leave the response object as it is.
         */
        @Override
        protected void handleLoginFailure( CommonResponse outResponseObj, String jsonStr) {

        }
    }

}
