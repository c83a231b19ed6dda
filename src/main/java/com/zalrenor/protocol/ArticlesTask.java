/*
 * Fetches MCUrl.ARTICLES with a GET and keeps the first Term from the list in the reply's Data.
 * request stores the Context, merges the common and caller parameters, sends the package from
 * getPackage with an MCResponsePackage, and fills a new CommonResponse. Parsing sets ok from Code
 * and msg from Msg, then reads Data as a JSON list. When a login failure is handled, the reply's
 * Msg is shown to the user as a long Toast using the stored Context.
 */
package com.zalrenor.protocol;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zalrenor.base.BaseRequestPackage;
import com.zalrenor.base.BaseResponsePackage;
import com.zalrenor.constants.MCUrl;
import com.zalrenor.http.McHttpClient;
import com.zalrenor.model.Term;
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

public class ArticlesTask extends BaseHttpTask {
    private Context context;

    public static class CommonResponse extends HttpResponse {
        private static final long serialVersionUID = 3946402448890080750L;
        /**
         * Holds only the first element of the Data list; stays null when the list is empty or
         * parsing fails.
         */
        public Term term;
    }

    public CommonResponse request(Hashtable<String, Object> params, Context context) throws RxAppException {
        // The Context must be saved before the request goes out, because handleLoginFailure uses
        // this field to build its Toast.
        this.context = context;
        Hashtable<String, Object> commonParams = getCommonParams(context);
        commonParams.putAll(params);

        BaseRequestPackage requestPackage = getPackage();
        requestPackage.setParams(commonParams);
        ResponsePackage responsePackage = new MCResponsePackage();

        CommonResponse responseObj = new CommonResponse();
        // This call uses the overload without the Context, even though the Context is kept on the
        // task.
        McHttpClient.request(requestPackage, responsePackage);
        responsePackage.getResponseData(responseObj);
        return responseObj;
    }

    @Override
    protected String getURL() {
        return MCUrl.ARTICLES;
    }

    @Override
    protected int getRequestType() {
        // GET
        return RequestPackage.TYPE_GET;
    }

    private class MCResponsePackage extends BaseResponsePackage<CommonResponse> {

        @Override
        protected void handleResponse(CommonResponse outResponseObj, String responseString) {
            try {
                JSONObject jsonObject = new JSONObject(responseString);
                outResponseObj.setOk(jsonObject.getInt("Code") == 1);
                outResponseObj.setMsg(jsonObject.getString("Msg"));
                String data = jsonObject.getString("Data");
                // The anonymous TypeToken subclass keeps the List<Term> element type at run time,
                // so JsonUtil can build Term objects rather than plain maps.
                ArrayList<Term> terms = JsonUtil.getInstance().fromJSON(new TypeToken<List<Term>>() {
                }.getType(), data);
                // Data "[{…},{…}]" gives term the first entry and drops the rest; "[]" or a null
                // result leaves term null.
                if (terms != null && terms.size() > 0) {
                    outResponseObj.term = terms.get(0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void handleLoginFailure(CommonResponse outResponseObj, String data) {

            try {
                // data is parsed as a whole JSON object; if it has no Msg, the exception is
                // printed and no Toast appears.
                JSONObject jsonObject = new JSONObject(data);
                // The "" prefix turns the Msg value into the text of the Toast, which stays
                // visible for Toast.LENGTH_LONG.
                Toast.makeText(context, "" + jsonObject.getString("Msg"), Toast.LENGTH_LONG).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
