/*
 * Runs an identity verification screen where the user enters a real name and ID number and
 * supplies four photos: ID front, ID back, a hand-held ID photo and a driving licence. onCreate
 * wires the views, starts a config request for example images and, when logged in, a user-info
 * request whose per-photo statuses decide which slots can still be captured. A capture tap records
 * the slot in cardType and launches a camera or picker; onActivityResult reads cardType or the
 * request code to choose the slot, and uploadImage posts the file and stores the returned URL in
 * that slot's field. Submitting sends only the name and ID number once both are non-empty.
 */
package com.zalrenor.ui.activity.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.bluemoon.cardocr.lib.bean.IdCardInfo;
import cn.com.bluemoon.cardocr.lib.common.CardType;

import com.zalrenor.R;
import com.zalrenor.api.ApiHelper;
import com.zalrenor.api.BaseRestApi;
import com.zalrenor.api.modle.SystemConfigApi;
import com.zalrenor.api.modle.UserMolder;
import com.zalrenor.app.AppContext;
import com.zalrenor.base.BaseTitleActivity;
import com.zalrenor.cameralibrary.CameraUtil;
import com.zalrenor.enums.PhotnType;
import com.zalrenor.ui.activity.MainActivity;
import com.zalrenor.ui.dialog.ShowDialog;
import com.zalrenor.view.DragImageView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.bellerel.lock.util.PreferencesUtils;
import com.ta.utdid2.android.utils.StringUtils;

import foundation.callback.ICallback1;
import foundation.helper.ImagePickerHelper;
import foundation.imageloder.GlideImageLoader;
import foundation.log.LogUtil;
import foundation.util.ArrayUtils;
import foundation.util.JSONUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick method dispatches every registered view by id, so each tappable view's behaviour is
 * a case in that method's switch.
 */
