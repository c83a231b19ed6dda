package com.zalrenor.ui.activity;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import com.zalrenor.app.AppContext;
import com.zalrenor.base.BaseTitleActivity;
import com.zalrenor.model.Car;
import com.zalrenor.model.DayBean;
import com.zalrenor.model.MoreInfoInvoice;
import com.zalrenor.model.OrderCarBean;
import com.zalrenor.model.OrderConfig;
import com.zalrenor.model.OrderEntity;
import com.zalrenor.model.RecentPrice;
import com.zalrenor.model.ResultOrder;
import com.zalrenor.model.SendAddress;
import com.zalrenor.protocol.BalancePayTask;
import com.zalrenor.protocol.GetCaptchaTask;
import com.zalrenor.protocol.GetHoursPricesTask;
import com.zalrenor.protocol.GetOpenCarTask;
import com.zalrenor.protocol.GetOrderConfigTask;
import com.zalrenor.protocol.GetPrepayNumTask;
import com.zalrenor.protocol.GetRecentPricesTask;
import com.zalrenor.protocol.GetUserCouponsTask;
import com.zalrenor.protocol.GetUserInfoTask;
import com.zalrenor.protocol.LoginTask;
import com.zalrenor.protocol.RegisterTask;
import com.zalrenor.protocol.SubmitOrderTask;
import com.zalrenor.ui.dialog.ShowDialog;
import com.zalrenor.view.wheelview.SelectTimeListinner;
import com.bellerel.framework.base.RxAppException;
import com.bellerel.framework.utils.JsonUtil;
import com.bellerel.lock.util.PreferencesUtils;
import foundation.date.DateUtils;
import foundation.log.LogUtil;
import foundation.notification.NotificationListener;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Order screen that builds rental orders. It handles login, registration, pricing, order
 * submission, payment and unlocking, with network calls on the background thread and results
 * posted to the UI thread.
 */
public class OrderDetailsActivity extends BaseTitleActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        SelectTimeListinner,NotificationListener {

    private CheckBox ckb_take_car;
    private CheckBox ckb_is_integral; // 积分抵用
    private CheckBox ckb_is_coupon; // 现金券抵用
    private CheckBox ckb_send_car;
    private CheckBox ckb_is_driver;
    private CheckBox ckb_is_invoice;
    private CheckBox ckb_reduction;

    private TextView mTxtPickCarTime; // 取车时间
    private TextView mTxtReturnCarTime; // 还车时间
    private TextView tv_send_car_address;
    private TextView tv_price; // 价格
    private EditText et_send_car_address;
    private LinearLayout ll_show_coupon;

    /**
     * Sent as rentid_type in the config and submit requests.
     */
    private int rentid_type = 2;// 租车类型
    private TextView tv_invoice_head;
    private TextView tv_invoice_type;
    private EditText tv_invoice_mailbox;
    private TextView tv_invoicetype;
    private EditText tv_invoice_nashuiren;
    private Car car;
    private OrderConfig orderConfig;
    private ResultOrder order; // 外层订单

    // 微信支付
    private int PAY_TYPE_WXZF = 1;
    // 支付宝支付
    private int PAY_TYPE_ZFB = 2;
    // 银联支付
    private int PAY_TYPE_YL = 3;

    /**
     * Must equal one of the three pay type values above for a payment request to do anything.
     */
    private int payType;

    private int type;
    private SendAddress sendAddress;
    private MoreInfoInvoice moreInfoInvoice;
    private OrderCarBean orderCarBean;
    private boolean isSubmitOrder = false;

    private ArrayList<RecentPrice> recentPrices = new ArrayList<RecentPrice>();
    private ArrayList<DayBean> recentHourPrices = new ArrayList<DayBean>();
    /**
     * Page counters start at 1 and advance after each successful fetch.
     */
    private int page = 1;
    private int pagehour = 1;
    /**
     * "0" is sent as-is, meaning no points or no coupon is used.
     */
    private String usepoint = "0";
    private String couponID = "0";

