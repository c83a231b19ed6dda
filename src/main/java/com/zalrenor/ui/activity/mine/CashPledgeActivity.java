/*
 * Handles two kinds of payment from one screen: paying the deposit (type 0) and paying a list of
 * outstanding charges (any other type, with 3 for arrears settled while returning a car). On
 * create it loads either the deposit amount from the system config or the charge list. On each
 * resume it reloads the user, which refreshes the shared CommonConstants.userInfo and the balance
 * label. The pay button either checks the balance and pay-password status before a balance
 * payment, or goes straight to getOrder for the two third-party channels. getOrder asks the server
 * to create the order, and its reply is routed by payType to WeChat Pay, Alipay or balancePay.
 * Each channel's success handler closes this screen, and for type 3 with an orderCarBean it first
 * opens the return-car success screen.
 */
package com.zalrenor.ui.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.AppManager;

import com.didihr.wxpay.WXPayUtils;
import com.zalrenor.R;
import com.zalrenor.api.ApiHelper;
import com.zalrenor.api.BaseRestApi;
import com.zalrenor.api.modle.DepositModel;
import com.zalrenor.api.modle.SystemConfigApi;
import com.zalrenor.api.modle.UserMolder;
import com.zalrenor.constants.CommonConstants;
import com.zalrenor.model.OrderCarBean;
import com.zalrenor.model.OrderEntity;
import com.zalrenor.model.ReturnDeposit;
import com.zalrenor.model.User;
import com.zalrenor.pay.alipay.Alipay;
import com.zalrenor.ui.activity.login.IdentityAuthenticationActivity;
import com.zalrenor.ui.activity.mycenter.CheckPassWordActivity;
import com.zalrenor.ui.activity.mycenter.ReturnCarActivity;
import com.zalrenor.ui.activity.mycenter.ReturnCarSuccessActivity;
import com.zalrenor.ui.activity.mycenter.WalletActivity;
import com.zalrenor.ui.dialog.ShowDialog;

import foundation.ToastManager;
import foundation.adapter.CommonListAdapter;
import foundation.adapter.viewholder.ListviewViewHolder;
import foundation.base.activity.BaseActivity;
import foundation.callback.ICallback1;
import foundation.notification.NotificationCenter;
import foundation.util.JSONUtils;
import foundation.util.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.droidparts.annotation.inject.InjectBundleExtra;
import org.droidparts.annotation.inject.InjectView;
import org.json.JSONArray;

/**
 * @Description: 押金
 */
public class CashPledgeActivity extends BaseActivity {

