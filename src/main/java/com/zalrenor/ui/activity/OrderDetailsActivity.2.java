package com.zalrenor.ui.activity;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.zalrenor.R;
import com.zalrenor.base.BaseTitleActivity;
import com.zalrenor.model.Coupon;
import com.zalrenor.model.MoreInfoInvoice;
import com.zalrenor.model.OrderCarBean;
import com.zalrenor.model.OrderInfo;
import com.zalrenor.model.SendAddress;
import com.zalrenor.view.wheelview.SelectTimeListinner;
import foundation.date.DateUtils;
import foundation.log.LogUtil;
import foundation.notification.NotificationListener;

public class OrderDetailsActivity extends BaseTitleActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, SelectTimeListinner, NotificationListener {

    private LinearLayout L_coupon_money;
    private LinearLayout L_daijia_money;
    private LinearLayout L_integral_money;
    private LinearLayout L_sendcar_money;
    private LinearLayout L_tackcar_money;
    private LinearLayout L_yajin_money;
    private TextView all_coupon;
    private TextView all_driver_money;
    private TextView all_integral;
    private TextView all_price;
    private TextView all_price2;
    private TextView all_rent_money;
    private TextView all_sendcar_money;
    private TextView all_tackcar_money;
    private TextView all_yajin;
    private Button btn_now_pay;
    private CheckBox ckb_is_agree;
    private CheckBox ckb_is_coupon;
    private CheckBox ckb_is_driver;
    private CheckBox ckb_is_integral;
    private CheckBox ckb_is_invoice;
    private CheckBox ckb_reduction;
    private CheckBox ckb_send_car;
    private CheckBox ckb_take_car;
    private TextView coupon;
    private TextView driver_money;
    private long endTime;
    private EditText et_send_car_address;
    private EditText et_take_car_address;
    private Coupon fistCoupon;//初始优惠券
    private TextView integral_money;
    private LinearLayout invoice_address;
    private LinearLayout invoice_head;
    private LinearLayout invoice_type;
    private LinearLayout ll_invoicetype;
    private LinearLayout ll_returnfree;
    private TextView mTxtPickCarTime;
    private TextView mTxtReturnCarTime;
    private MoreInfoInvoice moreInfoInvoice;
    private OrderCarBean orderCarBean;
    private TextView rent_money;
    private SendAddress sendAddress;
    private TextView sendcar_money;
    private long startTime;
    private TextView tackcar_money;
    private TextView tv_beizhu;
    private TextView tv_invoice_address;
    private TextView tv_invoice_head;
    private EditText tv_invoice_mailbox;
    private EditText tv_invoice_nashuiren;
    private TextView tv_invoice_type;
    private TextView tv_invoicetype;
    private TextView tv_price;
    private TextView tv_return_free;
    private TextView tv_returnfree;
    private TextView tv_send_car_address;
    private TextView tv_take_car_address;
    private EditText user_integral;
    private TextView yajin;
    private TextView yifuzongjia;
    private int rentid_type = 2;
    private String rentPrice = "0";
    private boolean IsDriver = false;
    private boolean isUseCoupon = false;
    private boolean isHaveCoupon = false;//判断是够有优惠券
    private boolean xiugaixianshi = false;