    private EditText et_phone;
    private EditText et_num;
    private EditText et_password;// 登录方式为用户名 密码登录时使用
    /**
     * Only 2 and 3 change the captcha request.
     */
    private int loginOrRegister = 1;
    private int login_state = 1; // 登录方式

    /**
     * Created when the activity itself is constructed, with the activity as its context.
     */
    private ShowDialog setPay = new ShowDialog(this);

    /** Handles the requests that run on the background thread. */
    @Override
    public void handleBackgroundMessage(Message msg) {
        // Each case runs one network request. Results go back to the UI thread as messages, and
        // some cases reuse their own code there.
        switch (msg.what) {

            case 1048832:
                try {
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    params.put("userid", AppContext.getInstance().getUserId_2());
                    params.put("page", "1");
                    if (isLogin()) {
                        GetUserCouponsTask.CommonResponse response = new GetUserCouponsTask().request(params,
                                OrderDetailsActivity.this);
                        if (response != null && response.isOk()) {
                            if (response.coupons != null) {
                                Message message = new Message();
                                message.what = 1048832;
                                message.obj = response.coupons;
                                sendUiMessage(message);
                            }
                        } else {
                            sendEmptyUiMessage(1048837);
                        }

                    }

                } catch (RxAppException e) {
                    e.printStackTrace();
                }
                break;

            case 1048833:
                try {
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    params.put("userid", AppContext.getInstance().getUserId_2());

                    if (isLogin()) {
                        GetUserInfoTask.CommonResponse response = new GetUserInfoTask().request(params,
                                OrderDetailsActivity.this);
                        if (response != null && response.isOk()) {
                            if (response.user != null) {
                                Message message = new Message();
                                message.what = 1048833;
                                message.obj = response.user;
                                sendUiMessage(message);
                            }
                        }
                    }

                } catch (RxAppException e) {
                    e.printStackTrace();
                }
                break;

            case 1048834:
                try {
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    params.put("username", et_phone.getText().toString());
                    // The "uses" key is set only for values 2 and 3. With the default of 1, the
                    // captcha request goes out without it.
                    switch (loginOrRegister) {
                        case 2:
                            params.put("uses", "Login");
                            break;
                        case 3:
                            params.put("uses", "RegisterUser");
                            break;

                    }
                    GetCaptchaTask.CommonResponse response = new GetCaptchaTask().request(params,
                            OrderDetailsActivity.this);
                    if (response != null && response.isOk()) {
                        Message message = new Message();
                        message.what = 1048834;
                        // Concatenating with "" makes obj always a String, so a null message
                        // arrives as the text "null".
                        message.obj = "" + response.getMsg();
                        // arg1 tells the UI thread whether the captcha request succeeded (1) or
                        // failed (0).
                        message.arg1 = 1;
                        sendUiMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 1048834;
                        message.obj = "" + response.getMsg();
                        message.arg1 = 0;
                        sendUiMessage(message);
                    }

                } catch (RxAppException e) {
                    e.printStackTrace();
                }
                break;

            // 注册
            case 1048835:
                try {
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    params.put("username", et_phone.getText().toString()); // 手机号码
                    params.put("verificationcode",
                            et_num.getText().toString());
                    params.put("loginpassword", "");
                    params.put("Recommend", "");// 推荐人
                    params.put("userphoto", "");
                    params.put("isfastregister", "2");
                    // A stored registration id is preferred. When none is stored, the id is read
                    // from JPush directly.
                    if (PreferencesUtils.getString(this, "RegistrationID", "0")
                            .equals("0")) {
                        params.put("DeviceCode", "" + JPushInterface.getRegistrationID(this));
                    } else {
                        params.put("DeviceCode", PreferencesUtils.getString(this, "RegistrationID", "0"));

                    }

                    RegisterTask.CommonResponse response = new RegisterTask().request(
                            params, OrderDetailsActivity.this);
                    if (response != null) {
                        if (response.isOk()) {
                            if (response.user != null) {
                                Message message = new Message();
                                message.what = 1048835;
                                message.obj = response.user;
                                sendUiMessage(message);
                            }
                        } else {
                            Message m = new Message();
                            m.what = 1048836;
                            m.obj = response.getMsg() + " 注册失败";
                            sendUiMessage(m);
                        }
                    }

                } catch (RxAppException e) {
                    e.printStackTrace();
                }
                break;

            // 提交订单
            case 1048836:
                // Once an order has been submitted, a repeat request only reopens the payment
                // view. It returns from the whole method, so the stored order is never
                // resubmitted.
                if (isSubmitOrder) {
                    payView();
                    return;
                }
                // Drops the first character of the price label, then keeps the text before the
                // first "/". For example, "$120/h" becomes "120/h" and then "120". The label must
                // have at least one character, or substring throws.
                String hour_price = tv_price.getText().toString().substring(1);
                String day_price = hour_price.split("/")[0];

                int delivercar = 0;
                int getcar = 0;
                int paydrive = 0;
                int invoice = 0;
                if (ckb_send_car.isChecked()) {// 送车上门 0取车 1送车
                    delivercar = 1;
                }
                if (ckb_take_car.isChecked()) {//0不上门取车 1 上门取车
                    getcar = 1;
                }

                if (ckb_is_driver.isChecked()) {
                    paydrive = 1;
                }

                if (ckb_is_invoice.isChecked()) {
                    invoice = 1;
                }
                if (ckb_is_coupon.isChecked()) {
                }

                if (ckb_is_integral.isChecked()) {
                }

                try {
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    // Order types 2 and 3 reuse the id of the existing order, so orderCarBean and
                    // its order info must be set for them. Every other type sends "0", which marks
                    // a new order.
                    if (type == 2 || type == 3) {
                        params.put("orderid", orderCarBean.getOrderinfo()
                                .getOrderid()); // 订单ID ,新订单：0
                    } else {
                        params.put("orderid", "0"); // 订单ID ,新订单：0
                    }

                    params.put("userid", AppContext.getInstance().getUserId_2());
                    params.put("car_id", car.getCar_id());// 车辆ID
                    params.put("rentid_type", rentid_type);// 车辆租赁类型
                    params.put("delivercar", delivercar);// 1：送车上门
                    // 0不送车上门
                    params.put("AccidentExcessReduction", ckb_reduction
                            .isChecked() ? "1" : "0");
                    if (type == 3) {
                        params.put("delivertime", getStartTime() + "");
                    } else {
                        params.put("delivertime", getStartTime() + "");
                    }
                    // With delivery checked, the typed address is used; otherwise the address
                    // shown in the label is used.
                    if (ckb_send_car.isChecked()) {
                        params.put("deliveraddress", et_send_car_address
                                .getText().toString());
                    } else {
                        params.put("deliveraddress", tv_send_car_address
                                .getText());
                    }
                    params.put("takecar", getcar);
                    if (type == 3) {
                        params.put("takecartime", getEndTime() + "");
                    } else {
                        params.put("takecartime", getEndTime() + "");
                    }
                    params.put("driving", paydrive);
                    String couponId = "0";
                    // A coupon id goes out only when the coupon box is checked and the coupon row
                    // is visible. In every other case "0" is sent.
                    if (ckb_is_coupon.isChecked()
                            && ll_show_coupon.getVisibility() == View.VISIBLE) {
                        couponId = "" + couponID;
                    }
                    params.put("couponId", couponId);
                    // Points are sent from usepoint only while the points box is checked;
                    // otherwise "0".
                    if (ckb_is_integral.isChecked()) {
                        params.put("points", usepoint);
                    } else {
                        params.put("points", "0");
                    }
                    params.put("invoice", invoice);
                    params.put("AcceptedInvoice", tv_invoicetype.getText()
                            .toString());
                    params.put("Email", tv_invoice_mailbox.getText().toString());// 电子发票地址
                    params.put("TaxpayerIdentityNumber", tv_invoice_nashuiren
                            .getText().toString());// 纳税人识别号
                    // Extra invoice fields are sent only when the invoice box is checked and
                    // invoice details exist. Each field is skipped when it is null, because a
                    // Hashtable throws on null values. Otherwise all five keys are sent as empty
                    // strings.
                    if (invoice == 1 && moreInfoInvoice != null) {
                        if (moreInfoInvoice.getRemarks() != null) {
                            params.put("InvoiceRemarks", moreInfoInvoice
                                    .getRemarks());
                        }
                        if (moreInfoInvoice.getAddress() != null) {
                            params.put("RegisteredAddress", moreInfoInvoice
                                    .getAddress());
                        }
                        if (moreInfoInvoice.getPhone() != null) {
                            params.put("RegisteredPhone", moreInfoInvoice
                                    .getPhone());
                        }
                        if (moreInfoInvoice.getBankAccount() != null) {
                            params.put("Bank", moreInfoInvoice.getBankAccount());
                        }
                        if (moreInfoInvoice.getBanknum() != null) {
                            params.put("BankAccount",
                                    moreInfoInvoice.getBanknum());
                        }

                    } else {
                        params.put("InvoiceRemarks", "");
                        params.put("RegisteredAddress", "");
                        params.put("RegisteredPhone", "");
                        params.put("Bank", "");
                        params.put("BankAccount", "");
                    }

                    params.put("invoicecomapny", tv_invoice_head.getText());
                    params.put("invoicetype", tv_invoice_type.getText());

                    // Without a mailing address the three recipient keys are still sent, as empty
                    // strings, so the request always carries them.
                    if (sendAddress == null) {
                        params.put("recipient", "");
                        params.put("recipientaddress", "");
                        params.put("recipientphone", "");
                    } else {
                        params.put("recipient", sendAddress.getRecipient());// 收件人姓名
                        params.put("recipientaddress",
                                sendAddress.getRecipientaddress());// 收件人地址
                        params.put("recipientphone",
                                sendAddress.getRecipientphone());// 收件人电话
                    }

                    SubmitOrderTask.CommonResponse response = new SubmitOrderTask()
                            .request(params, OrderDetailsActivity.this);
                    if (response != null && response.isOk()) {
                        if (response.order != null) {
                            order = response.order;
                            // Setting this flag turns every later submit request into a plain
                            // return to the payment view.
                            isSubmitOrder = true;
                            sendEmptyUiMessage(1048851);
                        }

                    } else {
                        // A result code of 2 still carries an order. That order is kept and
                        // updatetimeHander is signalled with 3 instead of posting the failure
                        // text.
                        if (response.getCode() == 2) {
                            order = response.order;
                            updatetimeHander.sendEmptyMessage(3);
                        } else {
                            Message message = new Message();
                            message.what = 1048836;
                            message.obj = response.getMsg();
                            sendUiMessage(message);
                        }

                    }
                } catch (RxAppException e) {
                    e.printStackTrace();
                }
                break;

            // 提交订单（预订）
            case 1048852:
                try {
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    if (type == 2 || type == 3) {
                        params.put("orderid", orderCarBean.getOrderinfo()
                                .getOrderid()); // 订单ID ,新订单：0
                    } else {
                        params.put("orderid", "0"); // 订单ID ,新订单：0
                    }
                    params.put("userid", AppContext.getInstance().getUserId_2());
                    params.put("car_id", orderCarBean.getCarinfo().getCar_id());// 车辆ID

                    params.put("rentid", orderCarBean.getOrderinfo().getRentid());
                    params.put("rentid_type", orderCarBean.getOrderinfo()
                            .getRentid_type());// 车辆租赁类型
                    params.put("delivertime", getStartTime());
                    params.put("deliveraddress", orderCarBean.getOrderinfo()
                            .getDeliveraddress());
                    params.put("takecar", orderCarBean.getOrderinfo().getGetcar());
                    params.put("takecartime", getEndTime());
                    params.put("getcaraddress", orderCarBean.getOrderinfo().getGetcaraddress());
                    params.put("driving", orderCarBean.getOrderinfo().getPaydrive());
                    params.put("invoice", orderCarBean.getOrderinfo().getInvoice());
                    params.put("invoicecomapny", orderCarBean.getOrderinfo().getInvoicecomapny());
                    params.put("invoicetype", orderCarBean.getOrderinfo().getInvoicetype());
                    params.put("AcceptedInvoice", orderCarBean.getOrderinfo().getAcceptedInvoice());
                    // Email is added only for this invoice kind. getAcceptedInvoice must not be
                    // null, or equals throws.
                    if (orderCarBean.getOrderinfo().getAcceptedInvoice().equals("电子发票")) {
                        params.put("Email", orderCarBean.getOrderinfo().getEmail());
                    }

                    params.put("isuseintegral", orderCarBean.getOrderinfo().getBonuspoints());
                    // Sent as the bonus points times 100, as a float; for example "1.5" gives
                    // 150.0. A value that is not a number throws NumberFormatException, which this
                    // handler does not catch.
                    params.put("useintegral", Float.parseFloat(orderCarBean.getOrderinfo().getBonuspoints()) * 100);

                    params.put("recipient", orderCarBean.getOrderinfo().getRecipient());
                    params.put("recipientaddress", orderCarBean.getOrderinfo()
                            .getRecipientaddress());
                    params.put("recipientphone", orderCarBean.getOrderinfo()
                            .getRecipientphone());

                    params.put("coupon",
                            orderCarBean.getOrderinfo().getCoupon());
                    String couponId = "0";
                    if (ckb_is_coupon.isChecked()
                            && ll_show_coupon.getVisibility() == View.VISIBLE) {
                        couponId = "" + couponID;
                    }
                    params.put("couponid", couponId);
                    params.put("voucher",
                            orderCarBean.getOrderinfo().getVoucher());
                    params.put("prior", "1");

                    SubmitOrderTask.CommonResponse response = new SubmitOrderTask()
                            .request(params, OrderDetailsActivity.this);
                    if (response != null && response.isOk()) {
                        if (response.order != null) {
                            order = response.order;
                            // In this path a successful submit goes straight on to the background
                            // unlock request rather than to the UI thread. The flag is set only
                            // after that request has been queued.
                            sendEmptyBackgroundMessage(1048851);
                            isSubmitOrder = true;
                        }
                    } else {
                        Message message = new Message();
                        message.what = 1048836;
                        message.obj = response.getMsg();
                        sendUiMessage(message);
                    }
                } catch (RxAppException e) {
                    e.printStackTrace();
                }
                break;

            case 1048837:
                try {
                    // 调用登录接口
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    // Mode 0 sends the code typed in et_num as the password, and mode 1 sends
                    // et_password. Any other value sends no credentials at all.
                    switch (login_state) {
                        case 0:// 用户名 验证码方式登录
                            params.put("username", et_phone.getText().toString());
                            params.put("loginpassword", et_num.getText()
                                    .toString());
                            params.put("LoginType", login_state);
                            // Falls back to "0" when no registration id has been stored.
                            params.put("DeviceCode", PreferencesUtils.getString(this, "RegistrationID", "0"));
                            break;
                        case 1:// 用户名 密码方式登录
                            params.put("username", et_phone.getText().toString());
                            params.put("loginpassword", et_password.getText()
                                    .toString());
                            params.put("LoginType", login_state);
                            params.put("DeviceCode", PreferencesUtils.getString(this, "RegistrationID", "0"));
                            break;
                    }
                    LoginTask.CommonResponse response = new LoginTask().request(params,
                            OrderDetailsActivity.this);
                    if (response != null && response.isOk()) {
                        if (response.user != null) {
                            Message message = new Message();
                            message.what = 1048838;
                            message.obj = response;
                            sendUiMessage(message);
                        }
                    } else {
                        Message message = new Message();
                        message.what = 1048839;
                        message.obj = response.getMsg();
                        sendUiMessage(message);
                    }
                } catch (RxAppException e) {
                    e.printStackTrace();
                }
                break;

            case 1048838:
                try {
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    params.put("car_id", car.getCar_id());
                    params.put("rentid_type", rentid_type);
                    params.put("userid", AppContext.getInstance().getUserId_2());
                    GetOrderConfigTask.CommonResponse response = new GetOrderConfigTask()
                            .request(params, OrderDetailsActivity.this);
                    if (response != null && response.isOk()) {
                        if (response.orderConfig != null) {
                            orderConfig = response.orderConfig;
                            // Empty fees default to "100" before the UI is told the config is
                            // ready, so the UI never sees an empty fee.
                            if (TextUtils.isEmpty(orderConfig.getSendcarfee())) {
                                orderConfig.setSendcarfee("100");
                            }
                            if (TextUtils.isEmpty(orderConfig.getGetcarfee())) {
                                orderConfig.setGetcarfee("100");
                            }
                            if (TextUtils.isEmpty(orderConfig.getPaydrivefree())) {
                                orderConfig.setPaydrivefree("100");
                            }

                            // The toast does not stop processing; the config is still applied and
                            // the UI message still sent.
                            if (orderConfig.getRentStatus().equals("0")) {
                                showToast("此车已约满约了，请更换车辆");

                            }
                            sendEmptyUiMessage(1048840);
                        }
                    } else {
                        Message message = new Message();
                        message.what = 1048839;
                        message.obj = response.getMsg();
                        sendUiMessage(message);
                    }
                } catch (RxAppException e) {
                    e.printStackTrace();
                }
                break;

            case 1048839:
                try {
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    // An order must already be stored by a submit before payment is requested.
                    params.put("orderid", order.getOrderid());
                    params.put("userid", AppContext.getInstance().getUserId_2());
                    params.put("paytype", "" + payType);
                    GetPrepayNumTask.CommonResponse response = new GetPrepayNumTask()
                            .request(params, OrderDetailsActivity.this);
                    if (response != null && response.isOk()) {
                        if (response.orderEntity != null) {
                            // payType decides how the returned string is read. For WeChat it is
                            // parsed as JSON into an OrderEntity. For Alipay it is stored as
                            // prepay_id, and for UnionPay as tn. Any other payType does nothing.
                            if (payType == PAY_TYPE_WXZF) {
                                OrderEntity orderEntity = JsonUtil
                                        .getInstance().fromJSON(
                                                OrderEntity.class,
                                                response.orderEntity);
                                setPay(orderEntity);
                            } else if (payType == PAY_TYPE_ZFB) {
                                OrderEntity orderEntity = new OrderEntity();
                                orderEntity.setPrepay_id(response.orderEntity);
                                LogUtil.d(TAG, "info=" + response.orderEntity);
                                setPay(orderEntity);

                            } else if (payType == PAY_TYPE_YL) {// 银联
                                OrderEntity orderEntity = new OrderEntity();
                                orderEntity.setTn(response.orderEntity);
                                setPay(orderEntity);
                            }
                        }

                    } else {
                        Message message = new Message();
                        message.what = 1048839;
                        message.obj = response.getMsg();
                        sendUiMessage(message);
                    }
                } catch (RxAppException e) {
                    e.printStackTrace();
                }
                break;

            case 1048841:
                try {
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    params.put("orderid", order.getOrderid());
                    params.put("userid", AppContext.getInstance().getUserId_2());
                    // The caller must put the payment password, as a String, in msg.obj.
                    params.put("pay_password", (String) msg.obj);
                    BalancePayTask.CommonResponse response = new BalancePayTask()
                            .request(params, OrderDetailsActivity.this);
                    if (response != null && response.isOk()) {
                        sendEmptyUiMessage(1048841);
                    } else {
                        Message message = new Message();
                        message.what = 1048839;
                        message.obj = response.getMsg();
                        sendUiMessage(message);
                    }
                } catch (RxAppException e) {
                    e.printStackTrace();
                }
                break;

            case 1048848:
                // Recomputes the price from the current pick-up and return labels.
                getPrice(getStartTime(), getEndTime());
                break;

            case 1048849:
                try {
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    params.put("car_id", car.getCar_id());
                    params.put("page", page);
                    GetRecentPricesTask.CommonResponse response = new GetRecentPricesTask()
                            .request(params, OrderDetailsActivity.this);
                    if (response != null && response.isOk()) {
                        if (response.recentPrices != null) {
                            // The page advances only after a non-null list arrives, so the next
                            // request fetches the following page. Results build up in recentPrices
                            // and are never cleared here.
                            page++;
                            recentPrices.addAll(response.recentPrices);
                        }
                    }
                } catch (RxAppException e) {
                    e.printStackTrace();
                }
                break;

            case 1048850:
                try {
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    params.put("car_id", car.getCar_id());
                    params.put("page", pagehour);
                    GetHoursPricesTask.CommonResponse response = new GetHoursPricesTask()
                            .request(params, OrderDetailsActivity.this);
                    if (response != null && response.isOk()) {
                        if (response.recentPrices != null) {
                            pagehour++;
                            // Only the days of the first element are appended, so the returned
                            // list must not be empty.
                            recentHourPrices.addAll(response.recentPrices.get(0).getDays());
                        }
                    }
                } catch (RxAppException e) {
                    e.printStackTrace();
                }
                break;

            // 开锁
            case 1048851:
                try {
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    // The car id comes from the "carid" intent extra, not from the car field.
                    // AppContext.bdLocation must already hold a location.
                    params.put("car_id", getIntent().getStringExtra("carid"));
                    params.put("userid", AppContext.getInstance().getUserId_2());
                    params.put("longitude", AppContext.bdLocation.getLongitude());
                    params.put("latitude", AppContext.bdLocation.getLatitude());
                    params.put("type", 1);// 类型：1开锁

                    GetOpenCarTask.CommonResponse o_response = new GetOpenCarTask()
                            .request(params, this);
                    if (o_response != null && o_response.isOk()) {
                        if (o_response.openCar != null) {
                            // 开锁成功
                            Message message = new Message();
                            // On success the lock result is handed to the UI thread. In both
                            // failure branches the message is shown and the activity closes.
                            message.what = 1048853;
                            message.obj = o_response.openCar;
                            sendUiMessage(message);

                        } else {
                            showToast(o_response.getMsg());
                            finish();
                        }
                    } else {
                        showToast(o_response.getMsg());
                        finish();
                    }
                } catch (RxAppException e) {
                    e.printStackTrace();
                }
                break;

        }
    }


    private void toGetCar() {
        showIsOk();
    }

    /**
     * The label must match "yyyy-MM-dd HH:mm" for DateUtils to turn it into a timestamp.
     */
    private long getStartTime() {

        return DateUtils.getTimestamp(mTxtPickCarTime.getText().toString(),
                "yyyy-MM-dd HH:mm");
    }

    /**
     * Same pattern as the pick-up time, read from the return label.
     */
    private long getEndTime() {
        return DateUtils.getTimestamp(mTxtReturnCarTime.getText().toString(),
                "yyyy-MM-dd HH:mm");
    }

}
