package com.zalrenor.ui.activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didihr.wxpay.WXPayUtils;
import com.zalrenor.R;
import com.zalrenor.alipay.AlipayUtils;
import com.zalrenor.base.BaseTitleActivity;
import com.zalrenor.model.DayBean;
import com.zalrenor.model.Hours;
import com.zalrenor.model.OrderEntity;
import com.zalrenor.model.RecentPrice;
import com.zalrenor.model.ResultOrder;
import com.zalrenor.model.User;
import com.zalrenor.ui.activity.mycenter.CheckPassWordActivity;
import com.zalrenor.ui.activity.mycenter.OrderIngActivity;
import com.zalrenor.ui.activity.mycenter.PersonalCenterActivity;
import com.zalrenor.ui.adapter.ShowPriceAdapter;
import com.zalrenor.ui.adapter.ShowPriceHourAdapter;
import com.zalrenor.ui.dialog.ShowDialog;
import com.zalrenor.view.wheelview.SelectTimeListinner;
import com.unionpay.UPPayAssistEx;
import foundation.date.DateUtils;
import foundation.notification.NotificationListener;
import foundation.util.StringUtil;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 订单详情页
 */
public class OrderDetailsActivity extends BaseTitleActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, SelectTimeListinner, NotificationListener {

    private TextView all_price;
    private CheckBox ckb_send_car;
    private int type, selectType, type_index;
    private ResultOrder order;
    private User user;
    private int payType;
    private int PAY_TYPE_WXZF = 1, PAY_TYPE_ZFB = 2, PAY_TYPE_YL = 3, PAY_TYPE_ZHYE = 4;
    private TextView mTxtPickCarTime, mTxtReturnCarTime;
    private long startTime, endTime;
    private int rentid_type = 2;
    private Intent intent = null;
    private boolean psypsdstatus = false;
    private ShowDialog showDialog = new ShowDialog(this);
    private WXPayUtils wxpay;
    private ArrayList<RecentPrice> recentPrices = new ArrayList<>();//月信息
    private ArrayList<DayBean> recentHourPrices = new ArrayList<>();//小时信息
    private int monthpage = 0;
    private int hourpage = 0;
    private boolean isshowIsOk = false;
    boolean isEnough = true;
    private ShowDialog setPay = new ShowDialog(this);
    private List<DayBean> list = new ArrayList<>();
    private List<Hours> hours = new ArrayList<>();
    private ShowPriceAdapter showPriceAdapter = new ShowPriceAdapter(this);
    private ShowPriceHourAdapter showPriceHourAdapter = new ShowPriceHourAdapter(this);

    /**
     * Counts down the order's payment window and rewrites the given label on every tick. The total
     * duration is the order's expirydate read as milliseconds.
     */
    class Submit extends CountDownTimer {
        private TextView get_num;

