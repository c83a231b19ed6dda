package com.zalrenor.ui.activity;

import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.zalrenor.R;
import com.zalrenor.base.BaseTitleActivity;
import com.zalrenor.constants.CommonConstants;
import com.zalrenor.model.Address;
import com.zalrenor.model.Car;
import com.zalrenor.model.CarPricesBean;
import com.zalrenor.model.Coupon;
import com.zalrenor.model.MoreInfoInvoice;
import com.zalrenor.model.SendAddress;
import com.zalrenor.model.User;
import com.zalrenor.ui.activity.mycenter.MyCouponsActivity;
import com.zalrenor.ui.activity.mycenter.ReturnCarMapActivity;
import com.zalrenor.ui.activity.mycenter.TermsOfServiceActivity;
import com.zalrenor.ui.dialog.ShowDialog;
import com.zalrenor.utils.AppUtils;
import com.zalrenor.utils.ContinuousClickLock;
import com.zalrenor.view.wheelview.SelectTimeListinner;
import com.ta.utdid2.android.utils.StringUtils;
import foundation.date.DateUtils;
import foundation.notification.NotificationListener;
import foundation.pickerview.TimePickerView;

import java.io.File;
import java.util.Calendar;

public class OrderDetailsActivity extends BaseTitleActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener, SelectTimeListinner, NotificationListener {
    private ShowDialog showDialog = new ShowDialog(this);
    private int isdriver = 0;
    private Intent intent = null;
    private User user;
    private Car car;
    private Address address;
    private CarPricesBean pricesBean;
    private File file;
    private MoreInfoInvoice moreInfoInvoice;
    private SendAddress sendAddress;
    private boolean IsDriver = false;//驾驶证是否已经上传
    private LinearLayout invoice_head, invoice_address, ll_show_invoice, ll_show_invoice_mailbox;
    private int type;
    private int phoneType = 0;
    private ImageView iv_upload;
    private EditText et_send_car_address;
    private EditText et_take_car_address;
    private TextView tv_invoicetype;
    private TextView tv_invoice_head;//发票抬头
    private TextView coupon_money, coupon_type;//优惠券类型
    private TextView end_time;//有效时间也就是截止时间
    private EditText user_integral;//积分
    private TextView tv_upload_driver;
    private TextView tv_upload_driver_ok;
    private TextView tv_send_car_address;
    private TextView tv_take_car_address;
    private TextView tv_price;
    private TextView tv_price_reduce;
    private TextView tv_upload_driver_txt;
    private CheckBox ckb_send_car;//是否送车
    private CheckBox ckb_take_car;//是否取车
    private CheckBox ckb_is_driver, ckb_is_coupon, ckb_is_integral, ckb_is_invoice, ckb_is_agree;
    private TextView tv_invoice_address;//发送地址
    private EditText tv_invoice_mailbox, tv_invoice_nashuiren;//电子邮箱
    private int selectType;//选择时间的类型 0为取车时间 1为还车时间
    private int rentid_type = 2;//购买类型1小时，2天，4月
    private TextView all_price;
    private String rentPrice = "0";//单价
    private String driveImagePath;
    private long startTime, endTime;
    private String rentalfee;
    private TimePickerView startTimePickerView;//取车时间
    private TimePickerView endTimePickerView;//还车时间

