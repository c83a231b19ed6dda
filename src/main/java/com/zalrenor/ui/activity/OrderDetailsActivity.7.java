package com.zalrenor.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import com.zalrenor.R;
import com.zalrenor.api.ApiHelper;
import com.zalrenor.api.BaseRestApi;
import com.zalrenor.api.modle.SystemConfigApi;
import com.zalrenor.base.BaseTitleActivity;
import com.zalrenor.constants.CommonConstants;
import com.zalrenor.model.Car;
import com.zalrenor.model.CarPricesBean;
import com.zalrenor.model.Coupon;
import com.zalrenor.model.InvoiceType;
import com.zalrenor.model.OpenCar;
import com.zalrenor.model.OrderCarBean;
import com.zalrenor.model.OrderConfig;
import com.zalrenor.model.OrderInfo;
import com.zalrenor.model.ResultOrder;
import com.zalrenor.model.StatementInfo;
import com.zalrenor.model.User;
import com.zalrenor.protocol.GetCarPricesTask;
import com.zalrenor.protocol.LoginTask;
import com.zalrenor.ui.dialog.ShowDialog;
import com.zalrenor.utils.CountDown;
import com.zalrenor.utils.ImageDownLoaderUtil;
import com.zalrenor.view.wheelview.SelectTimeListinner;
import com.bellerel.framework.base.RxAppException;
import com.bellerel.lock.util.PreferencesUtils;
import com.bellerel.lock.widget.CircleImageView;

import foundation.callback.ICallback1;
import foundation.date.DateUtils;
import foundation.log.LogUtil;
import foundation.notification.NotificationListener;
import foundation.util.JSONUtils;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

/**
 * 订单详情页
 */
