/*
 * Lets the user claim costs for their current car order: it shows the order, takes an amount and a
 * receipt photo, and submits them. onCreate starts two requests side by side: getOrder stores the
 * order in userMolder and fills the views through initCar, while getExpense looks for an existing
 * claim and, if one comes back, shows it and locks the form. A picked receipt is uploaded at once
 * and its server url kept in url. goNext submits only when an order was loaded and checkInput
 * finds both an amount and url, sending the order number shown on screen.
 */
package com.zalrenor.ui.activity.mycenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrenor.R;
import com.zalrenor.api.ApiHelper;
import com.zalrenor.api.BaseRestApi;
import com.zalrenor.api.modle.UserMolder;
import com.zalrenor.app.AppContext;
import com.zalrenor.ui.dialog.ShowDialog;
import com.zalrenor.utils.AppUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.bellerel.framework.utils.ChoosePhotoHelper;
import com.bellerel.lock.util.PreferencesUtils;

import foundation.base.activity.BaseActivity;
import foundation.callback.ICallback1;
import foundation.helper.ImagePickerHelper;
import foundation.imageloder.GlideImageLoader;
import foundation.log.LogUtil;
import foundation.util.ArrayUtils;
import foundation.util.JSONUtils;
import foundation.util.StringUtil;
import foundation.widget.popview.BottomView;
import foundation.widget.staus.StatusView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.droidparts.annotation.inject.InjectView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @title 我的费用
 */

public class MyCostActivity extends BaseActivity {

    @InjectView(id = R.id.tv_order_user)
    private TextView tv_order_user;
    @InjectView(id = R.id.tv_order_car_1)
    private TextView tv_order_car_1;
    @InjectView(id = R.id.tv_order_car_2)
    private TextView tv_order_car_2;
    @InjectView(id = R.id.tv_order_car_3)
    private TextView tv_order_car_3;
    @InjectView(id = R.id.tv_order_car_4)
    private TextView tv_order_car_4;
    @InjectView(id = R.id.tv_order_juli)
    private TextView tv_order_juli;
    @InjectView(id = R.id.tv_order_address)
    private TextView tv_order_address;
    @InjectView(id = R.id.tv_order_car_modle)
    private TextView tv_order_car_modle;
    @InjectView(id = R.id.tv_order_car_number)
    private TextView tv_order_car_number;
    @InjectView(id = R.id.tv_order_car_name)
    private TextView tv_order_car_name;
    @InjectView(id = R.id.tv_order_car_logo)
    private ImageView tv_order_car_logo;
    @InjectView(id = R.id.tv_order_number)
    private TextView tv_order_number;
    @InjectView(id = R.id.img_order_car_photo)
    private ImageView img_order_car_photo;
    @InjectView(id = R.id.multiplestatusview)
    private StatusView statusView;

    @InjectView(id = R.id.ed_cost_monet)
    private EditText ed_cost_monet;

    /**
     * Holds the loaded order. It stays null while getOrder is pending or after it fails, and
     * goNext then refuses to submit.
     */
    private UserMolder userMolder;
    /**
     * Read once, when the activity object is built, from the application context's preferences,
     * and sent with every request on this screen.
     */
    String userId = PreferencesUtils.getString(AppContext.getInstance(), "userId");
    /**
     * Server url of the uploaded receipt. It is null until an upload returns one, and checkInput
     * requires it.
     */
    private String url;
    private String uploadUrlHead;
    private ChoosePhotoHelper photoHelper;
    private ShowDialog showDialog = new ShowDialog(this);

    @InjectView(id = R.id.img_receipt)
    private ImageView img_receipt;

    /**
     * Takes the order id from the displayed text, which initCar sets to the order's id or to 暂无
     * when that id is blank.
     */
    private String getOrderId() {
        return tv_order_number.getText().toString();
    }

    private String getMoney() {
        return ed_cost_monet.getText().toString();
    }

    private BottomView bottomView;

    @InjectView(id = R.id.btn_submit, click = true)
    private TextView mTxtSubmit;

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_cost_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("费用报销");
        showBack(R.drawable.img_back);

