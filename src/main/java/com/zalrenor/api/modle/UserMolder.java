/*
 * Sends user-account requests (profile, identity authentication, file upload, expense records,
 * withdrawal and the car order in progress) and holds public fields for account, photo, identity
 * and balance data. Each method replaces the inherited baseRestApi with a new request and passes
 * it with the inherited restApiCallback to ApiHelper.callApi, so results arrive only through that
 * callback. Most requests carry a JSON body; uploadFile instead sends a field map and a file list.
 * The user ID comes either from the userId field, read from preferences when the object was built,
 * or from a caller-supplied parameter.
 */
package com.zalrenor.api.modle;

import com.zalrenor.api.ApiHelper;
import com.zalrenor.api.BaseApiModel;
import com.zalrenor.api.BaseRestApi;
import com.zalrenor.api.RestApi;
import com.zalrenor.api.SeverUrl;
import com.zalrenor.app.AppContext;
import com.bellerel.lock.util.PreferencesUtils;

import foundation.callback.ICallback1;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserMolder extends BaseApiModel {

    /**
     * Read from preferences once, at construction. saveExpense, withDals, getUserInfo and
     * setIdentication send it. getCarOrder, getExpense and uploadFile take the ID as a parameter
     * that hides this field.
     */
    public String userId = PreferencesUtils.getString(AppContext.getInstance(), "userId");

    /**
     * 上传图片
     */
    public String ML;
    public String fileurl;

    public String orderstatus;
    public String orderid;
    public String photo1;
    public String photo2;
    public String photo3;
    public String photo4;
    public String at;

    public String status;
    public String photo1_status;
    public String photo2_status;
    public String photo3_status;
    public String photo4_status;

    public String username;
    public String phone;
    public String photo;
    public String car_icon;
    public String model;
    public String seats;
    public String brand;
    public String car_structure;
    public String lat;
    public String lon;

    /**
     * 获取个人信息
     */
    public String identity_status;
    public String identity_no;
    public String fullname;
    public String identity_tip;

    public String userlevel;
    public String userid;


    public String userphoto;
    public String userintegral;
    public String couponcount;
    public String illegalcount;

    public String Recommend;
    public String Amount;
    public String Invoice;

    /**
     * Each licence and ID card image field pairs with a matching status string.
     */
    public String drivinglicense_img;
    public String drivinglicense_status;
    public String idcardtype;
    public String idcard_front_img;//用户身份证正面
    public String idcard_front_status;
    public String idcard_reverse_img;//用户身份证反面
    public String idcard_reverse_status;
    public String idcard_hand_img;//用户手持身份证照片
    public String idcard_hand_status;
    public String identity_type;
    public String loginpsdstatus;
    public String psypsdstatus;
    public String licensenumber;//驾驶证号码
    public String photo_status;
    public String car_brand_logo;

    public String EnbleWithDraw;
    public String FormatBalance;
    public String FormatWithdraw;
    public String FormatDisableWithdraw;
    public String DisableWithDraw;
    public String deliveraddress;
    public String balance;

    public UserMolder(ICallback1<BaseRestApi> restApiICallback) {
        super(restApiICallback);
    }

    public UserMolder() {

    }

    /**
     * 上传 拍照费用
     */
    public void saveExpense(String orderId, String money, String imgUrl) {

        baseRestApi = new BaseRestApi(SeverUrl.SAVEEXPENSE);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", userId);
            jsonObject.put("OrderId", orderId);
            // Amount and Invoice are sent as the strings given; the money value is not checked or
            // converted here.
            jsonObject.put("Amount", money);
            jsonObject.put("Invoice", imgUrl);
            baseRestApi.setJsonObject(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    /**
     * 当前使用的车辆
     */
    public void getCarOrder(String userId) {
        // getExpense below builds the same one-key body for its own endpoint.
        baseRestApi = new BaseRestApi(SeverUrl.UNDERWAY);
        JSONObject jsonObject = new JSONObject();

        try {
            // Sends the userId parameter, not the field, because the parameter shadows the field
            // inside this method.
            jsonObject.put("userid", userId);
            baseRestApi.setJsonObject(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiHelper.callApi(baseRestApi, restApiCallback);

    }

    /**
     * 获取拍照费用
     */
    public void getExpense(String userId) {
        baseRestApi = new BaseRestApi(SeverUrl.GETEXPENSE);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", userId);
            baseRestApi.setJsonObject(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    /**
     * 体现申请提交
     */
    public void withDals(int money) {
        baseRestApi = new BaseRestApi(SeverUrl.WITHDRAWALS);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", userId);
            jsonObject.put("amount", money);
            // With org.json, putting null removes the key, so account, bank and name are absent
            // from the body sent. amount goes as an int, e.g. 100.
            jsonObject.put("account", null);
            jsonObject.put("bank", null);
            jsonObject.put("name", null);
            baseRestApi.setJsonObject(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }


    /**
     * 上传图片
     */
    public void uploadFile(String userId, File file, String filename, int filetype) {
        // With the File request type, the request is built from setRequestParams and setFilePrames
        // instead of a JSON object.
        baseRestApi = new BaseRestApi(SeverUrl.UPLOADFILE, RestApi.RequestType.File);
        Map<String, String> fieldParam = new HashMap<String, String>();
        fieldParam.put("userid", userId);
        fieldParam.put("filename", filename);
        // Map values are strings, so filetype is concatenated to text (2 becomes "2"). The file
        // list always holds exactly the one file passed in.
        fieldParam.put("filetype", "" + filetype);
        List<File> files = new ArrayList<>();
        files.add(file);
        baseRestApi.setRequestParams(fieldParam);
        baseRestApi.setFilePrames(files);
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }


    /**
     * 获取用户信息
     */
    public void getUserInfo() {
        // The body carries only the userId field, so if preferences changed after this object was
        // built, the older value is sent.
        baseRestApi = new BaseRestApi(SeverUrl.GETUSERINFO);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", userId);
            baseRestApi.setJsonObject(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }


    /**
     * 保存认证信息
     */
    public void setIdentication(String identity_no, String fullname) {
        baseRestApi = new BaseRestApi(SeverUrl.IDENTITYAUTHENTICATION);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", userId);
            // identity_no and fullname are sent as given, alongside the user ID from the field.
            jsonObject.put("identity_no", identity_no);
            jsonObject.put("fullname", fullname);
            baseRestApi.setJsonObject(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

}