    /**
     * Fills the screen from an existing order as a read-only summary: fees, checkboxes, times,
     * invoice and coupon state. It expects orderCarBean.getOrderinfo() to be non-null and every
     * string read with equals or parse to be non-null and numeric where parsed, otherwise it
     * throws.
     */
    private void setOrderInfoAdvance(OrderInfo info) {
        rentPrice = info.getRentid();
        // Integer.parseInt throws NumberFormatException on a null, empty or non-numeric
        // rentid_type. That happens before the isEmpty guard further down is reached. Codes
        // outside 1 to 5 leave tv_price untouched.
        switch (Integer.parseInt(info.getRentid_type())) {
            case 1:
                tv_price.setText("￥" + info.getRentid() + "元/小时");
                break;
            case 2:
                tv_price.setText("￥" + info.getRentid() + "元/天");
                break;
            case 3:
                tv_price.setText("￥" + info.getRentid() + "元/周");
                break;
            case 4:
                tv_price.setText("￥" + info.getRentid() + "元/月");
                break;
            case 5:
                tv_price.setText("￥" + info.getRentid() + "元/年");
                break;
        }
        if (info.getDelivercar().equals("1")) {
            ckb_send_car.setChecked(true);
            et_send_car_address.setText(info.getDeliveraddress());
        } else {
            ckb_send_car.setChecked(false);
            tv_send_car_address.setText(info.getDeliveraddress());
        }
        //不计免赔
        int accidentExcess1 = info.getAccidentExcessReduction();
        ckb_reduction.setChecked(accidentExcess1 == 1);
        if (info.getGetcar().equals("1")) {
            et_take_car_address.setText(info.getGetcaraddress());
            ckb_take_car.setChecked(true);
        } else {
            ckb_take_car.setChecked(false);
            tv_take_car_address.setText(info.getGetcaraddress());
        }
        if (info.getInvoice().equals("1")) {
            ckb_is_invoice.setChecked(true);
            sendAddress = new SendAddress();
            sendAddress.setRecipient(info.getRecipient());
            sendAddress.setRecipientaddress(info.getRecipientaddress());
            sendAddress.setRecipientphone(info.getRecipientphone());
            tv_invoicetype.setText(info.getAcceptedInvoice());
            // Comparing against the constant in the other order would avoid a
            // NullPointerException. As written, a null accepted-invoice value throws here. An
            // electronic invoice calls showItem(false), and any other value calls showItem(true).
            if (info.getAcceptedInvoice().equals("电子发票")) {
                showItem(false);
            } else {
                showItem(true);
            }
            tv_invoice_address.setText(info.getRecipientaddress());
            tv_invoice_head.setText(info.getInvoicecomapny());
            tv_invoice_type.setText(info.getInvoicetype());
        } else {
            ckb_is_invoice.setChecked(false);
        }
        // The driver box cannot be toggled in this view. Its state comes only from paydrive.
        ckb_is_driver.setClickable(false);
        if (info.getPaydrive().equals("1")) {
            ckb_is_driver.setChecked(true);
        } else {
            // IsDriver is only ever set to true here, never back to false, so a later order
            // without paid driving leaves it true.
            IsDriver = true;
            ckb_is_driver.setChecked(false);
        }
        if (info.getBonuspoints().equals("0")) {
            ckb_is_integral.setChecked(false);
        } else {
            ckb_is_integral.setChecked(true);
            user_integral.setText(info.getBonuspoints());
        }


        String endTime = info.getReturntime();
        String startTime = info.getPickuptime();
        // The locals startTime and endTime shadow the fields, so this log prints the fields'
        // current values, not the strings just read from info.
        LogUtil.d("处理前  startTime" + this.startTime + "endTime=" + this.endTime);
        mTxtPickCarTime.setText(DateUtils.toYYYYMMDDHHMM(startTime));
        mTxtReturnCarTime.setText(DateUtils.toYYYYMMDDHHMM(endTime));
        if (!TextUtils.isEmpty(info.getRentid_type())) {
            rentid_type = Integer.parseInt(info.getRentid_type());
        }


        // Float.parseFloat throws on null or empty fee strings. A fee of zero or less hides its
        // row, and nothing in this method makes a hidden row visible again.
        if (Float.parseFloat(info.getGetcarfree()) > 0) {
            tackcar_money.setText(info.getGetcarfree() + "元");
            all_tackcar_money.setText(info.getGetcarfree());
        } else {
            L_tackcar_money.setVisibility(View.GONE);
        }

        if (Float.parseFloat(info.getDeliverfree()) > 0) {
            sendcar_money.setText(info.getDeliverfree() + "元");
            all_sendcar_money.setText(info.getDeliverfree());
        } else {
            L_sendcar_money.setVisibility(View.GONE);
        }

        if (Float.parseFloat(info.getPaydrivefree()) > 0) {
            driver_money.setText(info.getPaydrivefree() + "元");
            all_driver_money.setText(info.getPaydrivefree());
        } else {
            L_daijia_money.setVisibility(View.GONE);
        }

        if (Float.parseFloat(info.getBackcar_price()) > 0) {
            tv_returnfree.setText(info.getBackcar_price());
        } else {
            ll_returnfree.setVisibility(View.GONE);
        }


        if (Float.parseFloat(info.getVoucher()) > 0) {
            coupon.setText(info.getVoucher() + "元");
            all_coupon.setText(info.getVoucher());
        } else {
            L_coupon_money.setVisibility(View.GONE);
        }

        if (Float.parseFloat(info.getBonuspoints()) > 0) {
            integral_money.setText(info.getBonuspoints() + "元");
            all_integral.setText(info.getBonuspoints());
        } else {
            L_integral_money.setVisibility(View.GONE);
        }


        all_rent_money.setText(""+info.getFree());
        rent_money.setText(info.getFreedesc());
        sendEmptyBackgroundMessage(1048848);
        all_price.setText(info.getTotallfree()+"元");
        yajin.setText(info.getDeposit() + "元");
        all_yajin.setText("" + info.getDeposit());
        // From here the order is locked: the deposit row and the second total are hidden, the
        // agreement box is fixed as checked, and the invoice rows stop reacting to clicks. Only
        // the pay button stays clickable.
        L_yajin_money.setVisibility(View.GONE);
        all_price2.setVisibility(View.GONE);
        btn_now_pay.setText("确认取车");
        yifuzongjia.setText("已付总价");
        ckb_is_agree.setChecked(true);
        ckb_is_agree.setClickable(false);
        btn_now_pay.setBackgroundResource(R.drawable.selector_btn_pay_bg);
        btn_now_pay.setClickable(true);
        ll_invoicetype.setClickable(false);
        invoice_head.setClickable(false);
        invoice_address.setClickable(false);
        invoice_type.setClickable(false);
        tv_invoice_mailbox.setClickable(false);
        tv_invoice_nashuiren.setClickable(false);

        //初始化发票信息
        int fapiao = 0;
        moreInfoInvoice = new MoreInfoInvoice();
        tv_invoice_mailbox.setText(orderCarBean.getOrderinfo().getEmail());
        tv_invoice_nashuiren.setText(orderCarBean.getOrderinfo().getTaxpayerIdentityNumber());
        if (!TextUtils.isEmpty(orderCarBean.getOrderinfo().getInvoiceRemarks())) {
            moreInfoInvoice.setRemarks(orderCarBean.getOrderinfo().getInvoiceRemarks());
            fapiao++;
        }
        if (!TextUtils.isEmpty(orderCarBean.getOrderinfo().getRegisteredAddress())) {
            moreInfoInvoice.setAddress(orderCarBean.getOrderinfo().getRegisteredAddress());
            fapiao++;
        }
        if (!TextUtils.isEmpty(orderCarBean.getOrderinfo().getRegisteredPhone())) {
            moreInfoInvoice.setPhone(orderCarBean.getOrderinfo().getRegisteredPhone());
            fapiao++;
        }
        if (!TextUtils.isEmpty(orderCarBean.getOrderinfo().getBank())) {
            moreInfoInvoice.setBankAccount(orderCarBean.getOrderinfo().getBank());
            fapiao++;
        }
        if (!TextUtils.isEmpty(orderCarBean.getOrderinfo().getBankAccount())) {
            moreInfoInvoice.setBanknum(orderCarBean.getOrderinfo().getBankAccount());
            fapiao++;
        }
        if (!TextUtils.isEmpty(orderCarBean.getOrderinfo().getTaxpayerIdentityNumber())) {
            moreInfoInvoice.setTaxpayerIdentityNumber(orderCarBean.getOrderinfo().getTaxpayerIdentityNumber());
        }

        // With nothing filled in, the summary row is also made unclickable.
        if (fapiao == 0) {
            tv_beizhu.setText("未填写");
            tv_beizhu.setClickable(false);
        } else {
            tv_beizhu.setText("已填写" + fapiao + "项");
        }

        // Runs after the bonuspoints block, so use_integral decides the final state of
        // ckb_is_integral and user_integral, overriding what was set there.
        if (Float.parseFloat(info.getUse_integral()) > 0) {
            ckb_is_integral.setChecked(true);
            if (orderCarBean.getOrderinfo() != null && orderCarBean.getOrderinfo().getUse_integral() != null) {
                user_integral.setText(orderCarBean.getOrderinfo().getUse_integral() + "");
            }
        } else {
            ckb_is_integral.setChecked(false);
        }

        if (info.getCoupon().equals("1")) {
            fistCoupon = new Coupon();
            fistCoupon.setId(orderCarBean.getOrderinfo().getCouponId());
            // Coupontype must parse as an int whenever coupon is "1", or this throws.
            fistCoupon.setCoupontype(Integer.parseInt(orderCarBean.getOrderinfo().getCoupontype()));
            fistCoupon.setPrice(orderCarBean.getOrderinfo().getPrice());
            fistCoupon.setStarttime(orderCarBean.getOrderinfo().getCouponstarttime());
            fistCoupon.setEndtime(orderCarBean.getOrderinfo().getCouponendtime());
            fistCoupon.setState(orderCarBean.getOrderinfo().getCouponstate());
            // These three flags are all set together so later code treats the stored coupon as
            // already applied and shown.
            isHaveCoupon = true;
            xiugaixianshi = true;
            ckb_is_coupon.setChecked(true);
            isUseCoupon = true;
        } else {
            ckb_is_coupon.setChecked(false);
            isUseCoupon = false;
        }
    }

