/*
 * Posts a filtered car query and returns the matching Car list. The third argument of request only
 * picks which McHttpClient overload runs: true passes the Context, false leaves it out. The
 * parameters and the parsing are the same either way. The reply's Code, Msg and Data are read, and
 * the parsed list is stored as returned.
 */
package com.zalrenor.protocol;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.zalrenor.base.BaseRequestPackage;
import com.zalrenor.base.BaseResponsePackage;
import com.zalrenor.constants.MCUrl;
import com.zalrenor.http.McHttpClient;
import com.zalrenor.model.Car;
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

/***
 *
 * 查询筛选后的车辆列表
 *
 */
public class QueryFiltercarTask extends BaseHttpTask {
    private Context context;
    public QueryFiltercarTask() {

    }

    /**
     * onUploadket changes only which request overload is used; the merged parameters sent are
     * identical for true and false.
     */
    public CommonResponse request(Hashtable<String, Object> params,
                                  Context context, boolean onUploadket)
            throws RxAppException {
        this.context = context;
        Hashtable<String, Object> commonparams = getCommonParams(context);
        // On a key clash the caller's value wins over the common one.
        commonparams.putAll(params);
        BaseRequestPackage requestPackage = getPackage();
        ResponsePackage baseresponse = new MCResponsePackage();
        CommonResponse response = new CommonResponse();

        // Parameters are attached before either overload sends the package.
        requestPackage.setParams(commonparams);
        // 传入 context 时使用带上下文的请求方式
        if (onUploadket) {
            McHttpClient.request(requestPackage, baseresponse, context);
        } else {
            // False takes the overload without a Context, the same one QueryCarinfoTask uses.
            McHttpClient.request(requestPackage, baseresponse);
        }

        baseresponse.getResponseData(response);

        return response;

    }

    @Override
    protected String getURL() {
        return MCUrl.GETFILTERCARLIST;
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
                // Only a Code of exactly 1 sets ok.
                outResponseObj.setOk((code == 1));
                outResponseObj.setMsg(jb.getString("Msg"));

                String jsonData = jb.getString("Data");
                // The TypeToken keeps List<Car> at runtime for the parser.
                ArrayList<Car> carList = JsonUtil.getInstance().fromJSON(
                        new TypeToken<List<Car>>() {
                        }.getType(),
                        jsonData);

                // Stored whatever the parser returned, null or empty included, unlike
                // QueryCarinfoTask, which keeps only a non-empty list.
                outResponseObj.carList = carList;

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void handleLoginFailure(CommonResponse outResponseObj,
                                          String responseString) {

        }

    }

    public static class CommonResponse extends HttpResponse {

        private static final long serialVersionUID = 3946402448890080750L;
        /**
         * Declared as List while the parser yields an ArrayList; the assignment compiles because
         * ArrayList implements List.
         */
        public List<Car> carList;

    }
}