public class OrderDetailsActivity extends BaseTitleActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener, SelectTimeListinner,
        NotificationListener {

    private Car car;

    private LinearLayout ll_sfz_rz;

    private LinearLayout ll_show_coupon;

    // 1-小时租 2-日租 4-月租
    private int rentid_type = 2;

    private Button btn_now_pay; // 立即支付

    private boolean isupdate = true;

    private TextView ishave_coupon; // 优惠券

    private CheckBox ckb_is_coupon; // 是否使用优惠券

    private CheckBox ckb_send_car; // 车辆配送

    private CheckBox ckb_reduction; // 不计免赔订单

    private CheckBox ckb_take_car; // 取车，还车 包机

    private CheckBox ckb_is_integral; // 积分抵扣

    private CheckBox ckb_is_driver; // 代驾

    private TextView all_price;

    private TextView all_price2;

    private Coupon fistCoupon; // 优惠券信息

    private CarPricesBean pricesBean; // 金额实体

    private TextView tv_invoice_type;

    private TableLayout tl_bill; // 账单

    private EditText user_integral;

    private boolean IsDriver = false;

    private User user;

    private OrderCarBean orderCarBean;

    private ResultOrder order;

    private TextView tv_upload_driver; // 上传驾照

    private TextView tv_upload_driver_txt;

    private TextView tv_upload_driver_ok;

    private ImageView iv_upload_zheng; // 身份证正面

    private ImageView iv_upload_fan; // 身份证反面

    private ImageView iv_upload_fan_no;

    private ImageView iv_upload_zheng_no;

    private TextView RegisterGet_num;

    private boolean psypsdstatus = false; // 支付密码状态 开启 or 未开启 1 -开启 0
                                          // 未开启

    private int isdriver = 0;

    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private TextView tv_price; // 原价

    private TextView tv_price_reduce; // 优惠

    private Intent intent = null;

    private Dialog timeDialog;

    private OrderConfig orderConfig;

    private long startTime; // 开始时间

    private long endTime; // 结束时间

    private long current_startTime;

    private long current_endTime;

    private int type;

    private String rentalfee; // 租金

    private TextView tv_sweetAlert;// 甜蜜提示

    // 是否是身份认证
    private boolean isuserstatus = true;

    // 是否认证过
    private boolean identif = false;

    private boolean isUpdateintegral = true;

    // 使用的积分
    private String usepoint = "0";

    // 使用的优惠券id
    private String couponID = "0";

    // 是否使用优惠券
    private boolean isUseCoupon = false;

    // 是否是手动优惠券
    private boolean isShouDong = true;

    private boolean isHaveCoupon = false;

    private ShowDialog showDialog = new ShowDialog(this);

    /**
     * 计算租金
     */
    private void getPrice(long starttime, long endtime) {
        try {
            Hashtable<String, Object> params = new Hashtable<String, Object>();
            if (car != null) {
                params.put("car_id", car.getCar_id());
            }
            if (orderCarBean != null && orderCarBean.getOrderinfo() != null) {
                params.put("orderid", orderCarBean.getOrderinfo().getOrderid());
            }

            // 优惠券
            String ishaveCoupon = "0";
            // The coupon id is sent only when the box is ticked and the coupon row is visible.
            // Otherwise "0" goes out, so a hidden row never applies a stale couponID.
            if (ckb_is_coupon.isChecked() && ll_show_coupon.getVisibility() == View.VISIBLE) {
                ishaveCoupon = "" + couponID;
            }
            params.put("couponID", ishaveCoupon);
            // 车辆配送
            params.put("delivercar", ckb_send_car.isChecked() ? "1" : "0");
            // 不计免赔订单
            params.put("AccidentExcessReduction", ckb_reduction.isChecked() ? "1" : "0");
            // 是否包机
            params.put("takecar", ckb_take_car.isChecked() ? "1" : "0");
            // 是否含代驾
            params.put("driving", ckb_is_driver.isChecked() ? "1" : "0");
            // 使用的积分
            if (ckb_is_integral.isChecked()) {
                params.put("points", usepoint);
            } else {
                params.put("points", "0");
            }

            params.put("starttime", starttime);
            params.put("endtime", endtime);
            LogUtil.d(TAG, "取车时间" + DateUtils.getTime(starttime));
            LogUtil.d(TAG, "还车时间" + DateUtils.getTime(endtime));
            params.put("rentid_type", rentid_type);
            // Only type 3 sends the "prior" flag. Every other entry type prices without it.
            if (type == 3) {
                params.put("prior", "1");
            }
            GetCarPricesTask task = new GetCarPricesTask();

            GetCarPricesTask.CommonResponse response = task.request(params, this, 0);
            // Only a null response or one whose isOk() is false lands here. Code 0 additionally
            // makes updatetimeHander handle what 4 before the toast.
            if (response == null || !response.isOk()) {
                if (response.getCode() == 0) {
                    updatetimeHander.sendEmptyMessage(4);
                }

                Message message = new Message();
                message.what = 1048855;
                message.obj = response.getMsg();
                sendUiMessage(message);
            } else if (response != null) {
                // If the response is OK but has no price bean, no message is sent and the old
                // totals stay on screen.
                if (response.pricesBean != null) {
                    pricesBean = response.pricesBean;
                    sendEmptyUiMessage(1048848);
                }
            }
        } catch (RxAppException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取甜蜜提示
     */
    private void getSweetalert(String carId) {
        SystemConfigApi systemConfigApi = new SystemConfigApi(new ICallback1<BaseRestApi>() {

            @Override
            public void callback(BaseRestApi result) {
                if (ApiHelper.filterError(result)) {
                    String SweetAlert = JSONUtils.getString(result.responseData, "SweetAlert", "");
                    if (!TextUtils.isEmpty(SweetAlert)) {
                        tv_sweetAlert.setVisibility(View.VISIBLE);
                        tv_sweetAlert.setText(SweetAlert);
                    } else {
                        tv_sweetAlert.setVisibility(View.GONE);
                    }
                }
            }
        });
        systemConfigApi.getSweetalert(carId);
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {

            case 1048848: // 完成计算

                // The time dialog is closed only once a new price has arrived.
                if (timeDialog != null) timeDialog.dismiss();

                // What 1048850 goes onto the message queue. So for type 0 the time widgets are
                // re-synced from startTime/endTime after this bill is drawn.
                sendEmptyUiMessage(1048850);
                rentalfee = pricesBean.getRentalfee(); // 获取租金

                // 待支付金额
                all_price.setText(pricesBean.getTotalprice());
                all_price2.setText("共" + pricesBean.getTotalprice());

                // The table is cleared first so that each recalculation replaces the statement
                // rows instead of appending them.
                tl_bill.removeAllViews();
                ArrayList<StatementInfo> statementInfos = pricesBean.getStatement();

                for (StatementInfo statementInfo : statementInfos) {

                    TableRow tableRow = (TableRow) getLayoutInflater().inflate(R.layout.tablerow_statement_info, null);

                    TextView tv_left = (TextView) tableRow.findViewById(R.id.tv_left);

                    TextView tv_center = (TextView) tableRow.findViewById(R.id.tv_center);

                    TextView tv_right = (TextView) tableRow.findViewById(R.id.tv_right);

                    tv_left.setText(statementInfo.getItemName());

                    tv_center.setText(statementInfo.getItemTime());

                    // +代表加钱 其余代表减钱
                    if (statementInfo.getItemValue().contains("+")) {
                        setTextViewColor(tv_right, extracted(R.color.blue_text));
                    } else {
                        setTextViewColor(tv_right, extracted(R.color.fe9d00));
                    }
                    tv_right.setText(statementInfo.getItemValue());

                    tl_bill.addView(tableRow);
                }

                if (pricesBean != null) {

                    // A coupon fee that parses to 0 means no coupon was applied. That unticks the
                    // coupon box, which can trigger the checked-change listener. A non-numeric fee
                    // throws NumberFormatException here.
                    if (Double.parseDouble(pricesBean.getCouponfee()) == 0) { // 判断优惠券是手动，还是自动

                        isShouDong = false; // 自动获取
                        ckb_is_coupon.setChecked(false);

                    } else { // 手动获取
                        isShouDong = true;
                    }

                    // The count is compared as the string "0". A count such as "00" or an empty
                    // string would still be shown as available.
                    if (pricesBean.getCouponcount().equals("0")) {
                        isHaveCoupon = false;
                        ishave_coupon.setText("暂无可用优惠券");
                    } else {
                        isHaveCoupon = true;
                        ishave_coupon.setText("可用优惠券" + pricesBean.getCouponcount() + "张");
                    }

                    // Only types 1, 2 and 4 fill the unit price. Any other rentid_type leaves
                    // tv_price and tv_price_reduce unchanged.
                    switch (rentid_type) {
                        case 1: // 小时

                            // The price and discount are written only when the unit price is
                            // non-empty. Otherwise the previous values remain.
                            if (!TextUtils.isEmpty(pricesBean.getPrice_hours())) {
                                tv_price.setText("￥" + pricesBean.getPrice_hours() + "元/小时");
                                tv_price_reduce.setText(pricesBean.getDiscount_hours());
                            }

                            break;

                        case 2: // 天
                            if (!TextUtils.isEmpty(pricesBean.getPrice_day())) {
                                tv_price.setText("￥" + pricesBean.getPrice_day() + "元/天");
                                tv_price_reduce.setText(pricesBean.getDiscount_day());
                            }
                            break;
                        case 4: // 月

                            if (!TextUtils.isEmpty(pricesBean.getMonthprice())) {
                                tv_price.setText("￥" + pricesBean.getMonthprice() + "元/月");
                                tv_price_reduce.setText(pricesBean.getDiscount_month());
                            }

                            break;
                    }
                }

                break;

            case 1048849:
                btn_now_pay.setBackgroundColor(Color.parseColor("#dbdbdb"));
                btn_now_pay.setClickable(false);
                break;

            case 1048833: // 查询用户状态

                user = (User) msg.obj;
                CommonConstants.userInfo = user;

                if (user != null) {

                    // 查看支付密码状态
                    if (user.getPsypsdstatus().equals("1")) {
                        psypsdstatus = true;
                    } else {
                        psypsdstatus = false;
                    }

                    /*
                     * 用户可用积分
                     */
                    if (isUpdateintegral) {
                        isUpdateintegral = false;
                        if (!TextUtils.isEmpty(user.getUserintegral()) && user != null) {
                            user_integral.setHint("可用积分:" + user.getUserintegral());
                            if (type == 2 || type == 3) {
                                // Types 2 and 3 prefill the points used by the existing order. The
                                // value is truncated to an int, so 12.9 is shown as 12.
                                user_integral.setText("" + (int) Float.parseFloat(orderCarBean.getOrderinfo().getUse_integral()));
                            }
                        } else {
                            user_integral.setHint("无可用积分");
                        }
                    }

                    // 判断是否包含上传驾照
                    if (TextUtils.isEmpty(user.getPapers().getDrivinglicense_status())) {
                        tv_upload_driver.setVisibility(View.INVISIBLE); // 上传驾照
                        tv_upload_driver_txt.setVisibility(View.INVISIBLE);
                        tv_upload_driver_ok.setText("驾照未审核");
                        tv_upload_driver_ok.setVisibility(View.VISIBLE);
                        if (type != 3) {

                            ckb_is_driver.setClickable(false);
                        }
                    } else {
                        if (!TextUtils.isEmpty(user.getPapers().getDrivinglicense_img())) {

                            // Each licence status sets IsDriver to true, but only "1" keeps the
                            // driver option clickable. The forced untick on "1" happens only while
                            // isupdate is true, on the first user result, and never for types 2
                            // and 3.
                            if (user.getPapers().getDrivinglicense_status().equals("1")) { // 已通过

                                IsDriver = true;
                                tv_upload_driver.setVisibility(View.INVISIBLE); // 上传驾照
                                tv_upload_driver_txt.setVisibility(View.INVISIBLE);
                                tv_upload_driver_ok.setVisibility(View.VISIBLE);
                                if (type != 3 && type != 2) {
                                    if (isupdate) {

                                        ckb_is_driver.setChecked(false);

                                    }
                                }

                            } else if (user.getPapers().getDrivinglicense_status().equals("2")) { // 审核中
                                IsDriver = true;
                                tv_upload_driver.setVisibility(View.INVISIBLE); // 上传驾照
                                tv_upload_driver_txt.setVisibility(View.INVISIBLE);
                                tv_upload_driver_ok.setText("驾照审核中");
                                tv_upload_driver_ok.setVisibility(View.VISIBLE);
                                if (type != 3) {
                                    if (isupdate) {
                                        ckb_is_driver.setClickable(false);
                                    }
                                }

                            } else if (user.getPapers().getDrivinglicense_status().equals("0")) { // 未通过
                                IsDriver = true;
                                tv_upload_driver.setVisibility(View.INVISIBLE); // 上传驾照
                                tv_upload_driver_txt.setVisibility(View.INVISIBLE);
                                tv_upload_driver_ok.setText("驾照审核未通过");
                                tv_upload_driver_ok.setVisibility(View.VISIBLE);
                                if (type != 3) {
                                    if (isupdate) {

                                        ckb_is_driver.setClickable(false);

                                    }
                                }
                            }

                        }
                    }

                    // identif is taken from the first user result only. After that, a later result
                    // with both sides approved still hides the ID section only if the first result
                    // had already approved both.
                    if (isuserstatus) { // 只在第一次判断是否已认证
                        isuserstatus = false;

                        if (user.getPapers().getIdcard_front_status().equals("1") && user.getPapers().getIdcard_reverse_status().equals("1")) {

                            identif = true;

                        } else {

                            identif = false;

                        }

                    }

                    /*
                     * 身份认证
                     */
                    if (!TextUtils.isEmpty(user.getPapers().getIdcard_front_img()) || !TextUtils.isEmpty(user.getPapers().getIdcard_reverse_img()))// 有身份证照片
                    {

                        if (user.getPapers().getIdcard_front_status().equals("1") && user.getPapers().getIdcard_reverse_status().equals("1")) { // 身份证正反面都是成功时
                            if (identif) {
                                ll_sfz_rz.setVisibility(View.GONE); // 隐藏
                            }
                        } else {// 只要有一边没通过就显示

                            // The warning mark is shown when a side is not yet approved. Status
                            // "2" uses the in-review image and every other value uses the rejected
                            // image.
                            if (!TextUtils.isEmpty(user.getPapers().getIdcard_front_img())) {
                                ImageDownLoaderUtil.displayBitmap(user.getPapers().getIdcard_front_img(), iv_upload_zheng);
                                if (!user.getPapers().getIdcard_front_status().equals("1")) {
                                    iv_upload_zheng_no.setVisibility(View.VISIBLE);
                                }
                                if (user.getPapers().getIdcard_front_status().equals("2")) { // 审核中
                                    iv_upload_zheng_no.setBackgroundResource(R.drawable.upload_sfz_shz_3);
                                } else { // 未通过
                                    iv_upload_zheng_no.setBackgroundResource(R.drawable.upload_sfz_no);
                                }

                            }
                            if (!TextUtils.isEmpty(user.getPapers().getIdcard_reverse_img())) {
                                ImageDownLoaderUtil.displayBitmap(user.getPapers().getIdcard_reverse_img(), iv_upload_fan);
                                if (!user.getPapers().getIdcard_reverse_status().equals("1")) {
                                    iv_upload_fan_no.setVisibility(View.VISIBLE);
                                }
                                if (user.getPapers().getIdcard_reverse_status().equals("2")) { // 审核中
                                    iv_upload_fan_no.setBackgroundResource(R.drawable.upload_sfz_shz_3);
                                } else { // 未通过
                                    iv_upload_fan_no.setBackgroundResource(R.drawable.upload_sfz_no);
                                }

                            }

                        }
                    }
                }
                // This is cleared after the first user result, so later refreshes stop resetting
                // the driver checkbox.
                isupdate = false;
                break;

            case 1048834: // 获取验证码
                // The 60-second countdown, ticking every second, starts only when arg1 is 1. The
                // toast shows in both cases.
                if (msg.arg1 == 1) {
                    // 计时器
                    new CountDown(60 * 1000, 1000, RegisterGet_num).start();
                }
                String str = msg.obj.toString();

                Toast.makeText(this, str, Toast.LENGTH_LONG).show();

                break;

            case 1048836:
            case 1048839:
            case 1048855: // 显示信息
                String msg_error = (String) msg.obj;
                Toast.makeText(this, msg_error, Toast.LENGTH_LONG).show();
                break;

            case 1048838: // 登录成功

                LoginTask.CommonResponse response = (LoginTask.CommonResponse) msg.obj;
                user = response.user;
                // The new token is stored before the user query is sent, so the query runs with
                // it.
                PreferencesUtils.putString(getActivity(), "token", user.getToken());
                Toast.makeText(this, response.getMsg(), Toast.LENGTH_LONG).show();
                sendEmptyBackgroundMessage(1048833);

                if (CommonConstants.mainActivity != null) {

                    CircleImageView iv_userPhoto = (CircleImageView) CommonConstants.mainActivity.getLeftUserPhotoView();
                    ImageDownLoaderUtil.userPhotoDisplayBitmap("" + user.getUserphoto(), iv_userPhoto);

                }
                isLogin();

                // isdriver 1 means the licence upload continues once login finishes.
                if (isdriver == 1) {
                    upDriver();
                }

                break;

            case 1048835:

                user = (User) msg.obj;
                PreferencesUtils.putString(getActivity(), "token", user.getToken());
                sendEmptyBackgroundMessage(1048833);
                if (CommonConstants.mainActivity != null) {

                    CircleImageView iv_userPhoto = (CircleImageView) CommonConstants.mainActivity.getLeftUserPhotoView();
                    ImageDownLoaderUtil.userPhotoDisplayBitmap("" + user.getUserphoto(), iv_userPhoto);

                }
                isLogin();
                if (isdriver == 1) {
                    upDriver();
                }

                break;

            case 1048832:// 查询所有的优惠券
                // A null list, an empty list and a request error all clear the coupon. With
                // coupons present, the first one is auto-selected only if the user has not picked
                // one.
                List<Coupon> list = (List<Coupon>) msg.obj;
                if (list == null) {// 请求出错，或没有优惠券
                    fistCoupon = null;

                    ckb_is_coupon.setChecked(false);
                    ishave_coupon.setText("暂无可用优惠券");
                } else if (list.size() > 0) { // 有优惠券
                    ishave_coupon.setText("可用优惠券" + list.size() + "张");
                    if (!isUseCoupon) {
                        fistCoupon = list.get(0);
                        setCcoupon(fistCoupon);
                    }

                } else if (list.size() <= 0) {

                    fistCoupon = null;

                    ckb_is_coupon.setChecked(false);

                    ishave_coupon.setText("暂无可用优惠券");

                }
                break;

            case 1048837:
                ckb_is_coupon.setChecked(false);
                ishave_coupon.setText("没有可用优惠券");
                break;

            case 1048840:
                // Any rent status other than "1" disables the pay button.
                if (orderConfig.getRentStatus().equals("1")) { // 确认一下订单

                    btn_now_pay.setBackgroundResource(R.drawable.selector_btn_pay_bg);

                    btn_now_pay.setClickable(true);
                } else {
                    btn_now_pay.setBackgroundColor(Color.parseColor("#dbdbdb"));

                    btn_now_pay.setClickable(false);

                }

                // This assumes at least one invoice type and shows the first.
                tv_invoice_type.setText(((InvoiceType) orderConfig.getInvoicetypes().get(0)).getInvoicetypes());

                if (type != 3) {

                    if (ckb_send_car.isChecked()) { // 车辆配送

                        // When delivery is on, the delivery and pickup times replace the start and
                        // end times. If either is 0, both fall back to current_startTime and
                        // current_endTime. The texts shown were still formatted from the raw
                        // values.
                        String pickTime = sdf.format(new Date(Long.parseLong(orderConfig.getDeliverytime())));
                        String returnTime = sdf.format(new Date(Long.parseLong(orderConfig.getGetCartime())));

                        startTime = Long.parseLong(orderConfig.getDeliverytime());
                        endTime = Long.parseLong(orderConfig.getGetCartime());

                        if (startTime == 0 || endTime == 0) {

                            startTime = current_startTime;
                            endTime = current_endTime;
                        }

                        if (type == 0) { // 第一次进来
                            // 设置控件时间
                            updateTime(pickTime, returnTime);
                        }
                        // selctDate is called only on the delivery path, after the times are set.
                        selctDate();
                    } else {

                        String pickTime = DateUtils.timestamp2Date("" + Long.parseLong(orderConfig.getInitstarttime()), "yyyy-MM-dd HH:mm");
                        String returnTime = DateUtils.timestamp2Date("" + Long.parseLong(orderConfig.getInitendtime()), "yyyy-MM-dd HH:mm");

                        startTime = Long.parseLong(orderConfig.getInitstarttime());
                        endTime = Long.parseLong(orderConfig.getInitendtime());

                        if (type == 0) { // 第一次进来
                            updateTime(pickTime, returnTime);
                        }
                    }

                } else {
                    // For type 3 the times are left alone and updatetimeHander gets what 2
                    // instead.
                    updatetimeHander.sendEmptyMessage(2);
                }

                // The first price calculation is delayed 200 ms, and only for type 0, after the
                // times above are set.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (type == 0) { // 第一次进来，且计算租金
                            sendEmptyBackgroundMessage(1048848);
                        }

                    }
                }, 200);

                break;

            case 1048841: // 支付成功
                showDialog.dismissDialog();
                if (type == 3) {
                    // 提车点击
                    sendEmptyBackgroundMessage(1048851);

                } else {
                    showIsOk();
                }

                break;

            case 1048853: { // 获取预打开信息，提车
                OpenCar openCar = (OpenCar) msg.obj;
                // This local type shadows the field, so it is the open-car type, not the page
                // type. Types 0, 1 and 3 go to the success screen. Type 2 reopens this page as
                // type 3 using the first car and order. Any other value does nothing.
                int type = Integer.parseInt(openCar.getType());

                switch (type) {
                    case 0:
                    case 1:
                    case 3:
                        Intent intent = new Intent(this, TackCarSuccessActivity.class);
                        intent.putExtra("openCar", openCar);
                        startActivity(intent);
                        finish();

                        break;

                    case 2:
                        Intent i = new Intent(getActivity(), OrderDetailsActivity.class);
                        i.putExtra("type", 3);
                        OrderCarBean orderCarBean = new OrderCarBean();
                        orderCarBean.setCarDoorStatus("0");
                        orderCarBean.setCarinfo((Car) openCar.getCarinfo().get(0));
                        orderCarBean.setOrderinfo((OrderInfo) openCar.getOrderinfo().get(0));
                        i.putExtra("orderCarBean", orderCarBean);
                        i.putExtra("carid", ((Car) openCar.getCarinfo().get(0)).getCar_id());
                        startActivity(i);
                        finish();
                        break;
                }
                break;
            }

            case 1048854:
                // For type 3 the pay button is left as it is.
                if (type != 3) {
                    btn_now_pay.setBackgroundColor(Color.parseColor("#dbdbdb"));
                    btn_now_pay.setClickable(false);
                }

                break;

            case 1048851: // 生成订单成功
                if (order != null) {

                    // 参数1 订单有效期
                    Submit2 submit = new Submit2(Long.parseLong(order.getExpirydate()), 1 * 1000);
                    submit.start();
                    payView();
                }
                break;

            case 1048850:

                if (type == 0) { // 进入界面
                    String pickTime = sdf.format(new Date(startTime));
                    String returnTime = sdf.format(new Date(endTime));

                    // 设置控件和自定义控件时间相等
                    updateTime(pickTime, returnTime);

                }

                break;

            default:
                break;
        }
    }

    class Submit2 extends CountDownTimer {

        public Submit2(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onTick(long millisUntilFinished) {
            lll = millisUntilFinished;
        }
    }

}
