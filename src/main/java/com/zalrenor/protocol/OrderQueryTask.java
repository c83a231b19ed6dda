/*
 * Sends a POST to the order-query endpoint and turns the reply into a list of OpenCar objects.
 * request merges the shared parameters with the caller's parameters. It then hands the package and
 * an MCResponsePackage to McHttpClient, and after that asks the package to fill a new
 * CommonResponse. MCResponsePackage reads Code, Msg and Data from the JSON body: a Code of 1 marks
 * success, and Data is parsed as a JSON array of OpenCar.
 */
package com.zalrenor.protocol;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.zalrenor.base.BaseRequestPackage;
import com.zalrenor.base.BaseResponsePackage;
import com.zalrenor.constants.MCUrl;
import com.zalrenor.http.McHttpClient;
import com.zalrenor.model.OpenCar;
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
 * 查询车辆，返回车辆信息列表
 * <p>
 * OpenCars: 车辆集合<br />
 * </p>
 */
public class OrderQueryTask extends BaseHttpTask {
    private Context context;
    public OrderQueryTask() {

    }

    public CommonResponse request(Hashtable<String, Object> params, Context context)
            throws RxAppException {
        this.context = context;
        Hashtable<String, Object> commonparams = getCommonParams(context);
        // The caller's entries are copied over the common ones, so a key present in both keeps the
        // caller's value.
        commonparams.putAll(params);
        BaseRequestPackage requestPackage = getPackage();
        requestPackage.setParams(commonparams);

        ResponsePackage baseresponse = new MCResponsePackage();
        CommonResponse response = new CommonResponse();

        // The network call must finish before getResponseData is asked to fill the response object
        // on the next line.
        McHttpClient.request(requestPackage, baseresponse, context);
        baseresponse.getResponseData(response);

        return response;

    }

    @Override
    protected String getURL() {
        return MCUrl.ORDERQUERY;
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
                // Fields are set one after another, so a missing key stops at that step. With no
                // Msg, ok is already set but msg and OpenCars stay null. The JSONException is only
                // printed, never rethrown.
                jb = new JSONObject(responseString);
                int code = jb.getInt("Code");
                // Only a Code of exactly 1 counts as success; 0, 2 or -1 all give ok = false.
                outResponseObj.setOk((code == 1));
                outResponseObj.setMsg(jb.getString("Msg"));

                String jsonData = jb.getString("Data");
                // The TypeToken keeps the generic List<OpenCar> type at runtime so that the parser
                // builds OpenCar elements.
                ArrayList<OpenCar> OpenCars = JsonUtil.getInstance()
                        .fromJSON(
                                new TypeToken<List<OpenCar>>() {
                                }.getType(),
                                jsonData);

                // Stored as the parser returned it, including when it is empty or null.
                outResponseObj.OpenCars = OpenCars;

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
     * Result holder returned by request; OpenCars is filled only by handleResponse.
     */
    public static class CommonResponse extends HttpResponse {

        private static final long serialVersionUID = 3946402448890080750L;
        public ArrayList<OpenCar> OpenCars;

    }
}
