/*
 * Runs the recharge screen: it loads recharge options and campaigns from the server, lets the user
 * toggle them in two lists, and asks the server for the resulting amounts after each toggle. An
 * optional invoice is collected from RechargeInvoice, then an order is placed and its reply is
 * handed to one of three payment paths chosen in a bottom dialog. The selected id lists, payType
 * and the last amount reply are fields shared between click handlers, handleBackgroundMessage
 * (network requests) and handleUiMessage (results posted back with the same what code). The steps
 * run in order: the config load fills the lists, an amount reply enables the invoice checkbox and
 * the recharge button, and payView sets payType before the order case reads it.
 */
package com.zalrenor.ui.activity.mycenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.didihr.wxpay.WXPayUtils;
import com.zalrenor.R;
import com.zalrenor.alipay.AlipayUtils;
import com.zalrenor.app.AppContext;
import com.zalrenor.base.BaseTitleActivity;
import com.zalrenor.constants.CommonConstants;
import com.zalrenor.model.MoreInfoInvoice;
import com.zalrenor.model.OrderEntity;
import com.zalrenor.model.RechargeAmount;
import com.zalrenor.model.RechargeConfig;
import com.zalrenor.model.RechargeConfigs;
import com.zalrenor.model.RechargeInvoiceInfo;
import com.zalrenor.protocol.GetRechargeAmountTask;
import com.zalrenor.protocol.GetRechargeConfigsTask;
import com.zalrenor.protocol.NewRechargeTask;
import com.zalrenor.ui.adapter.RechargeConfigAdapter;
import com.zalrenor.ui.dialog.ShowDialog;
import com.bellerel.framework.base.RxAppException;
import com.bellerel.framework.utils.JsonUtil;
import com.unionpay.UPPayAssistEx;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class RechargeDiscountActivity extends BaseTitleActivity implements View.OnClickListener {
    /**
     * tv_recharge is only written by the amount reply, and onClick reads its text to decide
     * whether the recharge button may proceed.
     */
    private TextView tv_service, tv_campaign, tv_recharge, recharge, tv_tishi;
    /**
     * Defaults to PAY_TYPE_WXZF's value, but every payView option overwrites it before queuing the
     * order. The order case and setPay both read it, so it must not change between them.
     */
    private int payType = 1;
    /**
     * The same code is sent as "paytype" and decides how the order reply string is turned into an
     * OrderEntity.
     */
    private int PAY_TYPE_WXZF = 1, PAY_TYPE_ZFB = 2, PAY_TYPE_YL = 3;
    /**
     * These are replaced by the lists from the config reply. The row click listeners index into
     * these fields by position, so they must stay the same lists the adapters display.
     */
    private List<RechargeConfig> recharges = new ArrayList<RechargeConfig>();
    private List<RechargeConfig> campaigns = new ArrayList<RechargeConfig>();
    /**
     * Ids of the selected rows in click order, which is also their order in the comma-joined
     * request strings. The contains check before add keeps each id at most once.
     */
    private List<Integer> rechargeList = new ArrayList<Integer>();
    private List<Integer> campaignList = new ArrayList<Integer>();
    private ListView lv_recharges, lv_campaigns;
    private RechargeConfigAdapter rechargesAdapter, campaignsAdapter;
    /**
     * Created lazily on the first WXPayUtils payment and reused for later ones.
     */
    private WXPayUtils wxpay;
    private CheckBox ckb_is_invoice;
    /**
     * Set only by a RESULT_OK return from RechargeInvoice. The order case sends it only while the
     * invoice checkbox is checked.
     */
    private RechargeInvoiceInfo rechargeInvoiceInfo;
    /**
     * Both come from the latest amount reply and are 0 before any reply, so the invoice checkbox
     * is refused until amounts arrive.
     */
    private double rechargeMoney, invoicevalue;
    /**
     * Formatted invoice value from the amount reply, passed to RechargeInvoice as the "money"
     * extra.
     */
    private String money;

    /**
     * Adapters are attached to the still-empty lists so the screen shows empty lists until the
     * config reply replaces their data. The last step queues that load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_discount);
        find();
        setTitleBar();
        tv_tishi.setText(CommonConstants.HOUDE_CONFIG.getRechargePrompt());
        rechargesAdapter = new RechargeConfigAdapter(this, recharges);
        campaignsAdapter = new RechargeConfigAdapter(this, campaigns);
        lv_recharges.setAdapter(rechargesAdapter);
        lv_campaigns.setAdapter(campaignsAdapter);
        lv_campaigns.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The row's own checkbox is flipped directly to match the toggle; arg2 is the
                // position in campaigns.
                CheckBox box = (CheckBox) arg1.findViewById(R.id.ckb);
                if (campaignList.contains(campaigns.get(arg2).getId())) {
                    // Integer.valueOf makes List.remove remove by value; remove(int) would treat
                    // the id as an index and drop the wrong entry or throw.
                    campaignList.remove(Integer.valueOf(campaigns.get(arg2).getId()));
                    box.setChecked(false);
                } else {
                    campaignList.add(campaigns.get(arg2).getId());
                    box.setChecked(true);
                }
                // Every toggle requests a fresh amount. For example, selecting recharge id 5 and
                // campaign id 9 sends recharges "5" and campaigns "9".
                sendEmptyBackgroundMessage(1048834);
            }
        });
        lv_recharges.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                CheckBox box = (CheckBox) arg1.findViewById(R.id.ckb);
                if (rechargeList.contains(recharges.get(arg2).getId())) {
                    // Same by-value removal as in the campaigns listener.
                    rechargeList.remove(Integer.valueOf(recharges.get(arg2).getId()));
                    box.setChecked(false);
                } else {
                    rechargeList.add(recharges.get(arg2).getId());
                    box.setChecked(true);
                }
                sendEmptyBackgroundMessage(1048834);
            }
        });
        // Queues the config load; nothing is selectable until its reply fills both lists.
        sendEmptyBackgroundMessage(1048833);
    }

    private void setTitleBar() {
        setLeftImageViewClick(R.drawable.img_back, null);
        setTitles(R.string.recharge);
    }

    private void find() {
        tv_service = (TextView) findViewById(R.id.tv_service);
        tv_tishi = (TextView) findViewById(R.id.tv_tishi);
        lv_recharges = (ListView) findViewById(R.id.lv_recharges);
        lv_campaigns = (ListView) findViewById(R.id.lv_campaigns);
        tv_campaign = (TextView) findViewById(R.id.tv_campaign);
        tv_recharge = (TextView) findViewById(R.id.tv_recharge);
        recharge = (TextView) findViewById(R.id.btn_recharge);
        recharge.setOnClickListener(this);
        tv_service.setOnClickListener(this);
        // Only checking the box triggers the rules below; unchecking does nothing here.
        ckb_is_invoice = (CheckBox) findViewById(R.id.ckb_is_invoice);
        ckb_is_invoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The box stays checked only when an amount is selected and the server reports
                    // a positive invoice value. For example, rechargeMoney 100 with invoicevalue 0
                    // shows the no-invoice toast and unchecks the box.
                    if (rechargeMoney > 0) {
                        if (invoicevalue > 0) {
                            Intent intent = new Intent(RechargeDiscountActivity.this, RechargeInvoice.class);
                            intent.putExtra("money", money);
                            // Request code 100 is matched in onActivityResult, which keeps the box
                            // checked only on RESULT_OK.
                            startActivityForResult(intent, 100);
                        } else {
                            showToast("无优惠充值不可开发票");
                            // setChecked(false) calls this listener again with isChecked false,
                            // which does nothing, so the reset cannot loop.
                            ckb_is_invoice.setChecked(false);
                        }
                    } else {
                        showToast("请选择充值金额");
                        ckb_is_invoice.setChecked(false);
                    }
                }
            }
        });
    }


    /**
     * Handles two independent sources: the payment plugin result carried in the "pay_result"
     * extra, and the invoice screen under request code 100. Both checks run on every call.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && !TextUtils.isEmpty(data.getExtras().getString("pay_result"))) {
            /*
             * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
             */
            String str = data.getExtras().getString("pay_result");
            if (str.equalsIgnoreCase("success")) {
                // Success closes the screen with RESULT_OK and the launching intent only when
                // "result_data" is present and verify accepts it. Otherwise no message is shown.
                if (data.hasExtra("result_data")) {
                    String sign = data.getExtras().getString("result_data");
                    boolean flag = verify(sign);
                    if (flag) {// 验证通过后，显示支付结果
                        showToast("充值成功");
                        Intent intent = getIntent();
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            } else if (str.equalsIgnoreCase("fail")) {
                showToast(" 支付失败！ ");
            } else if (str.equalsIgnoreCase("cancel")) {
                showToast(" 你已取消了本次订单的支付！ ");
            }
        }
        // Any result other than RESULT_OK from the invoice screen unchecks the box, so the order
        // is not flagged for an invoice that was never filled in.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                rechargeInvoiceInfo = (RechargeInvoiceInfo) data.getSerializableExtra("data");
            } else {
                ckb_is_invoice.setChecked(false);
            }
        }
    }

    private boolean verify(String msg) {
        return true;
    }

    /**
     * Opens the terms screen with type "recharge", or starts payment selection from the recharge
     * button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_service:
                Intent intent = new Intent(this, TermsOfServiceActivity.class);
                intent.putExtra("type", "recharge");
                startActivity(intent);
                break;
            case R.id.btn_recharge:
                // The amount reply always writes a prefixed, non-empty text. Once any amount reply
                // has been shown, this check passes even if every option is later deselected.
                if (TextUtils.isEmpty(tv_recharge.getText().toString())) {
                    showToast("请选择要充值的金额!");
                } else {
                    payView();
                }
                break;
        }
    }

    /**
     * Each case makes a blocking request through its task's request(params, this). Only successful
     * replies are posted to handleUiMessage under the same what code. An RxAppException is printed
     * and nothing reaches the UI.
     */
    @Override
    public void handleBackgroundMessage(Message msg) {
        try {
            switch (msg.what) {
                case 1048833:// load recharge options and campaigns
                    Hashtable<String, Object> params = new Hashtable<>();
                    GetRechargeConfigsTask.CommonResponse response = new GetRechargeConfigsTask().request(params, this);
                    // A null or failed reply posts nothing, so both lists stay empty.
                    if (response != null && response.isOk()) {
                        Message message = new Message();
                        message.what = 1048833;
                        message.obj = response.rechargeConfigs;
                        sendUiMessage(message);
                    }
                    break;
                case 1048834:// compute the amount for the current selection
                    params = new Hashtable<>();
                    // Joins the selected ids with commas, e.g. [3, 7] becomes "3,7". An empty
                    // selection sends "".
                    String rechargeLists = "";
                    String campaignLists = "";
                    for (int i = 0; i < rechargeList.size(); i++) {
                        if (rechargeLists.equals("")) {
                            rechargeLists = rechargeLists + String.valueOf(rechargeList.get(i));
                        } else {
                            rechargeLists = rechargeLists + "," + String.valueOf(rechargeList.get(i));
                        }
                    }
                    for (int i = 0; i < campaignList.size(); i++) {
                        if (campaignLists.equals("")) {
                            campaignLists = campaignLists + String.valueOf(campaignList.get(i));
                        } else {
                            campaignLists = campaignLists + "," + String.valueOf(campaignList.get(i));
                        }
                    }
                    params.put("userid", AppContext.getInstance().getUserId_2());
                    params.put("campaigns", campaignLists);
                    params.put("recharges", rechargeLists);
                    Log.w("Tag.............", rechargeLists);
                    GetRechargeAmountTask.CommonResponse response2 = new GetRechargeAmountTask().request(params, this);
                    // A failed reply posts nothing, so the previous amounts and labels stay on
                    // screen.
                    if (response2 != null && response2.isOk()) {
                        Message message = new Message();
                        message.what = 1048834;
                        message.obj = response2.rechargeAmount;
                        sendUiMessage(message);
                    }
                    break;
                case 1048832:// place the recharge order and start payment
                    params = new Hashtable<>();
                    // Built the same way as in the amount case, so the order describes the same
                    // selection the shown amounts were computed for.
                    String rechargeLists2 = "";
                    String campaignLists2 = "";
                    for (int i = 0; i < rechargeList.size(); i++) {
                        if (rechargeLists2.equals("")) {
                            rechargeLists2 = rechargeLists2 + String.valueOf(rechargeList.get(i));
                        } else {
                            rechargeLists2 = rechargeLists2 + "," + String.valueOf(rechargeList.get(i));
                        }
                    }
                    for (int i = 0; i < campaignList.size(); i++) {
                        if (campaignLists2.equals("")) {
                            campaignLists2 = campaignLists2 + String.valueOf(campaignList.get(i));
                        } else {
                            campaignLists2 = campaignLists2 + "," + String.valueOf(campaignList.get(i));
                        }
                    }
                    // 1 when the invoice checkbox is checked at the moment this case runs,
                    // otherwise 0; it is sent as "invoice".
                    int jj2 = 0;
                    if (ckb_is_invoice.isChecked()) {
                        jj2 = 1;
                    } else {
                        jj2 = 0;
                    }
                    params.put("userid", AppContext.getInstance().getUserId_2());
                    params.put("campaigns", campaignLists2);
                    params.put("recharges", rechargeLists2);
                    // Reads the type set by the payView option just tapped.
                    params.put("paytype", payType);
                    params.put("openid", "");
                    params.put("invoice", jj2);
                    // Hashtable throws NullPointerException on a null value, which is why each
                    // optional MoreInfoInvoice field is replaced by an empty string. Every branch
                    // puts the same invoice keys, so the request always carries the full key set.
                    if (jj2 == 1 && rechargeInvoiceInfo != null) {
                        params.put("invoicecomapny", rechargeInvoiceInfo.getInvoicecomapny());
                        // The key names do not match the getters: "invoicetype" gets the invoice
                        // content and "AcceptedInvoice" gets the invoice type.
                        params.put("invoicetype", rechargeInvoiceInfo.getInvoiceContent());
                        params.put("recipient", rechargeInvoiceInfo.getRecipient() + "");
                        params.put("recipientaddress", rechargeInvoiceInfo.getRecipientaddress() + "");
                        params.put("recipientphone", rechargeInvoiceInfo.getRecipientphone() + "");
                        params.put("AcceptedInvoice", rechargeInvoiceInfo.getInvoiceType());
                        params.put("Email", rechargeInvoiceInfo.getMailbox());
                        // The tax number is sent twice, under "taxNumber" from the invoice info
                        // and under "TaxpayerIdentityNumber" from MoreInfoInvoice.
                        params.put("taxNumber", rechargeInvoiceInfo.getTaxpayerIdentityNumber());
                        if (rechargeInvoiceInfo.getMoreInfoInvoice() != null) {
                            MoreInfoInvoice moreInfoInvoice = rechargeInvoiceInfo.getMoreInfoInvoice();
                            if (moreInfoInvoice.getRemarks() != null) {
                                params.put("InvoiceRemarks", moreInfoInvoice.getRemarks());
                            } else {
                                params.put("InvoiceRemarks", "");
                            }
                            if (moreInfoInvoice.getTaxpayerIdentityNumber() != null) {
                                params.put("TaxpayerIdentityNumber", moreInfoInvoice.getTaxpayerIdentityNumber());
                            } else {
                                params.put("TaxpayerIdentityNumber", "");
                            }
                            if (moreInfoInvoice.getAddress() != null) {
                                params.put("RegisteredAddress", moreInfoInvoice.getAddress());
                            } else {
                                params.put("RegisteredAddress", "");
                            }
                            if (moreInfoInvoice.getPhone() != null) {
                                params.put("RegisteredPhone", moreInfoInvoice.getPhone());
                            } else {
                                params.put("RegisteredPhone", "");
                            }
                            // "Bank" receives getBankAccount and "BankAccount" receives
                            // getBanknum.
                            if (moreInfoInvoice.getBankAccount() != null) {
                                params.put("Bank", moreInfoInvoice.getBankAccount());
                            } else {
                                params.put("Bank", "");
                            }
                            if (moreInfoInvoice.getBanknum() != null) {
                                params.put("BankAccount", moreInfoInvoice.getBanknum());
                            } else {
                                params.put("BankAccount", "");
                            }
                        } else {
                            params.put("InvoiceRemarks", "");
                            params.put("TaxpayerIdentityNumber", "");
                            params.put("RegisteredAddress", "");
                            params.put("RegisteredPhone", "");
                            params.put("Bank", "");
                            params.put("BankAccount", "");
                        }
                    } else {
                        params.put("invoicecomapny", "");
                        params.put("invoicetype", "");
                        params.put("recipient", "");
                        params.put("recipientaddress", "");
                        params.put("recipientphone", "");
                        params.put("AcceptedInvoice", "");
                        params.put("Email", "");
                        params.put("InvoiceRemarks", "");
                        params.put("TaxpayerIdentityNumber", "");
                        params.put("RegisteredAddress", "");
                        params.put("RegisteredPhone", "");
                        params.put("Bank", "");
                        params.put("BankAccount", "");
                    }
                    NewRechargeTask.CommonResponse response3 = new NewRechargeTask().request(params, this);
                    if (response3 != null && response3.isOk()) {
                        // The reply string is read according to payType. For PAY_TYPE_WXZF it is
                        // parsed as JSON into an OrderEntity; for PAY_TYPE_ZFB it is stored as
                        // prepay_id; for PAY_TYPE_YL it is stored as tn. A null orderEntity does
                        // nothing.
                        if (response3.orderEntity != null) {
                            if (payType == PAY_TYPE_WXZF) {
                                OrderEntity orderEntity = JsonUtil.getInstance().fromJSON(OrderEntity.class,
                                        response3.orderEntity);
                                // setPay is called directly from this handler rather than through
                                // sendUiMessage.
                                setPay(orderEntity);
                            } else if (payType == PAY_TYPE_ZFB) {
                                OrderEntity orderEntity = new OrderEntity();
                                orderEntity.setPrepay_id(response3.orderEntity);
                                setPay(orderEntity);
                            } else if (payType == PAY_TYPE_YL) {
                                OrderEntity orderEntity = new OrderEntity();
                                orderEntity.setTn(response3.orderEntity);
                                setPay(orderEntity);
                            }
                        }
                    } else {
                        // On failure the server's message is posted and shown as a long toast.
                        Message message = new Message();
                        message.what = 1048832;
                        message.obj = response3.getMsg();
                        sendUiMessage(message);
                    }
                    break;
            }
        } catch (RxAppException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies results posted by handleBackgroundMessage, keyed by the same what codes.
     */
    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case 1048832:
                String message = msg.obj.toString();
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                break;
            case 1048833:
                RechargeConfigs configs = (RechargeConfigs) msg.obj;
                // The field lists are swapped for the reply's lists so the row click listeners
                // index the lists now displayed. The adapters get the same lists with different
                // second arguments.
                recharges = configs.getRecharges();
                campaigns = configs.getCampaigns();
                rechargesAdapter.setDatas(recharges, 2);
                campaignsAdapter.setDatas(campaigns, 1);
                break;
            case 1048834:
                RechargeAmount amount = (RechargeAmount) msg.obj;
                // Labels get a prefix before the formatted values. The raw recharge and invoice
                // values gate the invoice checkbox, and the formatted invoice value goes to
                // RechargeInvoice.
                tv_campaign.setText("送" + amount.getFormatgive());
                tv_recharge.setText("充" + amount.getFormatrecharge());
                rechargeMoney = amount.getRecharge();
                invoicevalue = amount.getInvoicevalue();
                money = amount.getFormatinvoicevalue();
                break;
        }
    }

    /**
     * Shows a bottom dialog with three payment options. Each option sets payType, queues the order
     * case and dismisses the dialog; the close icon dismisses without ordering.
     */
    public void payView() {
        View pay_view = getLayoutInflater().inflate(R.layout.dialog_recharge_pay, null);
        final ShowDialog showDialog = new ShowDialog(this);
        TextView tv_weixin = (TextView) pay_view.findViewById(R.id.tv_weixin);
        TextView tv_yinlian = (TextView) pay_view.findViewById(R.id.tv_yinlian);
        TextView tv_alipay = (TextView) pay_view.findViewById(R.id.tv_alipay);
        ImageView iv_close = (ImageView) pay_view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog.dismissDialog();
            }
        });
        showDialog.showBottomDialog(pay_view, 0);
        tv_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = PAY_TYPE_WXZF;
                sendEmptyBackgroundMessage(1048832);
                showDialog.dismissDialog();
            }
        });
        tv_yinlian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = PAY_TYPE_YL;
                sendEmptyBackgroundMessage(1048832);
                showDialog.dismissDialog();
            }
        });
        tv_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = PAY_TYPE_ZFB;
                sendEmptyBackgroundMessage(1048832);
                showDialog.dismissDialog();
            }
        });
    }

    /**
     * Starts payment for the order according to payType. Success toasts and finishes with
     * RESULT_OK and the launching intent.
     */
    public void setPay(OrderEntity orderEntity) {
        if (payType == PAY_TYPE_ZFB) {
            // AlipayUtils.pay returns a status: 1 finishes as success, 2 shows a failure toast,
            // and any other value shows nothing.
            int status = AlipayUtils.pay(this, orderEntity.prepay_id);
            if (status == 1) {
                showToast("充值成功");
                Intent intent = getIntent();
                setResult(RESULT_OK, intent);
                finish();
            } else if (status == 2) {
                showToast("支付失败");
            }
        } else if (payType == PAY_TYPE_WXZF) {
            if (wxpay == null) {
                // A no-argument Handler binds to the Looper of the thread that first calls setPay.
                // Because wxpay is reused, later payments report through that same handler.
                wxpay = new WXPayUtils(RechargeDiscountActivity.this, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                            // One code finishes as success, two others show failure or cancel
                            // toasts, and any other code is treated as failure.
                            case 285278465:
                                showToast("充值成功");
                                Intent intent = getIntent();
                                setResult(RESULT_OK, intent);
                                finish();
                                break;
                            case 285278466:
                                showToast("支付失败");
                                break;
                            case 285278467:
                                showToast("支付已取消");
                                break;
                            default:
                                showToast("支付失败");
                                break;
                        }

                    }
                });
            }
            // Called on every WXPayUtils payment, whether wxpay was just created or reused.
            wxpay.wxpay(orderEntity);
        } else if (payType == PAY_TYPE_YL) {
            String serverMode = "00";
            // The outcome of this payment arrives later in onActivityResult through the
            // "pay_result" extra.
            int ret = UPPayAssistEx.startPay(getActivity(), null, null, orderEntity.getTn(), serverMode);
            // For a return value of 2 or -1, a dialog offers to install the plugin. The install
            // action is on the negative button and the dismiss action on the positive one.
            if (ret == 2 || ret == -1) {
                Log.e("LOG_TAG", " plugin not found or need upgrade!!!");
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
                builder.setNegativeButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                UPPayAssistEx.installUPPayPlugin(RechargeDiscountActivity.this.getActivity());
                                dialog.dismiss();
                            }
                        });

                builder.setPositiveButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }
            // The startPay return value is logged in every case, including after the install
            // dialog is shown.
            Log.e("LOG_TAG", "" + ret);
        }
    }
}