        public Submit(long millisInFuture, long countDownInterval, TextView get_num) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
            this.get_num = get_num;

        }
        @Override
        public void onFinish() {
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // Seconds left, shown as minutes:seconds with no zero padding; 125000 ms gives l = 125
            // and "2:5". The seconds part is never padded, so 65 seconds shows as "1:5".
            long l = millisUntilFinished / 1000;
            get_num.setText("订单已提交,请在" + l / 60 + ":" +l % 60 + "分钟内完成支付");
            // The activity closes on the tick where one second is left rather than in onFinish,
            // which does nothing. Ticks come about once a second, so a tick landing on l == 1 is
            // not certain, and if none does the page stays open.
            if (l == 1) {
                finish();
            }
        }
    }

    /**
     * Writes the chosen pick-up time and, when a return time is passed, writes the derived return
     * time in its place; the returnTime text itself is never shown. Both strings are read and
     * written as "yyyy-MM-dd HH:mm".
     */
    private void updateTime(String pickTime, String returnTime) {
        if (StringUtil.isNotEmpty(pickTime)) {
            mTxtPickCarTime.setText(pickTime);
            // endTime is recomputed only in these modes. Otherwise the field keeps whatever value
            // it last held, and that value is what gets displayed below.
            if (selectType == 0 || type_index == 1) {
                // This local shadows the startTime field, so the field is not updated here.
                long startTime = DateUtils.getTimeFromString(pickTime, "yyyy-MM-dd HH:mm");
                if (rentid_type == 1) {//小时
                    // Hourly rent lasts one hour: 3600000 ms, so a pick-up at 10:00 gives 11:00.
                    endTime = 3600000 + startTime;
                } else if (rentid_type == 2) { // 租车日租
                    // This fixed 24-hour value is overwritten just below by a calendar-day add. On
                    // a daylight-saving change day the two can differ by an hour, and the calendar
                    // result is the one kept.
                    endTime = 86400000 + startTime;
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(new Date(startTime));
                    calendar.add(Calendar.DATE, 1); // 加一天
                    endTime = calendar.getTimeInMillis();
                } else if (rentid_type == 4) {//租车月租
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(new Date(startTime));
                    // Month arithmetic clamps to the last valid day, so a pick-up on Jan 31
                    // returns on Feb 28 or 29.
                    calendar.add(Calendar.MONTH, 1); // 加一月
                    endTime = calendar.getTimeInMillis();
                }
            }
            if (StringUtil.isNotEmpty(returnTime)) {
                String s = DateUtils.timestamp2Date(endTime + "", "yyyy-MM-dd HH:mm");
                mTxtReturnCarTime.setText(s);
            }
        }
        // In this mode any time change triggers the same background request that SelectTime sends.
        if (type_index == 1) {
            sendEmptyBackgroundMessage(1048848);
        }
    }

    @Override
    public void SelectTime(Calendar time, int tag, Dialog dialog) {
        sendEmptyBackgroundMessage(1048848);
    }

    /**
     * Bottom sheet for paying from the balance. The entered password goes to the background
     * handler as message 1048841, and an empty entry is rejected with a toast.
     */
    public void payPassword() {
        View balance_pay_view = getLayoutInflater().inflate(R.layout.dialog_balance_pay, null);
        final EditText et_pay_password = (EditText) balance_pay_view.findViewById(R.id.et_pay_password);
        // The keyboard opens after a 200 ms delay (see openInputMethod), which gives the dialog
        // time to be shown first.
        openInputMethod(et_pay_password);
        TextView btn_ok = (TextView) balance_pay_view.findViewById(R.id.btn_ok);
        TextView tv_order_ing = (TextView) balance_pay_view.findViewById(R.id.tv_order_ing);
        if (order != null) {
            // expirydate is parsed as milliseconds and shown in whole minutes; 900000 gives "15".
            // A non-numeric value throws NumberFormatException.
            String timeStr = Long.parseLong(order.getExpirydate()) / 60 / 1000 + "";
            tv_order_ing.setText("订单已提交,请在" + timeStr + "分钟内完成支付");
        }

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String psd = et_pay_password.getText().toString();
                if (TextUtils.isEmpty(psd)) {
                    showToast("请输入支付密码!");
                } else {
                    Message message = new Message();
                    message.obj = psd + "";
                    message.what = 1048841;
                    sendBackgroundMessage(message);
                }
            }
        });
        ImageView iv_close = (ImageView) balance_pay_view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog.dismissDialog();
            }
        });
        showDialog.showBottomDialog(balance_pay_view, 0.00);

    }

    /**
     * Payment method sheet. It cannot be cancelled, and closing it leaves the page for the
     * personal center. It also starts the expiry countdown each time it is opened.
     */
    public void payView() {
        View pay_view = getLayoutInflater().inflate(R.layout.dialog_pay, null);
        TextView tv_gift_card = (TextView) pay_view.findViewById(R.id.tv_gift_card);
        TextView tv_weixin = (TextView) pay_view.findViewById(R.id.tv_weixin);
        TextView tv_yinlian = (TextView) pay_view.findViewById(R.id.tv_yinlian);
        TextView tv_alipay = (TextView) pay_view.findViewById(R.id.tv_alipay);
        TextView tv_order_ing = (TextView) pay_view.findViewById(R.id.tv_order_ing);
        // An empty balance is stored back as "0" so the BigDecimal parse below does not fail.
        if (TextUtils.isEmpty(user.getBalance())) {
            user.setBalance("0");
        }
        tv_gift_card.setText("\t账户余额" + "\n\t" + "可用余额" + user.getBalance() + "元");
        BigDecimal balance = new BigDecimal("" + user.getBalance());
        // The displayed total must be plain numeric text, or BigDecimal throws
        // NumberFormatException.
        BigDecimal total = new BigDecimal(all_price.getText().toString());
        // isEnough is only ever cleared and never set back to true, so one short comparison
        // disables balance pay for the rest of this activity's life.
        if (balance.floatValue() < total.floatValue()) {
            isEnough = false;
        }
        if (order != null) {
            new Submit(Long.parseLong(order.getExpirydate()), 1000, tv_order_ing).start();
        }
        ImageView iv_close = (ImageView) pay_view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PersonalCenterActivity.class);
                startActivity(intent);
                showDialog.dismissDialog();
                finish();
            }
        });
        showDialog.showBottomDialog(pay_view, 0.00);
        showDialog.setDialogDisappear();
        showDialog.setCancelable(false);
        tv_gift_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Balance pay needs enough funds first, then a payment password that is already
                // set; otherwise the user is sent to set one.
                if (!isEnough) {
                    Prompt();
                } else if (psypsdstatus) {
                    payType = PAY_TYPE_ZHYE;
                    showDialog.dismissDialog();
                    payPassword();
                } else {
                    setPaypassword();
                }

            }
        });
        tv_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = PAY_TYPE_WXZF;
                sendEmptyBackgroundMessage(1048839);
                showDialog.dismissDialog();
            }
        });
        tv_yinlian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = PAY_TYPE_YL;
                sendEmptyBackgroundMessage(1048839);
                showDialog.dismissDialog();
            }
        });
        tv_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = PAY_TYPE_ZFB;
                sendEmptyBackgroundMessage(1048839);
                showDialog.dismissDialog();
            }
        });
    }

    @Override
    public boolean onNotification(NotificationListener.Notification notification) {
        // Claims only the "update_order_detail" key and does nothing else with it.
        return notification.key.equals("update_order_detail");
    }

    private void setPaypassword() {
        View deleteView = getLayoutInflater().inflate(R.layout.dialog_set_paypassword, null);
        Button cancel = (Button) deleteView.findViewById(R.id.btn_cancel);
        Button ok = (Button) deleteView.findViewById(R.id.btn_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CheckPassWordActivity.class);
                intent.putExtra("login", false);
                intent.putExtra("passwordType", 2);
                intent.putExtra("type", 2);
                intent.putExtra("isOrder", true);
                startActivity(intent);

                setPay.dismissDialog();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPay.dismissDialog();
            }
        });
        setPay.showCenterDialog(deleteView, 0.00, 0.9);



    }

    /**
     * 创建支付
     */
    public void setPay(OrderEntity orderEntity) {
        if (payType == PAY_TYPE_ZFB) {
            // 支付宝
            int status = AlipayUtils.pay(this, orderEntity.prepay_id);
            if (status == 1) {// 成功
                if (type == 3) {
                    sendEmptyBackgroundMessage(1048851);
                } else {
                    showIsOk();
                }
            } else if (status == 2) {// 失败
                showToast("支付失败");
            }
            sendEmptyUiMessage(1048832);
        } else if (payType == PAY_TYPE_WXZF) {
            // The WeChat helper and its result handler are created once and reused for later
            // payments; onDestroy stops them.
            if (wxpay == null) {
                wxpay = new WXPayUtils(OrderDetailsActivity.this, new Handler() {
                    public void handleMessage(android.os.Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                            // Result codes delivered by WXPayUtils: success, failure and cancel.
                            // Any other code is reported as a failure.
                            case 285278465:
                                if (type == 3) {
                                    sendEmptyBackgroundMessage(1048851);
                                } else {
                                    showIsOk();
                                }
                                break;
                            case 285278466:
                                showToast("支付失败");
                                break;
                            case 285278467:
                                showToast("支付已取消");
                                break;
                            default:
                                showToast("支付失败");
                        }
                    }
                });
            }
            //开始支付
            wxpay.wxpay(orderEntity);
        } else if (payType == PAY_TYPE_YL) {
            // The mode string is passed through to UPPayAssistEx.startPay unchanged.
            String serverMode = "00";
            int ret = UPPayAssistEx.startPay(getActivity(), null, null, orderEntity.getTn(), serverMode);
            // 2 or -1 from startPay is treated as the UnionPay plugin being missing or outdated,
            // and the user is offered an install.
            if (ret == 2 || ret == -1) {
                Log.e("LOG_TAG", " plugin not found or need upgrade!!!");
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
                // The negative button is the one labelled confirm and it runs the install; the
                // positive button only dismisses.
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UPPayAssistEx.installUPPayPlugin(getActivity());
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
            Log.e("LOG_TAG", ret + "");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wxpay != null) {
            wxpay.stop();
        }
    }


    /**
     * 关闭软件盘
     */
    public void closeInputMethod() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus can return null when no view has focus; the catch swallows the
            // resulting exception.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {

        }
    }

    /**
     * 打开软件盘
     */
    public void openInputMethod(final EditText editText) {
        // A new Timer thread is created on every call. showSoftInput is called from that timer
        // thread, not from the UI thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        }, 200);
    }

    /**
     * Success sheet. isshowIsOk records that it has been shown. Every way out of the sheet
     * finishes this activity.
     */
    private void showIsOk() {
        isshowIsOk = true;
        final ShowDialog okDialog = new ShowDialog(this);
        View pay_ok = getLayoutInflater().inflate(R.layout.dialog_pay_ok, null);
        LinearLayout ll_off = (LinearLayout) pay_ok.findViewById(R.id.ll_off);

        TextView tv_erweima = (TextView) pay_ok.findViewById(R.id.tv_ok);
        tv_erweima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), OrderIngActivity.class);
                intent.putExtra("orderid", order.getOrderid());
                intent.putExtra("where", 2);
                startActivity(intent);
                okDialog.dismissDialog();
                finish();
            }
        });

        // With car delivery checked there is nothing to open yet, so the button is turned into
        // plain black text with no listener.
        if (ckb_send_car.isChecked()) {
            tv_erweima.setText("请等待取车");
            tv_erweima.setClickable(false);
            int color = extracted(R.color.black);
            setTextViewColor(tv_erweima, color);
            tv_erweima.setOnClickListener(null);
        }
        ll_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PersonalCenterActivity.class);
                startActivity(intent);
                okDialog.dismissDialog();
                finish();
            }
        });
        Dialog dialog = okDialog.showBottomDialog(pay_ok, 0.00);
        okDialog.setDialogDisappear();
        // The listener returns false and fires for every key event, including both the down and up
        // of the same press, so the navigation can run more than once.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                Intent intent = new Intent(getActivity(), PersonalCenterActivity.class);
                startActivity(intent);
                okDialog.dismissDialog();
                finish();
                return false;
            }
        });
    }

    /**
     * Price calendar dialog. It pages through days of hourly prices for rentid_type 1, or months
     * of daily prices for the other types. Both page indexes are fields, so the position is kept
     * between openings of the dialog.
     */
    private void showprice(final int rentid_type) {
        final ShowDialog dialog = new ShowDialog(this);
        View showPrice = getLayoutInflater().inflate(R.layout.dialog_show_price, null);
        final LinearLayout ll_show_week = (LinearLayout) showPrice.findViewById(R.id.ll_show_week);
        if (rentid_type == 1) {
            ll_show_week.setVisibility(View.GONE);
        }
        final ImageView left = (ImageView) showPrice.findViewById(R.id.iv_left);
        ImageView off = (ImageView) showPrice.findViewById(R.id.iv_off);
        final ImageView right = (ImageView) showPrice.findViewById(R.id.iv_right);
        final TextView title = (TextView) showPrice.findViewById(R.id.tv_title);
        GridView gv = (GridView) showPrice.findViewById(R.id.gv_show_price);
        off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rentid_type == 1) {
                    if (hourpage == 0) {
                        showToast("暂无昨天数据");
                    } else {
                        hourpage--;
                        hours = setShowPriceHourData(title, hourpage);
                        showPriceHourAdapter.setDatas(hours);
                    }
                } else {
                    if (monthpage == 0) {
                        showToast("暂无上月数据");
                    } else {
                        monthpage--;
                        list = setShowPriceDayData(title, monthpage);
                        showPriceAdapter.setDatas(list);
                    }
                }
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rentid_type == 1) {
                    // Asks the background for more data before checking the current page bound.
                    // The move forward only happens if the list already holds a further page.
                    sendEmptyBackgroundMessage(1048850);
                    if (hourpage < recentHourPrices.size() - 1) {
                        hourpage++;
                        hours = setShowPriceHourData(title, hourpage);
                        showPriceHourAdapter.setDatas(hours);
                    } else {
                        showToast("暂无数据");
                    }
                } else {
                    sendEmptyBackgroundMessage(1048849);
                    if (monthpage < recentPrices.size() - 1) {
                        monthpage++;
                        list = setShowPriceDayData(title, monthpage);
                        showPriceAdapter.setDatas(list);
                    } else {
                        showToast("暂无数据");
                    }
                }
            }
        });
        Calendar now = Calendar.getInstance();
        if (rentid_type == 1) {
            Iterator<DayBean> iterator = recentHourPrices.iterator();
            while (iterator.hasNext()) {
                DayBean dayBean = iterator.next();
                // Matches on day of the month only, and the last match wins. getDay must be
                // numeric text or parseInt throws.
                int day = Integer.parseInt(dayBean.getDay());
                if (day == now.get(Calendar.DATE)) {
                    hourpage = recentHourPrices.indexOf(dayBean);
                }
            }
            hours = setShowPriceHourData(title, hourpage);
            showPriceHourAdapter.setDatas(hours);
            gv.setAdapter(showPriceHourAdapter);
        } else {
            Iterator iterator = recentPrices.iterator();
            while (iterator.hasNext()) {
                RecentPrice recentPrice = (RecentPrice) iterator.next();
                int month = Integer.parseInt(recentPrice.getMonth());
                // Calendar.MONTH is zero-based (January is 0), and this compares it directly to
                // the parsed month value. If nothing matches, the previous page index is kept.
                if (month == now.get(Calendar.MONTH)) {
                    monthpage = recentPrices.indexOf(recentPrice);
                }
            }
            list = setShowPriceDayData(title, monthpage);
            showPriceAdapter.setDatas(list);
            gv.setAdapter(showPriceAdapter);
        }

        if (rentid_type == 1) {
            dialog.showBottomDialog(showPrice, 0.00);
        } else {
            dialog.showBottomDialog(showPrice, 0.465);
        }
    }
}
