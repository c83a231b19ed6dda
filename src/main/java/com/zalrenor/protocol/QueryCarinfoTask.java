/*
 * Posts a car information query and returns the parsed list of Car objects. request merges the
 * common and caller parameters and attaches them. It then calls the McHttpClient overload that
 * takes no Context, and has MCResponsePackage fill a new CommonResponse. The reply's Code, Msg and
 * Data are read in that order. The car list is stored only when it has at least one entry.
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
 * 查询车辆信息
 *
 */
public class QueryCarinfoTask extends BaseHttpTask {

    private Context context;

    public QueryCarinfoTask() {

    }

    public CommonResponse request(Hashtable<String, Object> params,
                                  Context context) throws RxAppException {
        this.context = context;
        Hashtable<String, Object> commonparams = getCommonParams(context);
        // Caller entries replace common ones with the same key.
        commonparams.putAll(params);
        BaseRequestPackage requestPackage = getPackage();
        ResponsePackage baseresponse = new MCResponsePackage();
        CommonResponse response = new CommonResponse();

        // The parameters must be attached before McHttpClient.request sends the package; building
        // the response objects first does not matter.
        requestPackage.setParams(commonparams);
        // This overload is passed no Context.
        McHttpClient.request(requestPackage, baseresponse);
        baseresponse.getResponseData(response);

        return response;

    }

    @Override
    protected String getURL() {
        return MCUrl.QUERYCARINFO;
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
                // The TypeToken keeps List<Car> at runtime so that the elements come out as Car.
                ArrayList<Car> carList = JsonUtil.getInstance().fromJSON(
                        new TypeToken<List<Car>>() {
                        }.getType(),
                        jsonData);
                // A null or empty list is not stored, so carList stays null in both cases. Callers
                // must check for null rather than for size 0.
                if (carList != null && carList.size() > 0) {
                    outResponseObj.carList = carList;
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
     * Returned by request; carList is null unless at least one car came back.
     */
    public static class CommonResponse extends HttpResponse {

        private static final long serialVersionUID = 3946402448890080750L;
        /**
         * 车辆信息列表
         */
        public ArrayList<Car> carList;

    }
}