    /**
     * A variant of setOrderInfoAdvance for an order that can still be edited. Here fee rows are
     * shown or hidden explicitly, each total field is set to "0" when its option is off, and times
     * come from the delivery fields instead of pickup and return.
     */
    private void setOrderInfoAdvance2(OrderInfo info) {
        rentPrice = info.getRentid();
        switch (Integer.parseInt(info.getRentid_type())) {
            case 1:
                tv_price.setText("￥" + info.getRentid() + "元/小时");
                break;
            case 2:
                tv_price.setText("￥" + info.getRentid() + "元/天");
                break;
            case 3:
                tv_price.setText("￥" + info.getRentid() + "元/周");
                break;
            case 4:
                tv_price.setText("￥" + info.getRentid() + "元/月");
                break;
            case 5:
                tv_price.setText("￥" + info.getRentid() + "元/年");
                break;
        }

        yajin.setText(info.getDeposit() + "元");
        all_yajin.setText(""+info.getDeposit());


        // The isEmpty check runs before parseDouble, so an empty return fee hides the row instead
        // of throwing. Backcartype must still be numeric. Type 1 always hides the row, and types
        // other than 2 and 3 keep whatever label tv_return_free already shows.
        if (!TextUtils.isEmpty(info.getBackcar_price()) && Double.parseDouble(info.getBackcar_price()) > 0 && Integer.parseInt(info.getBackcartype())!=1) {
            tv_returnfree.setText(""+ info.getBackcar_price());

            switch (Integer.parseInt(info.getBackcartype())) {
                case 2:
                    tv_return_free.setText("异地还车费");
                    break;
                case 3:
                    tv_return_free.setText("异地还车费");
                    break;
            }
            ll_returnfree.setVisibility(View.VISIBLE);
        } else {
            ll_returnfree.setVisibility(View.GONE);
        }
        //不计免赔险
        int accidentExcess = info.getAccidentExcessReduction();
        ckb_reduction.setChecked(accidentExcess == 1);
        // Unlike setOrderInfoAdvance, the fee rows follow the checkbox state rather than the fee
        // amount. A checked option with a zero fee is still shown.
        if (info.getDelivercar().equals("1")) {
            ckb_send_car.setChecked(true);
            et_send_car_address.setText(info.getDeliveraddress());

            sendcar_money.setText(info.getDeliverfree() + "元");
            all_sendcar_money.setText(""+info.getDeliverfree());
            L_sendcar_money.setVisibility(View.VISIBLE);
        } else {
            ckb_send_car.setChecked(false);
            tv_send_car_address.setText(info.getDeliveraddress());

            // The all_* fields get "0" rather than staying empty, so every total field always
            // holds a number after this method.
            all_sendcar_money.setText("0");
            L_sendcar_money.setVisibility(View.GONE);
        }
        if (info.getGetcar().equals("1")) {
            et_take_car_address.setText(info.getGetcaraddress());
            ckb_take_car.setChecked(true);

            tackcar_money.setText(info.getGetcarfree() + "元");
            all_tackcar_money.setText(""+info.getGetcarfree());
            L_tackcar_money.setVisibility(View.VISIBLE);
        } else {
            ckb_take_car.setChecked(false);
            tv_take_car_address.setText(info.getGetcaraddress());

            all_tackcar_money.setText("0");
            L_tackcar_money.setVisibility(View.GONE);
        }
        if (info.getInvoice().equals("1")) {
            ckb_is_invoice.setChecked(true);
            sendAddress = new SendAddress();
            sendAddress.setRecipient(info.getRecipient());
            sendAddress.setRecipientaddress(info.getRecipientaddress());
            sendAddress.setRecipientphone(info.getRecipientphone());
            tv_invoicetype.setText(info.getAcceptedInvoice());
            if (info.getAcceptedInvoice().equals("电子发票")) {
                showItem(false);
            } else {
                showItem(true);
            }
            tv_invoice_head.setText(info.getInvoicecomapny());
            tv_invoice_address.setText(info.getRecipientaddress());
            tv_invoice_type.setText(info.getInvoicetype());
        } else {
            ckb_is_invoice.setChecked(false);
        }


        // Only the exact string "0" counts as no points. "0.0" takes the else branch and shows a
        // 0.0 deduction.
        if (info.getBonuspoints().equals("0")) {
            ckb_is_integral.setChecked(false);
            all_integral.setText("0");
            L_integral_money.setVisibility(View.GONE);
        } else {
            ckb_is_integral.setChecked(true);
            // Bonuspoints is scaled by 100 into user_integral and then read back from the field.
            // For example "12.5" becomes "1250.0", and 1250 / 100 floored gives 12.0. Math.floor
            // returns a double, so the texts read "12.0元" and "-12.0".
            user_integral.setText(""+(100*Float.parseFloat(info.getBonuspoints())));

            float Jifen = Float.parseFloat(user_integral.getText().toString());
            integral_money.setText(Math.floor(Jifen / 100.0F) + "元");
            all_integral.setText("-"+Math.floor(Jifen / 100.0F));
            L_integral_money.setVisibility(View.VISIBLE);
        }
        // When driving is on, the row shows paydrivefreedesc rather than the amount. The amount
        // goes only into all_driver_money.
        if (info.getPaydrive().equals("1")) {
            ckb_is_driver.setChecked(true);
            driver_money.setText(info.getPaydrivefreedesc());
            L_daijia_money.setVisibility(View.VISIBLE);
            all_driver_money.setText(info.getPaydrivefree());
        } else {
            // Same rule as in setOrderInfoAdvance: IsDriver becomes true when paydrive is not "1"
            // and is never cleared here.
            IsDriver = true;
            ckb_is_driver.setChecked(false);
            all_driver_money.setText("0");
            L_daijia_money.setVisibility(View.GONE);
        }

        // Delivertime is shown as the pick-up time and getcartime as the return time, unlike
        // setOrderInfoAdvance, which uses pickuptime and returntime.
        String startTime = orderCarBean.getOrderinfo().getDelivertime();
        String endTime = orderCarBean.getOrderinfo().getGetcartime();

        // Keeps everything before the last colon, which drops the seconds: "10:30:00" becomes
        // "10:30". A value without a colon makes lastIndexOf return -1, and substring then throws
        // StringIndexOutOfBoundsException.
        String startTime2 = startTime.substring(0, startTime.lastIndexOf(":"));
        String endTime2 = endTime.substring(0, endTime.lastIndexOf(":"));

        mTxtPickCarTime.setText(startTime2);
        mTxtReturnCarTime.setText(endTime2);
        if (!TextUtils.isEmpty(info.getRentid_type())) {
            rentid_type = Integer.parseInt(info.getRentid_type());
        }
        all_rent_money.setText(""+info.getFree());
        rent_money.setText(info.getFreedesc());
        sendEmptyBackgroundMessage(1048848);


        //初始化发票信息
        int fapiao = 0;
        moreInfoInvoice = new MoreInfoInvoice();
        tv_invoice_mailbox.setText(orderCarBean.getOrderinfo().getEmail());
        tv_invoice_nashuiren.setText(orderCarBean.getOrderinfo().getTaxpayerIdentityNumber());
        if (!TextUtils.isEmpty(orderCarBean.getOrderinfo().getInvoiceRemarks())) {
            moreInfoInvoice.setRemarks(orderCarBean.getOrderinfo().getInvoiceRemarks());
            fapiao++;
        }

        // The taxpayer number is stored before the counted fields and, as in setOrderInfoAdvance,
        // is not counted.
        if (!TextUtils.isEmpty(orderCarBean.getOrderinfo().getTaxpayerIdentityNumber())) {
            moreInfoInvoice.setTaxpayerIdentityNumber(orderCarBean.getOrderinfo().getTaxpayerIdentityNumber());
        }
        if (!TextUtils.isEmpty(orderCarBean.getOrderinfo().getRegisteredAddress())) {
            moreInfoInvoice.setAddress(orderCarBean.getOrderinfo().getRegisteredAddress());
            fapiao++;
        }
        if (!TextUtils.isEmpty(orderCarBean.getOrderinfo().getRegisteredPhone())) {
            moreInfoInvoice.setPhone(orderCarBean.getOrderinfo().getRegisteredPhone());
            fapiao++;
        }
        if (!TextUtils.isEmpty(orderCarBean.getOrderinfo().getBank())) {
            moreInfoInvoice.setBankAccount(orderCarBean.getOrderinfo().getBank());
            fapiao++;
        }
        if (!TextUtils.isEmpty(orderCarBean.getOrderinfo().getBankAccount())) {
            moreInfoInvoice.setBanknum(orderCarBean.getOrderinfo().getBankAccount());
            fapiao++;
        }


        // Unlike setOrderInfoAdvance, the summary row stays clickable even when nothing is filled
        // in.
        if (fapiao == 0) {
            tv_beizhu.setText("未填写");
        } else {
            tv_beizhu.setText("已填写" + fapiao + "项");
        }

        // Same override as in setOrderInfoAdvance. The scaled points written to user_integral
        // above are replaced whenever use_integral is positive, while integral_money and
        // all_integral keep the values derived from bonuspoints.
        if (Float.parseFloat(info.getUse_integral()) > 0) {
            ckb_is_integral.setChecked(true);
            if (orderCarBean.getOrderinfo() != null && orderCarBean.getOrderinfo().getUse_integral() != null) {
                user_integral.setText(orderCarBean.getOrderinfo().getUse_integral() + "");
            }
        } else {
            ckb_is_integral.setChecked(false);
        }

        if (info.getCoupon().equals("1")) {
            fistCoupon = new Coupon();
            fistCoupon.setId(orderCarBean.getOrderinfo().getCouponId());
            fistCoupon.setCoupontype(Integer.parseInt(orderCarBean.getOrderinfo().getCoupontype()));
            fistCoupon.setPrice(orderCarBean.getOrderinfo().getPrice());
            fistCoupon.setStarttime(orderCarBean.getOrderinfo().getCouponstarttime());
            fistCoupon.setEndtime(orderCarBean.getOrderinfo().getCouponendtime());
            fistCoupon.setState(orderCarBean.getOrderinfo().getCouponstate());
            isHaveCoupon = true;
            xiugaixianshi = true;
            ckb_is_coupon.setChecked(true);
            isUseCoupon = true;
        } else {
            ckb_is_coupon.setChecked(false);
            isUseCoupon = false;
        }

    }
}