public class IdentityAuthenticationActivity extends BaseTitleActivity implements View.OnClickListener {
    private RelativeLayout rl_bg1, rl_bg2, rl_bg3, rl_bg4;
    private TextView preview_zheng, preview_fan, preview_driver, tv_preview_hold, tv_describe, ed_identity_no, ed_fullname, btn_submit, idr_zheng, idr_fan, driver, tv_hold, tv_prompt;
    private ImageView iv_idr_zheng, iv_idr_fan, iv_driver, iv_hold;
    private ImageView iv_isok_zheng, iv_isok_fan, iv_isok_driver, iv_isok_hold, iv_1, iv_2, iv_3, iv_4;
    private Bitmap imageBitmap;
    /**
     * Set in onClick just before a capture screen opens. onActivityResult reads it to decide which
     * slot a request 1001 result fills, and setImage reads it for the hand photo.
     */
    private CardType cardType;
    private File file;
    private int SELECT_CERTIFICATE = 1;
    /**
     * Read from preferences when the activity is constructed, not in onCreate, and sent as the
     * owner id with every upload.
     */
    String userId = PreferencesUtils.getString(AppContext.getInstance(), "userId");
    private LinearLayout ll_goto_certificate;
    private int phoneType = 1;
    private RelativeLayout rl_certificate;
    private TextView tv_certificate;
    /**
     * Each field holds the image URL for one slot. initImag first fills it from the server, and a
     * successful upload then replaces it with the returned fileurl. The preview dialogs display
     * these fields.
     */
    private String zhengUrl, fanUrl, dravingUrl, handUrl;
    private String fileurl1, fileurl2, fileurl3, fileurl4;
    private UserMolder userMolder1;
    private String realName, idCarNo;
    /**
     * Status strings copied from the server in initImag. For a photo slot, "1" and "2" block
     * recapture, while "" and "0" allow it. onClick reads these fields, so they are only set once
     * getUserInfo has returned.
     */
    private String hand_status, font_status, face_status, draving_status, identity_status;
    private int identity_type = 1;
    /**
     * Taken from the "where" intent extra, with 0 as the default. A value of 1 sends back
     * navigation to MainActivity and adds a skip button; 2 just finishes. Any other value matches
     * no case in either back handler.
     */
    private int where;
    /**
     * Example image URLs filled by getConfig. initImag shows them in slots whose status is "",
     * meaning nothing has been uploaded yet.
     */
    public String IdentityFrontExample, IdentityReverseExample, DrivingLicenseExample, IdentityHandExample;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity_authentication);
        find();
        where = getIntent().getIntExtra("where", 0);
        // setTitleBar switches on where, so where has to be read from the intent before this call.
        setTitleBar();
        setVisibility();
        // Asynchronous: the example URLs are only assigned when the config response arrives.
        getConfig();
        if (isLogin()) {
            getUserInfo();
        }
    }

    private void find() {
        rl_bg1 = (RelativeLayout) findViewById(R.id.rl_bg1);
        rl_bg1.setOnClickListener(this);
        rl_bg2 = (RelativeLayout) findViewById(R.id.rl_bg2);
        rl_bg2.setOnClickListener(this);
        rl_bg3 = (RelativeLayout) findViewById(R.id.rl_bg3);
        rl_bg3.setOnClickListener(this);
        rl_bg4 = (RelativeLayout) findViewById(R.id.rl_bg4);
        rl_bg4.setOnClickListener(this);
        ll_goto_certificate = (LinearLayout) findViewById(R.id.ll_goto_certificate);
        preview_zheng = (TextView) findViewById(R.id.tv_preview_zheng);
        preview_zheng.setOnClickListener(this);
        preview_fan = (TextView) findViewById(R.id.tv_preview_fan);
        preview_fan.setOnClickListener(this);
        preview_driver = (TextView) findViewById(R.id.tv_preview_driver);
        preview_driver.setOnClickListener(this);
        tv_preview_hold = (TextView) findViewById(R.id.tv_preview_hold);
        tv_preview_hold.setOnClickListener(this);
        tv_describe = (TextView) findViewById(R.id.tv_describe);
        iv_isok_zheng = (ImageView) findViewById(R.id.iv_isok_zheng);
        iv_isok_fan = (ImageView) findViewById(R.id.iv_isok_fan);
        iv_isok_driver = (ImageView) findViewById(R.id.iv_isok_driver);
        iv_isok_hold = (ImageView) findViewById(R.id.iv_isok_hold);
        iv_1 = (ImageView) findViewById(R.id.iv_1);
        iv_2 = (ImageView) findViewById(R.id.iv_2);
        iv_3 = (ImageView) findViewById(R.id.iv_3);
        iv_4 = (ImageView) findViewById(R.id.iv_4);
        rl_certificate = (RelativeLayout) findViewById(R.id.rl_goto_certificate);
        tv_certificate = (TextView) findViewById(R.id.tv_certificate);
        ed_identity_no = (TextView) findViewById(R.id.ed_identity_no);
        ed_fullname = (TextView) findViewById(R.id.ed_fullname);
        btn_submit = (TextView) findViewById(R.id.btn_submit);
        idr_zheng = (TextView) findViewById(R.id.tv_idr_zheng);
        idr_fan = (TextView) findViewById(R.id.tv_idr_fan);
        driver = (TextView) findViewById(R.id.tv_driver);
        tv_hold = (TextView) findViewById(R.id.tv_hold);
        iv_idr_zheng = (ImageView) findViewById(R.id.iv_idr_zheng);
        iv_idr_fan = (ImageView) findViewById(R.id.iv_idr_fan);
        iv_driver = (ImageView) findViewById(R.id.iv_driver);
        iv_hold = (ImageView) findViewById(R.id.iv_hold);
        tv_prompt = (TextView) findViewById(R.id.tv_prompt);

        idr_zheng.setOnClickListener(this);
        idr_fan.setOnClickListener(this);
        tv_hold.setOnClickListener(this);
        driver.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        iv_1.setOnClickListener(this);
        iv_2.setOnClickListener(this);
        iv_3.setOnClickListener(this);
        iv_4.setOnClickListener(this);
        preview_zheng.setOnClickListener(this);
        preview_fan.setOnClickListener(this);
        preview_driver.setOnClickListener(this);
        tv_preview_hold.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so system back only does what the matching case does.
        switch (where) {
            case 1:
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            case 2:
                finish();
                break;
        }
    }

    private void setTitleBar() {
        // Mirrors onBackPressed so the title-bar back icon and the system back key behave the same
        // for each value of where.
        setLeftImageViewClick(R.drawable.img_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (where) {
                    case 1:
                        startActivity(new Intent(IdentityAuthenticationActivity.this, MainActivity.class));
                        finish();
                        break;
                    case 2:
                        finish();
                        break;
                }
            }
        });
        setTitles("身份认证");
        // Only where == 1 gets the right-hand skip text, which opens MainActivity and closes this
        // screen without submitting.
        switch (where) {
            case 1:
                setRightText("跳过", Color.BLUE);
                setRightTextViewClick("跳过", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(IdentityAuthenticationActivity.this, MainActivity.class));
                        finish();
                    }
                });
                break;
        }
    }

    @Override
    public void onClick(View v) {
        String imagesDir = Environment.getExternalStorageDirectory() + "/images";
        switch (v.getId()) {
            case R.id.rl_goto_certificate:
                Intent intent1 = new Intent(this, SelectCertificateActivity.class);
                startActivityForResult(intent1, 0);
                break;
            case R.id.rl_bg1:
            case R.id.tv_idr_zheng:
                // A slot can be recaptured only if its status is neither "1" (success label) nor
                // "2" (under-review label). For example, "0" after a failed review, or "" when
                // nothing has been uploaded, lets the camera open.
                if (!font_status.equals("1") && !font_status.equals("2")) {
                    // Probes the camera first. If it cannot be opened, a settings dialog is shown
                    // instead of the capture screen.
                    if (cameraIsCanUse()) {
                        // cardType must be set before launching, because the result for request
                        // 1001 is routed by this value.
                        cardType = CardType.TYPE_ID_CARD_FRONT;
                        CameraUtil.getInstance().startCamera(this, 1001, "上传您的身份证正面照");
                    } else {
                        showMissingPermissionDialog();
                    }
                }
                break;
            case R.id.rl_bg2:
            case R.id.tv_idr_fan:
                if (!face_status.equals("1") && !face_status.equals("2")) {
                    if (cameraIsCanUse()) {
                        cardType = CardType.TYPE_ID_CARD_BACK;
                        CameraUtil.getInstance().startCamera(this, 1001, "上传您的身份证背面照");
                    } else {
                        showMissingPermissionDialog();
                    }
                }
                break;
            case R.id.rl_bg3:
            case R.id.tv_hold:
                if (!hand_status.equals("1") && !hand_status.equals("2")) {
                    if (cameraIsCanUse()) {
                        cardType = CardType.HAND_FACE;
                        // Unlike the other three slots, the hand-held photo goes through
                        // ImagePickerHelper rather than CameraUtil.startCamera with request 1001.
                        ImagePickerHelper.getInstance().takeImage(this);
                    } else {
                        showMissingPermissionDialog();
                    }
                }
                break;
            case R.id.rl_bg4:
            case R.id.tv_driver:
                if (!draving_status.equals("1") && !draving_status.equals("2")) {
                    if (cameraIsCanUse()) {
                        cardType = CardType.TYPE_DRIVING_LICENSE_XINGSHI;
                        CameraUtil.getInstance().startCamera(this, 1001, "上传您的驾驶证照片");
                    } else {
                        showMissingPermissionDialog();
                    }
                }


                break;
            // Preview taps pass the slot's upload type (0 hand, 2 front, 3 back, 4 driving) to
            // showidr. The four iv_ images instead pass -1, which shows one fixed sample image.
            case R.id.tv_preview_hold:
                showidr(0);
                break;
            case R.id.tv_preview_zheng:
                showidr(2);
                break;
            case R.id.tv_preview_fan:
                showidr(3);
                break;
            case R.id.tv_preview_driver:
                showidr(4);
                break;
            case R.id.iv_1:
                showidr(-1);
                break;
            case R.id.iv_2:
                showidr(-1);
                break;
            case R.id.iv_3:
                showidr(-1);
                break;
            case R.id.iv_4:
                showidr(-1);
                break;
            case R.id.btn_submit:
                // checkInput only checks that both fields are non-empty; photos are not required
                // at this point.
                if (checkInput()) {
                    setIdenti();
                }
                break;
        }
    }

    /**
     * Tests camera availability by opening the default camera and writing its own parameters back.
     * Any exception during open or setParameters yields false.
     */
    public boolean cameraIsCanUse() {
        boolean isCanUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            isCanUse = false;
        }

        // The probe camera is released here so the capture screen can open it afterwards. A
        // release failure is logged and the result computed above is returned unchanged.
        if (mCamera != null) {
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
                return isCanUse;
            }
        }
        return isCanUse;
    }

    /**
     * Explains the missing camera access and offers two choices; dismissing the dialog any other
     * way is disabled below.
     */
    private void showMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.notifyTitle);
        builder.setMessage(R.string.notifyMsg);

        // 拒绝, 关闭页面
        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Cancelling closes the whole verification screen, not just the dialog.
                        finish();
                    }
                });

        builder.setPositiveButton(R.string.setting,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        startAppSettings();
                    }
                });

        // Non-cancelable, so back or an outside tap cannot dismiss it; the user must pick cancel
        // or settings.
        builder.setCancelable(false);

        builder.show();
    }

    /**
     * 启动应用的设置
     */
    private void startAppSettings() {
        // Opens the system details page for this app's own package, so the user can grant camera
        // access there and then return.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 188: the first selected item's compressed path is uploaded as the hand-held
        // photo with upload type 0. An empty selection or a null compressed path uploads nothing.
        if (resultCode == RESULT_OK && requestCode == 188) {
            ArrayList<LocalMedia> images = ArrayUtils.getCloneList(PictureSelector.obtainMultipleResult(data));
            if (images != null && images.size() > 0) {
                String uploadPath = images.get(0).getCompressPath();
                if (uploadPath != null) {
                    uploadImage(uploadPath, iv_hold, 0, PhotnType.手持照片.getCode());
                }
            }
        }

        // Request 909 is handled the same way as 188, but fills the driving licence slot with
        // upload type 4.
        if (resultCode == RESULT_OK && requestCode == 909) {
            ArrayList<LocalMedia> images = ArrayUtils.getCloneList(PictureSelector.obtainMultipleResult(data));
            if (images != null && images.size() > 0) {
                String uploadPath = images.get(0).getCompressPath();
                if (uploadPath != null) {
                    uploadImage(uploadPath, iv_driver, 4, PhotnType.驾驶证照片.getCode());
                }
            }
        }

        if (data != null) {
            // Request 1001 comes from CameraUtil.startCamera in onClick, and the captured file
            // path arrives in the IMAGE_PATH extra. The result handling here does not test
            // resultCode.
            if (requestCode == 1001) {
                final String img_path = data.getStringExtra("IMAGE_PATH");
                // Each slot both uploads and previews at once. setImage shows the local file
                // immediately, and uploadImage shows it again after the server returns a URL.
                if (cardType == CardType.TYPE_ID_CARD_FRONT) {//身份证正面照片
                    uploadImage(img_path, iv_idr_zheng, 2, PhotnType.正面照片.getCode());
                    setImage(img_path, iv_idr_zheng);
                } else if (cardType == CardType.TYPE_DRIVING_LICENSE_XINGSHI) {//驾驶证照片
                    uploadImage(img_path, iv_driver, 4, PhotnType.驾驶证照片.getCode());
                    setImage(img_path, iv_driver);
                } else if (cardType == CardType.HAND_FACE) {//手持照片
                    setImage(img_path, iv_hold);
                    uploadImage(img_path, iv_hold, 0, PhotnType.手持照片.getCode());
                } else {                                       //身份证反面照片
                    uploadImage(img_path, iv_idr_fan, 3, PhotnType.反面照片.getCode());
                    setImage(img_path, iv_idr_fan);
                }
            }
            if (resultCode == RESULT_OK) {
                // For request 0, the IdCardInfo bean also supplies the recognised name and ID
                // number, which overwrite both text fields before the front image is uploaded.
                if (requestCode == 0) { // requestCode==0,身份证正面
                    IdCardInfo info = (IdCardInfo) data.getSerializableExtra("bean");
                    ed_fullname.setText(info.getName());
                    ed_identity_no.setText(info.getId());
                    uploadImage(info.getImageUrl(), iv_idr_zheng, 2, PhotnType.正面照片.getCode());
                } else if (requestCode == 1) {// requestCode==1,身份证反面
                    IdCardInfo info = (IdCardInfo) data.getSerializableExtra("bean");
                    uploadImage(info.getImageUrl(), iv_idr_fan, 3, PhotnType.反面照片.getCode());
                }
            }
        }
    }

    /**
     * type is the numeric slot sent with the upload, and photoType is the PhotnType code used to
     * decide which URL field the response fills. Loading is shown until a successful response
     * hides it.
     */
    private void uploadImage(final String path, final ImageView imageView, final int type, final int photoType) {
        showLoading();
        UserMolder userModel = new UserMolder(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi baseRestApi) {
                if (ApiHelper.filterError(baseRestApi)) {
                    hideLoading();
                    // The uploaded file's URL is read from the first element of the Data array. An
                    // absent or empty array leaves every field and view unchanged.
                    JSONArray jsonArray = JSONUtils.getJSONArray(baseRestApi.responseData, "Data", null);
                    if (jsonArray != null) {
                        try {
                            if (jsonArray.length() > 0) {
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                System.err.println
                                        (jsonObject.getString("fileurl"));
                                String url = jsonObject.getString("fileurl");
                                // The photoType checks are independent ifs, so exactly one slot
                                // matches for a given PhotnType code. That slot's URL is stored
                                // and its label hidden so the image shows through.
                                if (photoType == PhotnType.正面照片.getCode()) {
                                    zhengUrl = url;
                                    idr_zheng.setVisibility(View.GONE);
                                }
                                if (photoType == PhotnType.反面照片.getCode()) {
                                    fanUrl = url;
                                    idr_fan.setVisibility(View.GONE);
                                }
                                if (photoType == PhotnType.手持照片.getCode()) {
                                    handUrl = url;
                                    tv_hold.setVisibility(View.GONE);
                                }
                                if (photoType == PhotnType.驾驶证照片.getCode()) {
                                    dravingUrl = url;
                                    driver.setVisibility(View.GONE);
                                }
                                setImage(path, imageView);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            System.err.println("***********解析异常");
                        }
                    }
                }
            }
        });
        // The server-side file name is the current time in milliseconds followed by .jpg,
        // regardless of the local file's name.
        userModel.uploadFile(userId, new File(path), new Date().getTime() + ".jpg", type);
    }

    private void setImage(String url, ImageView imageView) {
        // Both branches use CENTER_INSIDE; only the hand-held photo also has its rotation animated
        // back to 0. The check reads the shared cardType field, not the view passed in.
        if (cardType == CardType.HAND_FACE) {
            imageView.animate().rotation(0);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else {
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }

        // Loads a local path through the Glide-based loader, with a default shape shown until the
        // image loads or if it fails.
        GlideImageLoader.create(imageView).loadLocalImage(url, R.drawable.shape_default_image);
        LogUtil.d(TAG, "imageurl=" + url);
    }

    private void RotatioImage(ImageView imageView, int rotatio) {
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        showLoading();
        UserMolder userMolder = new UserMolder(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi baseRestApi) {
                // Loading is hidden before the error filter, so it is hidden whether or not the
                // request succeeds.
                hideLoading();
                if (ApiHelper.filterError(baseRestApi)) {
                    // Name and ID number come from the top level of the response. The per-photo
                    // statuses and image URLs come from its nested "papers" object, which is
                    // mapped onto a UserMolder.
                    realName = JSONUtils.getString(baseRestApi.responseData, "fullname", null);
                    idCarNo = JSONUtils.getString(baseRestApi.responseData, "identity_no", null);
                    JSONObject jsonObject = JSONUtils.getJSONObject(baseRestApi.responseData, "papers", null);
                    userMolder1 = JSONUtils.getObject(jsonObject, UserMolder.class);
                    if (userMolder1 != null) {
                        // realName and idCarNo are assigned above before initImag runs, because
                        // initImag copies them into the text fields.
                        initImag(userMolder1);
                    }
                }
            }
        });
        userMolder.getUserInfo();
    }

    /**
     * 设置文字背景
     */
    private void setTextBackground(TextView textView) {
        // Applies the green text colour and the highlight background together. Callers that want
        // red text set that colour afterwards, so the red overrides the green.
        textView.setTextColor(getResources().getColor(R.color.springgreen));
        textView.setBackgroundResource(R.drawable.shape_txt_bg);
    }


    /**
     * Copies the server's statuses and URLs into the fields, then updates the submit button, the
     * text fields and each of the four slots. Every slot follows the same pattern: "1" or "2"
     * shows the stored image with a success or under-review label; "" shows the example image with
     * an instruction; "0" shows the stored image with a red re-upload label.
     */
    private void initImag(UserMolder userMolder) {
        hand_status = userMolder.idcard_hand_status;
        font_status = userMolder.idcard_front_status;
        face_status = userMolder.idcard_reverse_status;
        draving_status = userMolder.drivinglicense_status;
        handUrl = userMolder.idcard_hand_img;
        zhengUrl = userMolder.idcard_front_img;
        fanUrl = userMolder.idcard_reverse_img;
        dravingUrl = userMolder.drivinglicense_img;
        identity_status = userMolder.identity_status;

        // An overall status of "0" adds a prompt asking for the verification photos to be uploaded
        // again.
        if (identity_status.equals("0")) {
            tv_prompt.setVisibility(View.VISIBLE);
            tv_prompt.setText("请重新上传身份认证照片");
        }
        // An overall status of "1" or "2" hides submit and disables both text fields, so the name
        // and number can no longer change.
        if (identity_status.equals("1") || identity_status.equals("2")) {
            btn_submit.setVisibility(View.GONE);
            ed_fullname.setEnabled(false);
            ed_identity_no.setEnabled(false);
        } else {
            btn_submit.setVisibility(View.VISIBLE);
        }

        if (!StringUtils.isEmpty(realName)) {
            ed_fullname.setText(realName);
        }
        if (!StringUtils.isEmpty(idCarNo)) {
            ed_identity_no.setText(idCarNo);
        }
        if (font_status.equals("1") || font_status.equals("2")) {
            setTextBackground(idr_zheng);
            GlideImageLoader.create(iv_idr_zheng).loadImage(userMolder.idcard_front_img, R.mipmap.img_defult);
            if (font_status.equals("1")) {
                idr_zheng.setText("认证成功");
            } else {
                idr_zheng.setText("正在审核");
            }

        }
        // "" means never uploaded and "0" means review failed; the comments on this branch say as
        // much.
        if (font_status.equals("") || font_status.equals("0")) {// 未上传或审核失败
            if (font_status.equals("")) {
                GlideImageLoader.create(iv_idr_zheng).loadImage(IdentityFrontExample, R.mipmap.img_defult);
                idr_zheng.setText("上传身份证正面照");
            } else { //审核失败重新上传
                GlideImageLoader.create(iv_idr_zheng).loadImage(userMolder.idcard_front_img, R.mipmap.img_defult);
                setTextBackground(idr_zheng);
                idr_zheng.setText("重新上传");
                // This must come after setTextBackground, which sets green text; reversing the two
                // calls would leave the label green.
                idr_zheng.setTextColor(getResources().getColor(R.color.red));
            }
        }
        if (face_status.equals("1") || face_status.equals("2")) {
            setTextBackground(idr_fan);
            GlideImageLoader.create(iv_idr_fan).loadImage(userMolder.idcard_reverse_img, R.mipmap.img_defult);
            if (face_status.equals("1")) {
                idr_fan.setText("认证成功");
            } else {
                idr_fan.setText("正在审核");
            }

        }
        if (face_status.equals("") || face_status.equals("0")) {// 未上传或审核失败
            if (face_status.equals("")) {
                GlideImageLoader.create(iv_idr_fan).loadImage(IdentityReverseExample, R.mipmap.img_defult);
                idr_fan.setText("上传身份证反面照");
            } else {
                GlideImageLoader.create(iv_idr_fan).loadImage(userMolder.idcard_reverse_img, R.mipmap.img_defult);
                setTextBackground(idr_fan);
                idr_fan.setText("重新上传");
                idr_fan.setTextColor(getResources().getColor(R.color.red));

            }

        }
        if (hand_status.equals("1") || hand_status.equals("2")) {
            setTextBackground(tv_hold);
            GlideImageLoader.create(iv_hold).loadImage(userMolder.idcard_hand_img, R.mipmap.img_defult);
            if (hand_status.equals("1")) {
                tv_hold.setText("认证成功");
            } else {
                tv_hold.setText("正在审核");
            }
        }
        if (hand_status.equals("") || hand_status.equals("0")) {// 未上传或审核失败
            if (hand_status.equals("")) {
                GlideImageLoader.create(iv_hold).loadImage(IdentityHandExample, R.mipmap.img_defult);
                tv_hold.setText("上传手持身份证照,不能遮住脸");
            } else {
                GlideImageLoader.create(iv_hold).loadImage(userMolder.idcard_hand_img, R.mipmap.img_defult);
                tv_hold.setText("重新上传");
                setTextBackground(tv_hold);
                tv_hold.setTextColor(getResources().getColor(R.color.red));
            }

        }
        // For the stored driving licence image, the scale type is switched to CENTER_CROP before
        // loading, while the example image uses CENTER_INSIDE. The other three slots leave the
        // scale type unchanged in this method.
        if (draving_status.equals("1") || draving_status.equals("2")) {
            setTextBackground(driver);
            iv_driver.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GlideImageLoader.create(iv_driver).loadImage(userMolder.drivinglicense_img, R.mipmap.img_defult);
            if (draving_status.equals("1")) {
                driver.setText("认证成功");
            } else {
                driver.setText("正在审核");
            }

        }
        if (draving_status.equals("") || draving_status.equals("0")) {
            if (draving_status.equals("")) {
                iv_driver.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                GlideImageLoader.create(iv_driver).loadImage(DrivingLicenseExample, R.mipmap.img_defult);
                driver.setText("上传驾驶证照");
            } else {
                iv_driver.setScaleType(ImageView.ScaleType.CENTER_CROP);
                GlideImageLoader.create(iv_driver).loadImage(userMolder.drivinglicense_img, R.mipmap.img_defult);
                driver.setText("重新上传");
                setTextBackground(driver);
                driver.setTextColor(getResources().getColor(R.color.red));
            }

        }
    }

    private void getConfig() {
        SystemConfigApi systemModle = new SystemConfigApi(new foundation.callback.ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi baseRestApi) {
                // If the request fails, the four example URLs keep their previous values, which
                // are null when no config has loaded yet.
                if (ApiHelper.filterError(baseRestApi)) {
                    IdentityFrontExample = JSONUtils.getString(baseRestApi.responseData, "IdentityFrontExample", null);
                    IdentityReverseExample = JSONUtils.getString(baseRestApi.responseData, "IdentityReverseExample", null);
                    DrivingLicenseExample = JSONUtils.getString(baseRestApi.responseData, "DrivingLicenseExample", null);
                    IdentityHandExample = JSONUtils.getString(baseRestApi.responseData, "IdentityHandExample", null);
                }

            }
        });
        systemModle.getConig();
    }

    /**
     * 身份认证
     */
    private void setIdenti() {
        showLoading();
        UserMolder userMolder = new UserMolder(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi baseRestApi) {
                hideLoading();
                // On success, the server's Msg is shown as a toast and the screen closes. The
                // getActivity check skips finish when it returns null.
                if (ApiHelper.filterError(baseRestApi)) {
                    showToast(JSONUtils.getString(baseRestApi.responseData, "Msg", null));
                    if (getActivity() != null) {
                        finish();
                    }
                }
            }
        });
        // Only the ID number and name are sent here; the photos were already uploaded one by one
        // as each was captured.
        userMolder.setIdentication(getCardNo(), getName());
    }

    private String getName() {
        return ed_fullname.getText().toString();
    }

    private String getCardNo() {
        return ed_identity_no.getText().toString();
    }

    private Boolean checkInput() {
        Boolean result = false;
        // The name is checked first, so when both fields are empty only the name prompt appears.
        if (getName().equals("")) {
            showToast("请输入您的真实姓名!");
        } else if (getCardNo().equals("")) {
            showToast("请输入您的证件号码!");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * A single ShowDialog is created with the activity when the object is built and reused for
     * every preview. The close icon in each inflated layout dismisses it through this shared
     * field.
     */
    ShowDialog dialog = new ShowDialog(this);

    /**
     * Inflates a new preview layout on every call. type selects which URL field to load into the
     * draggable image, and -1 shows a fixed resource instead. Any other value matches no case, so
     * nothing is shown.
     */
    private void showidr(int type) {
        View show = getLayoutInflater().inflate(R.layout.dialog_show_idr, null);
        ImageView iv_off = (ImageView) show.findViewById(R.id.iv_off);
        DragImageView iv_show_idr = (DragImageView) show.findViewById(R.id.iv_show_idr);
        iv_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });
        switch (type) {
            case 0:
                // The guard checks the URL that came from user info, while the image loaded is the
                // current field, which a later upload may have replaced.
                if (!StringUtils.isEmpty(userMolder1.idcard_hand_img)) {
                    GlideImageLoader.create(iv_show_idr).loadImage(handUrl, R.drawable.shape_default_image);
                    dialog.showCenterDialog(show, 0.6, 1.0);
                }

                break;
            case 2:

                if (!StringUtils.isEmpty(userMolder1.idcard_front_img)) {
                    GlideImageLoader.create(iv_show_idr).loadImage(zhengUrl, R.drawable.shape_default_image);
                    dialog.showCenterDialog(show, 0.6, 1.0);
                }

                break;
            case 3:
                if (!StringUtils.isEmpty(userMolder1.idcard_reverse_img)) {
                    GlideImageLoader.create(iv_show_idr).loadImage(fanUrl, R.drawable.shape_default_image);
                    dialog.showCenterDialog(show, 0.6, 1.0);
                }
                break;
            case 4:
                if (!StringUtils.isEmpty(userMolder1.drivinglicense_img)) {
                    GlideImageLoader.create(iv_show_idr).loadImage(dravingUrl, R.drawable.shape_default_image);
                    dialog.showCenterDialog(show, 0.6, 1.0);
                }
                break;
            case -1:
                // The sample view needs no server data, so it is shown without checking
                // userMolder1.
                iv_show_idr.setImageResource(R.mipmap.show_image);
                dialog.showCenterDialog(show, 0.6, 1.0);
                break;
        }

    }


}