        // The receipt image is wired to onClick here, while the submit button is declared with
        // click = true on its InjectView.
        findViewById(R.id.img_receipt).setOnClickListener(this);
        // Both requests run at once, and their callbacks may arrive in either order.
        getOrder();
        getExpense();
    }

    @Override
    protected void goNext() {
        // userMolder is still null while the order request is pending or after it failed.
        if (userMolder == null) {
            showToast("暂无报销订单");
        } else {
            if (checkInput()) {
                saveExpenses();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The submit button goes through goNext, so the order and input checks run first.
            case R.id.btn_submit:
                goNext();
                break;
            case R.id.img_receipt:
                selectPhoto(false);
                break;
        }
    }

    private void selectPhoto(final Boolean isCircle) {
        // Builds a new bottom sheet on every call. The album entry is hidden, which leaves taking
        // a photo and cancel.
        bottomView = new BottomView(mContext, R.style.BottomScheme,
                R.layout.layout_select_photo);
        bottomView.setAnimation(R.style.AnimationBottomFade);
        bottomView.showBottomView(true);
        // Each option closes the sheet before starting its picker.
        bottomView.getView().findViewById(R.id.take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomView.dismissBottomView();
                // onClick passes false, so tapping take photo goes to takeCircleImage.
                if (isCircle) {
                    ImagePickerHelper.getInstance().takeImage(MyCostActivity.this, false);
                } else {
                    ImagePickerHelper.getInstance().takeCircleImage(MyCostActivity.this);
                }
            }
        });
        bottomView.getView().findViewById(R.id.take_photo_album).setVisibility(View.GONE);
        bottomView.getView().findViewById(R.id.take_photo_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomView.dismissBottomView();
                ImagePickerHelper.getInstance().takePicture(MyCostActivity.this, isCircle);
            }
        });
        // Cancel only closes the sheet.
        bottomView.getView().findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomView.dismissBottomView();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the picture chooser request is handled, and other request
        // codes are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // The chooser's result list goes through ArrayUtils.getCloneList, and a null
                    // or empty list is skipped.
                    ArrayList<LocalMedia> images = ArrayUtils.getCloneList(PictureSelector.obtainMultipleResult(data));
                    if (images != null && images.size() > 0) {
                        // Only the first picked image is used, through its compressed path.
                        String uploadPath = images.get(0).getCompressPath();
                        // The local preview shows before the upload finishes, so the picture can
                        // be on screen while url is still null if the upload fails.
                        GlideImageLoader.create(img_receipt).loadLocalImage(uploadPath, R.drawable.shape_default_image);
                        if (uploadPath != null)
                            uploadImage(uploadPath);
                    }
                    break;
            }
        }
    }

    /**
     * 上传图片
     *
     * @param path
     */
    private void uploadImage(String path) {
        // Loading covers the upload. url is set only from the callback, so a submit made before
        // the upload returns is stopped by checkInput.
        showLoading();
        UserMolder userModel = new UserMolder(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi baseRestApi) {
                // Loading is hidden whether the upload succeeds or fails.
                hideLoading();
                if (ApiHelper.filterError(baseRestApi)) {
                    // Only the first element's fileurl is kept, and an empty or missing Data array
                    // leaves url unchanged.
                    JSONArray jsonArray = JSONUtils.getJSONArray(baseRestApi.responseData, "Data", null);
                    if (jsonArray != null) {
                        try {
                            if (jsonArray.length() > 0) {
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                System.err.println(jsonObject.getString("fileurl"));
                                url = jsonObject.getString("fileurl");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            System.err.println("***********解析异常");
                        }
                    }
                }
            }
        });
        // The file is named by the current time in milliseconds with a .jpg suffix.
        userModel.uploadFile(userId, new File(path), new Date().getTime() + ".jpg", 9);
    }

    private void setIma(String url) {
        // Shows the invoice image of an existing claim, with a default drawable as fallback.
        GlideImageLoader.create(img_receipt).loadImage(url, R.drawable.ahlib_userpic_default);
        LogUtil.d(TAG, "imageurl=" + url);
    }

    private void getOrder() {
        statusView.showLoading();
        // This local shadows the field, which is why the parsed order is stored through
        // MyCostActivity.this.
        UserMolder userMolder = new UserMolder(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi baseRestApi) {
                // On failure the status view shows its empty state and the field stays null.
                if (ApiHelper.filterError(baseRestApi)) {
                    statusView.showContent();
                    // responseData is parsed straight into a UserMolder. A null result leaves the
                    // views unfilled, although content is already showing.
                    MyCostActivity.this.userMolder = JSONUtils.getObject(baseRestApi.responseData, UserMolder.class);
                    if (MyCostActivity.this.userMolder != null)
                        initCar(MyCostActivity.this.userMolder);
                } else {
                    statusView.showEmpty();
                }
            }
        });
        userMolder.getCarOrder(userId);
    }

    private void getExpense() {
        UserMolder userMolder = new UserMolder(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi baseRestApi) {
                // A successful response means a claim already exists. Its amount and invoice are
                // shown, and editing, submitting and picking a receipt are all disabled.
                if (baseRestApi.isSuccessed()) {
                    String Amount = JSONUtils.getString(baseRestApi.responseData, "Amount", "");
                    String Invoice = JSONUtils.getString(baseRestApi.responseData, "Invoice", "");
                    ed_cost_monet.setText(Amount);
                    ed_cost_monet.setEnabled(false);
                    mTxtSubmit.setEnabled(false);
                    img_receipt.setEnabled(false);
                    setIma(Invoice);
                }
            }
        });
        userMolder.getExpense(userId);

    }

    private void saveExpenses() {
        UserMolder userMolder = new UserMolder(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi baseRestApi) {
                // The screen closes only after the server accepts the claim. On error it stays
                // open with its input.
                if (ApiHelper.filterError(baseRestApi)) {
                    showToast("费用单提交成功");
                    finish();
                }
            }
        });
        // url is checked by checkInput in goNext before this is reached.
        userMolder.saveExpense(getOrderId(), getMoney(), url);
    }

    //初始化数据
    private void initCar(UserMolder userMolder) {
        // Every text field falls back to 暂无 when the order leaves it empty.
        String number = "暂无";
        if (StringUtil.isNotEmpty(userMolder.orderid)) {
            number = userMolder.orderid;
        }
        String name = "暂无";
        if (StringUtil.isNotEmpty(userMolder.brand)) {
            name = userMolder.brand;
        }
        String modle = "暂无";
        if (StringUtil.isNotEmpty(userMolder.model)) {
            modle = userMolder.model;
        }
        String carNumber = "暂无";
        if (StringUtil.isNotEmpty(userMolder.licensenumber)) {
            carNumber = userMolder.licensenumber;
        }
        String data1 = "暂无";
        if (StringUtil.isNotEmpty(userMolder.at)) {
            data1 = userMolder.at;
        }
        String data2 = "暂无";
        if (StringUtil.isNotEmpty(userMolder.ML)) {
            data2 = userMolder.ML;
        }
        String data3 = "暂无";
        if (StringUtil.isNotEmpty(userMolder.car_structure)) {
            data3 = userMolder.car_structure;
        }
        String data4 = "暂无";
        if (StringUtil.isNotEmpty(userMolder.seats)) {
            data4 = userMolder.seats;
        }
        String address = "暂无";
        if (StringUtil.isNotEmpty(userMolder.deliveraddress)) {
            address = userMolder.deliveraddress;
        }
        String status = "暂无";
        if (StringUtil.isNotEmpty(userMolder.orderstatus)) {
            status = userMolder.orderstatus;
        }
        tv_order_number.setText(number);
        tv_order_car_name.setText(name);
        tv_order_car_modle.setText(modle);
        tv_order_car_number.setText(carNumber);
        tv_order_car_1.setText(data1);
        tv_order_car_2.setText(data2);
        tv_order_car_3.setText(data3);
        tv_order_car_4.setText(data4);
        tv_order_address.setText(address);
        // This view shows the order status.
        tv_order_user.setText(status);
        String url = "";
        if (StringUtil.isNotEmpty(userMolder.car_icon)) {
            url = userMolder.car_icon;
        }
        GlideImageLoader.create(img_order_car_photo).loadImage(url, R.mipmap.img_defult);
        // url is reset so that a blank logo field does not reuse the car photo url.
        url = "";
        if (StringUtil.isNotEmpty(userMolder.car_brand_logo)) {
            url = userMolder.car_brand_logo;
        }
        GlideImageLoader.create(tv_order_car_logo).loadImage(url, R.drawable.ahlib_userpic_default);
        //距离计算
        double childLat = Double.parseDouble(PreferencesUtils.getString(this, "latitude", "0"));
        // Both stored coordinates fall back to 0 when their preference is unset.
        double childLng = Double.parseDouble(PreferencesUtils.getString(this, "longitude", "0"));
        // Double.valueOf throws if lat or lon is null or not a number; then the distance shows 暂无.
        double distance;
        try {
            distance = AppUtils.getDistance(childLat, childLng, Double.valueOf(userMolder.lat), Double.valueOf(userMolder.lon));
        } catch (RuntimeException e) {
            tv_order_juli.setText("暂无");
            return;
        }
        // Divides by 100, rounds, then divides by 10, keeping one decimal: 12345 becomes 123.45,
        // rounds to 123, and shows as 12.3km.
        distance = Math.round(distance / 100) / 10.0;
        tv_order_juli.setText(distance + "km");
    }

    private Boolean checkInput() {
        Boolean isSubmit = true;
        // The amount is checked before the receipt, so only the first missing item is reported.
        if (getMoney() == null || getMoney().equals("")){
            showToast("请填写报销金额");
            isSubmit = false;
        }else if (url == null){
            showToast("请上传报销凭证");
            isSubmit = false;
        }
        return isSubmit;
    }

}