    /*
        * 购买方式选择
        * */
    private void setPrice(View view) {
        TextView tv_hour = (TextView) view.findViewById(R.id.tv_hour);//时租金价格
        TextView tv_day = (TextView) view.findViewById(R.id.tv_day);//日租金价格
        TextView tv_week = (TextView) view.findViewById(R.id.tv_week);//周租金价格
        TextView tv_mouth = (TextView) view.findViewById(R.id.tv_mouth);//月租金价格
        TextView tv_year = (TextView) view.findViewById(R.id.tv_year);//年租金价格
        ImageView iv_off = (ImageView) view.findViewById(R.id.iv_off);//取消按钮
        TextView tv_hour_tt = (TextView) view.findViewById(R.id.tv_hour_tt);
        TextView tv_day_tt = (TextView) view.findViewById(R.id.tv_day_tt);
        TextView tv_week_tt = (TextView) view.findViewById(R.id.tv_week_tt);
        TextView tv_mouth_tt = (TextView) view.findViewById(R.id.tv_mouth_tt);
        TextView tv_year_tt = (TextView) view.findViewById(R.id.tv_year_tt);
        LinearLayout ll_hour = (LinearLayout) view.findViewById(R.id.ll_hour);
        LinearLayout ll_day = (LinearLayout) view.findViewById(R.id.ll_day);
        LinearLayout ll_week = (LinearLayout) view.findViewById(R.id.ll_week);
        LinearLayout ll_mouth = (LinearLayout) view.findViewById(R.id.ll_mouth);
        LinearLayout ll_year = (LinearLayout) view.findViewById(R.id.ll_year);

        // Without price data the rows keep their layout text and only a toast is shown, but the
        // listeners are still attached and read pricesBean when tapped.
        if (null != pricesBean) {
            if (!TextUtils.isEmpty(pricesBean.getPrice_hours())) {
                tv_hour.setText("￥" + pricesBean.getPrice_hours());
                tv_hour_tt.setText(pricesBean.getDiscount_hours());
            }

            if (!TextUtils.isEmpty(pricesBean.getPrice_day())) {
                tv_day.setText("￥" + pricesBean.getPrice_day());
                tv_day_tt.setText(pricesBean.getDiscount_day());
            }

            if (!TextUtils.isEmpty(pricesBean.getMonthprice())) {
                tv_mouth.setText("￥" + pricesBean.getMonthprice());
                tv_mouth_tt.setText(pricesBean.getDiscount_month());
            }

            // The year row shows a prompt and the service phone instead of a price; tapping that
            // phone number dials it.
            tv_year.setText(CommonConstants.HOUDE_CONFIG.getAnnualRentPrompt());
            tv_year_tt.setText(CommonConstants.SERVICE_PHONE);

        } else {
            showToast("数据请求异常");
        }


        View.OnClickListener setPrice = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap that follows too soon after the last one is ignored, so one choice cannot
                // run twice.
                if (!ContinuousClickLock.isFastClick()) {//防止连点
                    boolean yearzu = false;
                    Calendar thisdate = Calendar.getInstance();
                    thisdate.setTimeInMillis(startTime);
                    System.out.println("thisdate1=" + thisdate);
                    switch (v.getId()) {
                        // Cancel returns early, so the rent type is neither stored nor sent and
                        // the previous choice stays.
                        case R.id.iv_off:
                            showDialog.dismissDialog();
                            return;
                        case R.id.ll_hour:
                            rentid_type = 1;
                            tv_price.setText("￥" + pricesBean.getPrice_hours() + "元/小时");
                            tv_price_reduce.setText(pricesBean.getDiscount_hours());
                            rentPrice = car.getPrice_hours();
                            // Hourly rent ends one hour after pick-up: 3600000 ms, so a start of
                            // 10:00 gives an end of 11:00.
                            endTime = startTime + 3600000L;
                            isWeel();//如果是周末转成工作日
                            selctDate();
                            break;
                        case R.id.ll_day:
                            // Daily rent ends 24 hours after pick-up, e.g. 10:00 today gives 10:00
                            // tomorrow, by adding 86400000 ms.
                            endTime = startTime + (24 * 3600000L);
                            thisdate.setTimeInMillis(startTime + (24 * 3600000L));
                            rentid_type = 2;
                            tv_price.setText("￥" + pricesBean.getPrice_day() + "元/天");
                            tv_price_reduce.setText(pricesBean.getDiscount_day());
                            rentPrice = car.getPrice_day();
                            isWeel();
                            selctDate();
                            break;
                        // Here isWeel and selctDate run before endTime is set, unlike the hour and
                        // day cases, so they still see the endTime from before this choice.
                        case R.id.ll_mouth:
                            rentid_type = 4;
                            isWeel();
                            selctDate();
                            tv_price.setText("￥" + pricesBean.getMonthprice() + "元/月");
                            tv_price_reduce.setText(pricesBean.getDiscount_month());
                            rentPrice = car.getPrice_month();
                            // Monthly rent adds one calendar month rather than a fixed count of
                            // milliseconds, so Jan 15 gives Feb 15, and Jan 31 is clamped by
                            // Calendar to the last day of February.
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(startTime);
                            calendar.add(Calendar.MONTH, 1);
                            endTime = calendar.getTimeInMillis();
                            break;
                        case R.id.tv_year_tt:
                            yearzu = true;
                            AppUtils.intentDial(OrderDetailsActivity.this, CommonConstants.SERVICE_PHONE);
                            isWeel();
                            selctDate();
                            break;
                    }
                    // The chosen rent type is stored as a string in a shared constant, so other
                    // screens read the last choice: 1 hour, 2 day, 4 month.
                    CommonConstants.rent_type_id = "" + rentid_type;
                    // Year rent only dials the service number, so the time refresh and the price
                    // request are skipped for it.
                    if (!yearzu) {
                        updatetimeHander.sendEmptyMessage(5);
                        // The background request is sent 100 ms after message 5 is queued, so the
                        // time update on the handler is posted before the price is fetched.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                sendEmptyBackgroundMessage(1048838);
                            }
                        }, 100);
                    }
                    if (null != showDialog) {
                        showDialog.dismissDialog();
                    }
                }
            }
        };
        ll_hour.setOnClickListener(setPrice);
        ll_day.setOnClickListener(setPrice);
        // The week row shares the listener, but no case matches it, so it only stores the current
        // type again, refreshes and closes the dialog.
        ll_week.setOnClickListener(setPrice);
        ll_mouth.setOnClickListener(setPrice);
        tv_year_tt.setOnClickListener(setPrice);
        iv_off.setOnClickListener(setPrice);
    }

    /*
        * 设置优惠券
        * */
    private void setCcoupon(Coupon coupon) {
        // A null coupon leaves the text as it is, yet the coupon box is still ticked.
        if (null != coupon) {
            // Type 1 is a discount shown as a rate ("折"), type 2 a fixed amount in yuan; other
            // types change only the end date.
            switch (coupon.getCoupontype()) {
                case 1:
                    coupon_money.setText(coupon.getPrice() + "折");
                    coupon_type.setText("折扣券");
                    break;
                case 2:
                    coupon_money.setText(coupon.getPrice() + "元");
                    coupon_type.setText("代金券");
                    break;
            }
            end_time.setText("有效期至" + coupon.getEndtime());
        }

        ckb_is_coupon.setChecked(true);
    }


    @Override
    public void onClick(View v) {
        if (!ContinuousClickLock.isFastClick()) {//防止连点
            switch (v.getId()) {
                case R.id.tv_pick_car_time://取车时间
                    selectType = 0;
                    isWeel();
                    selctDate();
                    startTimePickerView.show(Gravity.BOTTOM);
                    break;
                case R.id.tv_return_car_time://还车时间
                    selectType = 1;
                    isWeel();
                    selctDate();
                    endTimePickerView.show(Gravity.BOTTOM);
                    break;
                case R.id.tv_take_car_address://收车地址
                    intent = new Intent(this, SendCarAddressActivity.class);
                    startActivityForResult(intent, 11);
                    break;
                case R.id.ibtn_address://点击查看自定义地址
                    intent = new Intent(this, ReturnCarMapActivity.class);
                    // Both coordinates are parsed from the car's strings, so an empty or
                    // non-numeric value throws here.
                    intent.putExtra("lat", Double.parseDouble(car.getLat()));
                    intent.putExtra("lon", Double.parseDouble(car.getLon()));
                    intent.putExtra("name", car.getParkname());
                    intent.putExtra("type", 1);
                    startActivity(intent);
                    break;
                case R.id.ibtn_parking://选择取还车点
                    intent = new Intent(this, ChooseReturnParking.class);
                    if (null != address) {
                        intent.putExtra("address", address);
                    }
                    intent.putExtra("type", 2);
                    startActivityForResult(intent, 11);
                    break;
                // Front and back of the ID card share the capture; phoneType 2 or 3 tells the
                // result which side the photo is for.
                case R.id.iv_upload_zheng://上传身份证正面
                case R.id.iv_upload_zheng_no:
                    if (isLogin()) {
                        phoneType = 2;
                        pictures();
                    } else {
                        gotoPay();
                    }
                    break;
                case R.id.iv_upload_fan://上传身份证反面
                case R.id.iv_upload_fan_no:
                    if (isLogin()) {
                        phoneType = 3;
                        pictures();
                    } else {
                        gotoPay();
                    }
                    break;
                case R.id.tv_upload_driver_license://上传驾驶证
                    isdriver = 1;//点击驾照按钮
                    if (isLogin()) {
                        // Once a licence has been sent in this screen, IsDriver stays true and the
                        // upload dialog does not open again.
                        if (!IsDriver) {
                            upDriver();
                        }
                    } else {
                        gotoPay();
                    }

                    break;

                case R.id.btn_now_pay://支付\下单操作
                    // With delivery ticked the typed address is required, otherwise a picked
                    // pick-up point must be shown.
                    if (ckb_send_car.isChecked()) {
                        if (TextUtils.isEmpty(et_send_car_address.getText().toString())) {
                            showToast("请输入送车地址!");
                            // Each break leaves the switch at the first missing field, so only one
                            // toast shows and no order is sent.
                            break;
                        }
                    } else {
                        if (TextUtils.isEmpty(tv_send_car_address.getText().toString())) {
                            showToast("请输选择取车地点!");
                            break;
                        }
                    }

                    if (ckb_is_invoice.isChecked()) {//发票信息判断
                        String invoicetype = tv_invoicetype.getText().toString().trim();
                        String invoice_head = tv_invoice_head.getText().toString().trim();
                        String invoice_address = tv_invoice_address.getText().toString().trim();
                        String invoice_mailbox = tv_invoice_mailbox.getText().toString().trim();
                        String tv_nashuiren = tv_invoice_nashuiren.getText().toString().trim();
                        // Title and taxpayer number are needed for every invoice; the postal
                        // address only for paper and the mailbox only for electronic ones.
                        if (StringUtils.isEmpty(invoice_head)) {
                            showToast("请输入发票抬头");
                            break;
                        }
                        if (StringUtils.isEmpty(tv_nashuiren)) {
                            showToast("请输入纳税人识别号");
                            break;
                        }
                        // These compare against the shown type text, so the labels set by the type
                        // picker must match these strings exactly.
                        if (invoicetype.equals("纸质发票")) {
                            if (StringUtils.isEmpty(invoice_address)) {
                                showToast("请输入寄送地址");
                                break;
                            }
                        }
                        if (invoicetype.equals("电子发票")) {
                            if (StringUtils.isEmpty(invoice_mailbox)) {
                                showToast("请输入电子邮箱");
                                break;
                            }
                        }
                    }
                    if (ckb_is_integral.isChecked()) {//积分不为空
                        if (TextUtils.isEmpty(user_integral.getText().toString())) {
                            showToast("请输入使用积分数");
                            break;
                        }
                    }
                    if (ckb_is_agree.isChecked()) {//判断是否同意阅读电子合同

                        if (isLogin()) {
                            // An order is sent only when both ID card images are present and
                            // neither status is "0"; otherwise the user is asked to upload them
                            // again.
                            if (!(user.getPapers().getIdcard_front_status().equals("0") || user.getPapers().getIdcard_reverse_status().equals("0") || TextUtils.isEmpty(user.getPapers().getIdcard_reverse_img()) || TextUtils.isEmpty(user.getPapers().getIdcard_front_img()))) {
                                // Type 3 sends the order request without a driver; every other
                                // type uses the normal order request.
                                if (type == 3) {
                                    sendEmptyBackgroundMessage(1048852);//不要司机下单
                                } else {
                                    sendEmptyBackgroundMessage(1048836);//下单操作
                                }
                            } else {
                                showToast("身份证件照片未上传或审核未通过,请重新上传!");
                            }
                        } else {
                            // When not logged in this goes through gotoPay, the same call used by
                            // the other actions that need login.
                            gotoPay();//跳转支付
                        }

                    } else {
                        showToast("请仔细阅读电子合同并同意");
                    }
                    break;
                case R.id.ll_price://点击弹出对话框
                    View view = View.inflate(this, R.layout.dialog_lease, null);
                    setPrice(view);
                    showDialog.showBottomDialog(view, 0.0);
                    break;
                case R.id.rl_choose_coupon:
                    intent = new Intent(this, MyCouponsActivity.class);
                    intent.putExtra("where", 1);
                    intent.putExtra("rentalfee", rentalfee);
                    startActivityForResult(intent, 9);
                    break;
                case R.id.ll_show_invoice_head:
                    if (isLogin()) {
                        startActivityForResult(new Intent(this, SetInvoiceHeadActivity.class), 5);
                    } else {
                        gotoPay();
                    }

                    break;

                case R.id.ll_invoice_moreinfo://更多发票信息
                    intent = new Intent(getActivity(), MoreInvoiceInfoActivity.class);
                    // Type is passed only together with existing invoice data; the first visit
                    // gets neither extra.
                    if (moreInfoInvoice != null) {
                        intent.putExtra("data", moreInfoInvoice);
                        intent.putExtra("type", type);
                    }
                    startActivityForResult(intent, 300);
                    break;
                case R.id.ll_show_invoice_address:
                    if (isLogin()) {
                        startActivityForResult(new Intent(this, SetInvoiceAddressActivity.class), 6);
                    } else {
                        gotoPay();
                    }

                    break;
                case R.id.tv_terms_of_service://跳转电子合同
                    intent = new Intent(this, TermsOfServiceActivity.class);
                    intent.putExtra("type", "contract");
                    intent.putExtra("carId", car.getCar_id());
                    // The contract gets the same addresses the order check uses: typed text when
                    // delivery or collection is ticked, otherwise the picked point.
                    String sendAddress = "";
                    String takeAddress = "";
                    if (ckb_send_car.isChecked()) {
                        sendAddress = et_send_car_address.getText().toString();
                    } else {
                        sendAddress = tv_send_car_address.getText().toString();
                    }
                    if (ckb_take_car.isChecked()) {
                        takeAddress = et_take_car_address.getText().toString();
                    } else {
                        takeAddress = tv_take_car_address.getText().toString();
                    }
                    // Both times go to the contract as text in DateUtils.toYYYYMMDDHHMM format,
                    // taken from the current startTime and endTime.
                    String sendtime = DateUtils.toYYYYMMDDHHMM(startTime);
                    String taketime = DateUtils.toYYYYMMDDHHMM(endTime);
                    intent.putExtra("sendAddress", sendAddress);
                    intent.putExtra("takeAddress", takeAddress);
                    intent.putExtra("sendtime", sendtime);
                    intent.putExtra("taketime", taketime);
                    intent.putExtra("allprice", all_price.getText().toString());
                    startActivity(intent);
                    break;
                case R.id.ll_invoicetype:
                    intent = new Intent(getActivity(), SelectInvoiceTypeActivity.class);
                    startActivityForResult(intent, 200);
                    break;
                case R.id.tv_invoice_help://发票说明
                    intent = new Intent(getActivity(), TermsOfServiceActivity.class);
                    intent.putExtra("type", "invoicedesc");
                    startActivity(intent);
                    break;
            }
        }
    }

    /**
     * The invoice section is always made visible; true shows the postal address row, false the
     * mailbox row, and only one of the two is shown.
     */
    private void showItem(boolean flag) {
        ll_show_invoice.setVisibility(View.VISIBLE);
        if (flag) {
            invoice_address.setVisibility(View.VISIBLE);
            ll_show_invoice_mailbox.setVisibility(View.GONE);
        } else {
            invoice_address.setVisibility(View.GONE);
            ll_show_invoice_mailbox.setVisibility(View.VISIBLE);
        }
    }

    /*
       * 上传图片
       * */
    public void pictures() {
        // Every capture writes the same file on external storage, so a new photo replaces the last
        // one before it is used.
        String imagepath = Environment.getExternalStorageDirectory() + "/" + "tmp.jpg";
        file = AppUtils.getFile(imagepath);
        AppUtils.takePhoto(getActivity(), 1, imagepath);
    }

    /*
        * 上传驾驶证
        * */
    private void upDriver() {
        // A new dialog is made on each open, and iv_upload is pointed at this dialog's image so
        // the captured photo can be shown in it.
        final ShowDialog showUpload = new ShowDialog(this);
        View v = getLayoutInflater().inflate(R.layout.dialog_upload_driver, null);
        Button ok = (Button) v.findViewById(R.id.btn_ok);
        Button cancle = (Button) v.findViewById(R.id.btn_cancel);
        iv_upload = (ImageView) v.findViewById(R.id.iv_upload);

        iv_upload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!ContinuousClickLock.isFastClick()) {//防止连点
                    // phoneType 4 marks the capture as the driving licence for the result
                    // handling.
                    phoneType = 4;
                    String imagepath = Environment.getExternalStorageDirectory() + "/" + "tmp.jpg";
                    file = AppUtils.getFile(imagepath);
                    AppUtils.takePhoto(getActivity(), 1, imagepath);
                }
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!ContinuousClickLock.isFastClick()) {//防止连点
                    // Confirm needs a stored photo path first; the dialog stays open and a toast
                    // asks for the picture if there is none.
                    if (!TextUtils.isEmpty(driveImagePath)) {
                        uploadPhone(driveImagePath);
                        // The license is marked as sent, and its checkbox is locked once
                        // uploadPhone has been called, without waiting for a result.
                        IsDriver = true;
                        tv_upload_driver.setVisibility(View.INVISIBLE);

                        tv_upload_driver_txt.setVisibility(View.INVISIBLE);

                        tv_upload_driver_ok.setText("驾照审核中");
                        tv_upload_driver_ok.setVisibility(View.VISIBLE);
                        ckb_is_driver.setChecked(true);
                        ckb_is_driver.setClickable(false);
                        showUpload.dismissDialog();
                    } else {
                        showToast("请先上传证件");
                    }
                }
            }
        });

        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showUpload.dismissDialog();
            }
        });
        showUpload.showCenterDialog(v, 0.0, 0.9);
    }


}
