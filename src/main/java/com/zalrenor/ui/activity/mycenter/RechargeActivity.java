/*
 * Lets the user enter an amount, pick one of three payment channels and start a recharge. Tapping
 * a channel stores its code in payType and shows only that channel's check mark. Tapping the
 * recharge button with a non-empty amount posts a background message, whose handler sends userid,
 * amount and paytype through RechargeTask. The returned orderEntity string is prepared by channel:
 * it is parsed as JSON for code 1, stored as prepay_id for code 2 and stored as tn for code 3,
 * then passed to setPay, which starts AlipayUtils, WXPayUtils or UPPayAssistEx. A successful
 * payment returns RESULT_OK with the entered amount in the "money" extra and finishes the
 * activity.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.didihr.wxpay.WXPayUtils;
import com.zalrenor.R;
import com.zalrenor.alipay.AlipayUtils;
import com.zalrenor.app.AppContext;
import com.zalrenor.base.BaseTitleActivity;
import com.zalrenor.model.OrderEntity;
import com.zalrenor.protocol.RechargeTask;
import com.bellerel.framework.base.RxAppException;
import com.bellerel.framework.utils.JsonUtil;
import com.unionpay.UPPayAssistEx;

import java.util.Hashtable;

public class RechargeActivity extends BaseTitleActivity implements  View.OnClickListener{
    private EditText money;
    private TextView weixin;
    private TextView alipay;
    private TextView recharge;
    private TextView yinlian;
    private ImageView weixin_ok;
    private ImageView alipay_ok;
    private ImageView yinlian_ok;
    private WXPayUtils wxpay;

    /**
     * The selected channel starts as 1, which matches the single check mark that find() makes
     * visible.
     */
    private int payType = 1;
    /**
     * These channel codes are sent to the server as paytype and also decide which branch
     * handleBackgroundMessage and setPay take.
     */
    private int  PAY_TYPE_WXZF = 1;
    private int  PAY_TYPE_ZFB = 2;
    private int  PAY_TYPE_YL = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        find();
        setTitleBar();
    }

    private void setTitleBar() {
        setLeftImageViewClick(R.drawable.img_back, null);
        setTitles(R.string.recharge);
    }

    private void find() {
        money = (EditText)findViewById(R.id.et_recharge_money);
        weixin = (TextView)findViewById(R.id.tv_weixin);
        yinlian = (TextView)findViewById(R.id.tv_yinlian);
        alipay = (TextView)findViewById(R.id.tv_alipay);
        recharge = (TextView)findViewById(R.id.btn_recharge);
        weixin_ok = (ImageView)findViewById(R.id.iv_weixin_ok);
        yinlian_ok = (ImageView)findViewById(R.id.iv_yinlian_ok);
        alipay_ok = (ImageView)findViewById(R.id.iv_alipay_ok);
        weixin_ok.setVisibility(View.VISIBLE);
        weixin.setOnClickListener(this);
        yinlian.setOnClickListener(this);
        alipay.setOnClickListener(this);
        recharge.setOnClickListener(this);
    }

    /**
     * Handles the result extras of a payment screen. "success" only finishes with RESULT_OK when a
     * "result_data" extra exists and passes verify. "fail" and "cancel" show toasts, and any other
     * pay_result value is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 支付页面返回处理
        if (data != null && !TextUtils.isEmpty(data.getExtras().getString("pay_result"))) {
            String str = data.getExtras().getString("pay_result");
            if(str.equalsIgnoreCase("success")) {
                // 对结果数据验签
                if (data.hasExtra("result_data")) {
                    String sign = data.getExtras().getString("result_data");
                    if (verify(sign)) {
                        Intent intent = getIntent();
                        // The caller gets the amount as the raw text of the input field, put on
                        // the intent that started this activity.
                        intent.putExtra("money", money.getText().toString());
                        setResult(RESULT_OK, intent);
                        finish();
                        // The toast is shown after finish() has been requested, so it appears over
                        // whatever screen comes next.
                        showToast("充值成功！ ");
                    }

                }
            }else if (str.equalsIgnoreCase("fail")){
                showToast(" 支付失败！ ");
            }else if (str.equalsIgnoreCase("cancel")){
                showToast(" 你已取消了本次订单的支付！ ");
            }
        }
    }

    private boolean verify(String msg) {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_recharge:
                // Only an empty field is rejected. Any other text, including non-numeric text, is
                // sent as the amount.
                if (!TextUtils.isEmpty(money.getText().toString())){
                    sendEmptyBackgroundMessage(1048832);
                }else {
                    showToast("请输入要充值的金额!");
                }
                break;
            case R.id.tv_alipay:
                // Each channel branch sets payType and hides the other two check marks, so exactly
                // one mark stays visible after any tap.
                payType = PAY_TYPE_ZFB;
                alipay_ok.setVisibility(View.VISIBLE);
                weixin_ok.setVisibility(View.GONE);
                yinlian_ok.setVisibility(View.GONE);
                break;
            case R.id.tv_weixin:
                payType = PAY_TYPE_WXZF;
                weixin_ok.setVisibility(View.VISIBLE);
                yinlian_ok.setVisibility(View.GONE);
                alipay_ok.setVisibility(View.GONE);
                break;
            case R.id.tv_yinlian:
                payType = PAY_TYPE_YL;
                yinlian_ok.setVisibility(View.VISIBLE);
                weixin_ok.setVisibility(View.GONE);
                alipay_ok.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
            case 1048832:
                try {
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    params.put("userid", AppContext.getInstance().getUserId_2());
                    params.put("amount", money.getText().toString());
                    params.put("paytype", payType);
                    // The amount is read from the field at request time, so edits made after
                    // tapping the button but before this line runs are included.
                    RechargeTask.CommonResponse response = new RechargeTask().request(params,this);
                    if(response!=null&&response.isOk()){
                        if(response.orderEntity !=null){
                            if (payType == PAY_TYPE_WXZF){
                                // For this channel the orderEntity string is a JSON object that is
                                // mapped onto OrderEntity.
                                OrderEntity orderEntity = JsonUtil.getInstance().fromJSON(OrderEntity.class, response.orderEntity);
                                setPay(orderEntity);
                            }else if (payType == PAY_TYPE_ZFB){
                                // For this channel the raw string is passed on unchanged as
                                // prepay_id, which setPay hands to AlipayUtils.pay.
                                OrderEntity orderEntity = new OrderEntity();
                                orderEntity.setPrepay_id(response.orderEntity);
                                setPay(orderEntity);
                            }else if (payType == PAY_TYPE_YL){
                                // For this channel the raw string becomes the tn value that setPay
                                // hands to UPPayAssistEx.startPay.
                                OrderEntity orderEntity = new OrderEntity();
                                orderEntity.setTn(response.orderEntity);
                                setPay(orderEntity);
                            }
                        }
                    }else if (response != null) {
                        // A failed response sends the server message to the UI handler for a long
                        // toast. A null response shows nothing.
                        Message message = new Message();
                        message.what = 1048832;
                        message.obj = response.getMsg();
                        sendUiMessage(message);
                    }
                } catch (RxAppException e) {
                    // A request exception is only logged, and the user gets no toast.
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case 1048832:
                // msg.obj here is always the server message string posted by
                // handleBackgroundMessage.
                String message = msg.obj.toString();
                Toast.makeText(this,message,Toast.LENGTH_LONG).show();
                break;
        }

    }
    public void setPay(OrderEntity orderEntity){
        if (payType == PAY_TYPE_ZFB){
            // A status of 1 is handled as success and 2 as failure. Any other status leaves the
            // screen as it is without a message.
            int status = AlipayUtils.pay(this,orderEntity.prepay_id);
            if (status ==1){
                Intent intent = getIntent();
                intent.putExtra("money", money.getText().toString());
                setResult(RESULT_OK, intent);
                Toast.makeText(getActivity(),"充值成功",Toast.LENGTH_LONG).show();
                finish();
            }else if(status == 2){
                showToast("支付失败");
            }
        }else if (payType == PAY_TYPE_WXZF){
            // The WXPayUtils instance and its handler are created on first use and reused for
            // later payments in the same activity.
            if(wxpay == null){
                wxpay = new WXPayUtils(this, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what){
                            // The first code takes the same success path as the other channels: it
                            // returns the amount with RESULT_OK and finishes.
                            case 285278465:
                                Intent intent = getIntent();
                                intent.putExtra("money", money.getText().toString());
                                setResult(RESULT_OK, intent);
                                Toast.makeText(getActivity(),"充值成功",Toast.LENGTH_LONG).show();
                                finish();
                                break;
                            case 285278466:
                                showToast("支付失败");
                                break;
                            case 285278467:
                                showToast("支付已取消");
                                break;
                            // Any code other than the three listed is reported as a failure.
                            default:
                                showToast("支付失败");
                                break;
                        }
                    }
                });
            }
            wxpay.wxpay(orderEntity);
        }else if (payType == PAY_TYPE_YL) {
            // serverMode is passed unchanged as the last argument of startPay.
            String serverMode = "00";
            int ret = UPPayAssistEx.startPay(getActivity(), null, null, orderEntity.getTn(), serverMode);
            // When startPay reports a missing or outdated plugin, a dialog offers to install it.
            // Other return values only reach the log below.
            if (ret == UPPayAssistEx.PLUGIN_NOT_FOUND || ret == UPPayAssistEx.PLUGIN_NEED_UPGRADE) {
                Log.e("LOG_TAG", " plugin not found or need upgrade!!!");
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
                // The negative button carries the confirm label and starts the plugin install. The
                // positive button below carries the cancel label and only closes the dialog.
                builder.setNegativeButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                UPPayAssistEx.installUPPayPlugin(getActivity());
                                dialog.dismiss();
                            }
                        });

                builder.setPositiveButton("取消",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }

            // The return code of startPay is logged on every path, including when the plugin
            // started normally.
            Log.e("LOG_TAG", ret + "");
        }
    }
}