    /**
     * Opens the payment screen only for a user whose identity_status is "1" and whose identity tip
     * is empty; any other user is sent to identity authentication with where=2. It reads
     * CommonConstants.userInfo and its papers, so those must already be loaded.
     */
    public static void showCashPledgeActivity(Context context, int type) {
        String identity_status = CommonConstants.userInfo.getPapers().getIdentity_status();
        String identity_Tip = CommonConstants.userInfo.getPapers().getIdentity_tip();
        if ((identity_status.equals("1")) && StringUtil.isEmpty(identity_Tip)) {
            Intent intent = new Intent(context, CashPledgeActivity.class);
            intent.putExtra("type", type);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, IdentityAuthenticationActivity.class);
            intent.putExtra("where", 2);
            context.startActivity(intent);
        }
    }

    /**
     * Unlike the other overload, this one skips the identity check and passes the order so that,
     * after arrears payment, the return-car success screen can be shown.
     */
    public static void showCashPledgeActivity(Context context, int type, OrderCarBean orderCarBean) {
        Intent intent = new Intent(context, CashPledgeActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("orderCarBean", orderCarBean);
        context.startActivity(intent);
    }

    @InjectView(id = R.id.txt_money)
    private TextView mTxtMoney;
    @InjectView(id = R.id.txt_balance_money)
    private TextView mTxtBalanceMoney;
    @InjectView(id = R.id.listView)
    private ListView mlistView;
    /**
     * 0 means deposit; any other value shows the charge list, and 3 also enables the return-car
     * flow.
     */
    @InjectBundleExtra(key = "type")
    private int type;
    @InjectBundleExtra(key = "orderCarBean")
    private OrderCarBean orderCarBean;

    /**
     * Amount due for a deposit, from the system config; for type 3 initUserInfo overwrites it with
     * the user's postpaid amount.
     */
    private String Deposit;
    private String pay_password;
    /**
     * Selected channel: 1 WeChat Pay, 2 Alipay, 5 balance (the default, so a tap on pay with no
     * selection uses the balance).
     */
    private int payType = 5;
    private WXPayUtils wxpay;
    /**
     * Holds the pay-password bottom sheet; setPay holds the dialog that offers to set a pay
     * password.
     */
    private ShowDialog showDialog = new ShowDialog(this);
    private ShowDialog setPay = new ShowDialog(this);

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_cash_pledge);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showBack(R.drawable.img_back);
        // Deposit mode shows the amount and a link to the deposit details; every other type shows
        // the charge list instead.
        if (type == 0) {//type==0押金
            setTitle("押金");
            setRightTitle("押金明细");
            mTxtMoney.setVisibility(View.VISIBLE);
            mlistView.setVisibility(View.GONE);
            getConfigs();
        } else {
            mTxtMoney.setVisibility(View.GONE);
            mlistView.setVisibility(View.VISIBLE);
            setTitle("支付");
            getPostpaid();
        }

        findViewById(R.id.txt_pay).setOnClickListener(this);
        findViewById(R.id.check_wx).setOnClickListener(this);
        findViewById(R.id.check_alipay).setOnClickListener(this);
        findViewById(R.id.check_balance).setOnClickListener(this);

    }

    /**
     * Reloads the user every time the screen returns to front, so a recharge or a newly set pay
     * password is picked up before the next tap on pay.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getUserInfo();
    }

    private void initUserInfo(User user) {
        // Normalising an empty balance to "0" keeps the BigDecimal built from it in onClick from
        // failing to parse. The user passed in is also CommonConstants.userInfo, so the change is
        // shared.
        if (TextUtils.isEmpty(user.getBalance())) {
            user.setBalance("0");
        }
        if (type == 3) {//欠费支付
            Deposit = "" + user.getPostpaidAmount();//欠费金额转换成字符串
        }
        mTxtBalanceMoney.setText("可用余额" + user.getBalance() + "元");
    }

    @Override
    protected void goBack() {
        // Leaving an arrears payment during a car return still opens the return-car success screen
        // before the normal back handling runs.
        if (type == 3 && orderCarBean != null) {// 租车结算欠费还车时返回
            Intent intent = new Intent(mActivity, ReturnCarSuccessActivity.class);
            intent.putExtra("orderCarBean", orderCarBean);
            startActivityForResult(intent, 100);
        }
        super.goBack();
    }

    @Override
    protected void goNext() {
        // The right-hand title ("押金明细", set only in deposit mode) leads to the deposit detail
        // list.
        super.goNext();
        readyGo(CashPledgeDetailActivity.class);
    }

    private void getUserInfo() {
        UserMolder userMolder = new UserMolder(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi object) {
                hideLoading();
                if (ApiHelper.filterError(object)) {
                    User user = JSONUtils.getObject(object.responseData, User.class);//解析用户信息
                    if (user != null) {
                        // Replaces the shared user so other screens and onClick see the fresh
                        // balance and password status.
                        CommonConstants.userInfo = user;
                        initUserInfo(user);
                    }
                }
            }
        });
        userMolder.getUserInfo();
    }

    private void getPostpaid() {//获取欠费
        DepositModel systemConfigApi = new DepositModel(new ICallback1<BaseRestApi>() {

            @Override
            public void callback(BaseRestApi baseRestApi) {
                if (ApiHelper.filterError(baseRestApi)) {
                    // Expects the charges under a "Data" array; a missing array leaves the list
                    // empty.
                    JSONArray ReturnDepositList = JSONUtils.getJSONArray(baseRestApi.responseData, "Data", null);//解析欠费数据
                    if (ReturnDepositList != null) {
                        ArrayList<ReturnDeposit> returnDeposits = JSONUtils.getObjectList(ReturnDepositList, ReturnDeposit.class);
                        setReturnDepositList(returnDeposits);
                    }
                }

            }
        });
        systemConfigApi.getPostpaid();
    }

    /**
     * Each row shows one charge's ItemName and ItemValue using the item_bill layout.
     */
    private void setReturnDepositList(ArrayList<ReturnDeposit> returnDeposits) {

        mlistView.setAdapter(new CommonListAdapter<ReturnDeposit>(this, R.layout.item_bill, returnDeposits) {
            TextView mTxtRefund, mTxtVaule;

            @Override
            public void convert(ListviewViewHolder holder, ReturnDeposit OrderDeductionsDetailsentity, int position) {
                mTxtRefund = holder.findViewById(R.id.txt_item_name);
                mTxtVaule = holder.findViewById(R.id.txt_item_vaule);

                mTxtRefund.setText(OrderDeductionsDetailsentity.ItemName);
                mTxtVaule.setText(OrderDeductionsDetailsentity.ItemValue);
            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The three channel taps only record the choice; nothing is sent until pay is tapped.
            case R.id.check_wx://  微信
                payType = 1;
                break;
            case R.id.check_alipay://  支付宝
                payType = 2;
                break;
            case R.id.check_balance://  余额
                payType = 5;
                break;
            case R.id.txt_pay:
                // Balance payment compares the balance with the amount due. Example: balance "50"
                // and Deposit "99" gives 50 < 99, so Prompt offers a recharge. If the balance is
                // enough and Psypsdstatus is "1", the password sheet opens; otherwise the user is
                // asked to set a pay password.
                if (payType == 5) {
                    User user = CommonConstants.userInfo;
                    BigDecimal balance = new BigDecimal("" + user.getBalance());
                    BigDecimal decimal;
                    // When Deposit has not arrived from the config yet, a deposit payment falls
                    // through to the comparison against the postpaid amount.
                    if (type == 0 && Deposit != null) {
                        decimal = new BigDecimal(Deposit);
                        if (balance.floatValue() < decimal.floatValue()) {
                            Prompt();
                        } else {
                            if (user.getPsypsdstatus().equals("1")) {
                                payType = 5;
                                payPassword();
                            } else {
                                setPaypassword();
                            }
                        }
                    } else {
                        decimal = new BigDecimal(user.getPostpaidAmount());
                        if (balance.floatValue() < decimal.floatValue()) {
                            Prompt();
                        } else {
                            if (user.getPsypsdstatus().equals("1")) {
                                payType = 5;
                                payPassword();
                            } else {
                                setPaypassword();
                            }
                        }
                    }

                } else {
                    // Third-party channels need no balance or password check.
                    getOrder();
                }
                break;
        }
    }

    public void payPassword() {
        View balance_pay_view = getLayoutInflater().inflate(R.layout.dialog_balance_pay, null);
        //键盘输入
        final EditText et_pay_password = balance_pay_view.findViewById(R.id.et_pay_password);
        // Called before the sheet is shown; the keyboard request runs later on a timer.
        openInputMethod(et_pay_password);

        TextView btn_ok = balance_pay_view.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String psd = et_pay_password.getText().toString();
                if (TextUtils.isEmpty(psd)) {
                    showToast("请输入支付密码!");
                } else {
                    // Stored for balancePay, which runs only after getOrder returns an order id.
                    pay_password = psd;
                    getOrder();
                }
            }
        });

        ImageView iv_close = balance_pay_view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog.dismissDialog();
            }
        });
        // Shows the sheet at the bottom; the second argument is a ShowDialog setting whose meaning
        // is not visible here.
        showDialog.showBottomDialog(balance_pay_view, 0.00);
    }

    private void setPaypassword() {
        View deleteView = getLayoutInflater().inflate(R.layout.dialog_set_paypassword, null);
        Button cancel = deleteView.findViewById(R.id.btn_cancel);
        Button ok = deleteView.findViewById(R.id.btn_ok);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CheckPassWordActivity.class);
                intent.putExtra("login", false);
                intent.putExtra("passwordType", 2);
                // Extras for the password screen; once a password is set, onResume reloads the
                // user so the next tap on pay sees the new Psypsdstatus.
                intent.putExtra("type", 2);
                intent.putExtra("isOrder", false);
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

        setPay.showCenterDialog(deleteView, 0, 0.90);
    }

    /**
     * 手动打开软 盘
     */
    public void openInputMethod(final EditText editText) {


        //新建计时器延时打开软键盘
        Timer timer = new Timer();
        // Runs on the Timer's thread 200 ms later, after payPassword has gone on to show the sheet
        // containing this EditText.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        }, 200);


    }

    public void Prompt() {
        View exitView = getLayoutInflater().inflate(R.layout.dialog_exit_app, null);
        // A new dialog is created on every call and kept in exit, so balancePay can dismiss the
        // most recent one.
        exit = new ShowDialog(this);
        TextView txt_title = exitView.findViewById(R.id.tv_exit_text);
        txt_title.setText("余额不足请充值");

        Button cancel = exitView.findViewById(R.id.btn_cancel);
        Button ok = exitView.findViewById(R.id.btn_ok);
        ok.setText("充值");

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wallet is told it came from this screen via where="cashPledge"; onResume
                // refreshes the balance on return.
                Intent intent = new Intent(mContext, WalletActivity.class);
                intent.putExtra("where", "cashPledge");
                startActivity(intent);
                exit.dismissDialog();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit.dismissDialog();
            }
        });

        exit.showCenterDialog(exitView, 0, 0.80);
    }

    ShowDialog exit;

    /**
     * Creates the order on the server and picks the reply field by the current payType. WeChat Pay
     * gets a parsed OrderEntity, Alipay gets the "Data" string, and balance gets "orderid", which
     * is then paid by balancePay. payType is read when the reply arrives, not when the request was
     * sent.
     */
    private void getOrder() {
        DepositModel depositModelApi = new DepositModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi baseRestApi) {
                hideLoading();
                if (ApiHelper.filterError(baseRestApi)) {
                    if (payType == 1) {
                        OrderEntity orderEntity = JSONUtils.getObject(baseRestApi.responseData, OrderEntity.class);
                        setPay(orderEntity);
                    } else if (payType == 2) {
                        String jsonData = JSONUtils.getString(baseRestApi.responseData, "Data");
                        doAlipay(jsonData);
                    } else if (payType == 5) {
                        String orderid = JSONUtils.getString(baseRestApi.responseData, "orderid");
                        balancePay(orderid);
                    }
                }
            }
        });
        showLoading();
        // The second argument is false only for the deposit and true for every other type.
        depositModelApi.getDeposit(payType, type != 0);
    }

    /**
     * Confirms a balance payment with the order id and the password entered in the sheet.
     */
    private void balancePay(String orderId) {
        DepositModel depositModelApi = new DepositModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi baseRestApi) {
                hideLoading();
                if (ApiHelper.filterError(baseRestApi)) {
                    ToastManager.manager.show("支付成功");
                    if (exit != null)
                        exit.dismissDialog();
                    // Non-deposit payments change the user's debt and the order, so listeners for
                    // user info and order detail are told to refresh.
                    if (type != 0) {
                        NotificationCenter.defaultCenter.postNotification("update_user_info");
                        NotificationCenter.defaultCenter.postNotification("update_order_detail");
                    }
                    // For type 3 with an order, it opens the success screen and closes
                    // ReturnCarActivity as well as this one. Type 3 without an order stays open;
                    // every other type simply finishes.
                    if (type == 3) {//欠费支付
                        if (orderCarBean != null) {
                            Intent intent = new Intent(mActivity, ReturnCarSuccessActivity.class);
                            intent.putExtra("orderCarBean", orderCarBean);
                            startActivity(intent);
                            AppManager.getAppManager().finishActivity(ReturnCarActivity.class);
                            finish();
                        }
                    } else {
                        finish();
                    }
                }
            }
        });
        showLoading();
        depositModelApi.balancePay(orderId, pay_password);
    }

    private void getConfigs() {
        SystemConfigApi systemConfigApi = new SystemConfigApi(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi object) {
                if (ApiHelper.filterError(object)) {
                    SystemConfigApi systemConfig = JSONUtils.getObject(object.responseData, SystemConfigApi.class);
                    if (systemConfig != null) {
                        // This is the only place the deposit amount is set in deposit mode.
                        Deposit = systemConfig.Deposit;
                        mTxtMoney.setText("押金￥" + Deposit);
                    }

                }
            }
        });
        systemConfigApi.getConig();

    }

    private void doAlipay(String pay_param) {
        Alipay ali = new Alipay(this, pay_param, new Alipay.AlipayResultCallBack() {

            @Override
            public void onSuccess() {
                Toast.makeText(getApplication(), "支付成功", Toast.LENGTH_SHORT).show();
                // Same ending as the WeChat Pay and balance paths, except ReturnCarActivity is not
                // closed here.
                if (type == 3) {//欠费支付，支付成功返回关闭界面
                    if (orderCarBean != null) {
                        Intent intent = new Intent(mActivity, ReturnCarSuccessActivity.class);
                        intent.putExtra("orderCarBean", orderCarBean);
                        startActivityForResult(intent, 100);
                        finish();
                    }
                } else {
                    finish();
                }
            }

            @Override
            public void onDealing() {
                Toast.makeText(getApplication(), "支付处理中...", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(int error_code) {
                // Codes 1, 2 and 3 get specific messages; any other code shows a generic error.
                switch (error_code) {
                    case 1:
                        ToastManager.manager.show("支付失败:支付结果解析错误");
                        break;
                    case 2:
                        ToastManager.manager.show("支付错误:支付码支付失败");
                        break;
                    case 3:
                        ToastManager.manager.show("支付失败:网络连接错误");
                        break;
                    default:
                        ToastManager.manager.show("支付错误");
                        break;
                }
            }

            @Override
            public void onCancel() {
                ToastManager.manager.show("支付取消");
            }
        });
        ali.doPay();
    }

    public void setPay(OrderEntity orderEntity) {
        if (payType == 1) {
            // Created once and reused, so one Handler receives the results for every later WeChat
            // Pay attempt from this screen.
            if (wxpay == null) {
                wxpay = new WXPayUtils(this, new Handler() {
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);

                        // Only the success code closes the screen, with the same type 3 routing as
                        // doAlipay; every other code only shows a toast.
                        switch (msg.what) {
                            case 285278465://支付成功
                                if (type == 3) {//欠费支付，支付成功返回关闭界面
                                    if (orderCarBean != null) {
                                        Intent intent = new Intent(mActivity, ReturnCarSuccessActivity.class);
                                        intent.putExtra("orderCarBean", orderCarBean);
                                        startActivityForResult(intent, 100);
                                        finish();
                                    }
                                } else {
                                    finish();
                                }
                                break;
                            case 285278467://支付取消
                                showToast("支付已取消");
                                break;
                            case 285278466://支付失败
                                showToast("支付失败");
                                break;
                            default:
                                showToast("支付失败");
                                break;
                        }
                    }

                    ;
                });
            }
            wxpay.wxpay(orderEntity);
        }

    }
}
