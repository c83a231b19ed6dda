/*
 * Starts a payment through the Alipay SDK's PayTask with an order string from the server. The
 * returned resultStatus is mapped to one of four codes.
 */
package com.zalrenor.alipay;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付：把服务端生成的订单串交给支付宝 SDK，同步等待支付结果
 */
public class AlipayUtils {

    /** 支付成功 */
    public static final int PAY_SUCCESS = 1;
    /** 支付失败 */
    public static final int PAY_FAIL = 2;
    /** 用户取消 */
    public static final int PAY_CANCEL = 0;
    /** 支付结果确认中（以服务端通知为准） */
    public static final int PAY_DEALING = 3;

    /**
     * 调起支付宝支付，等待支付结束后返回结果
     *
     * @param activity  当前界面
     * @param prepay_id 服务端返回的支付宝订单串
     * @return 1 成功，2 失败，0 取消，3 处理中
     */
    public static int pay(Activity activity, String prepay_id) {
        PayTask payTask = new PayTask(activity);
        // payV2 waits until the payment flow ends, so pay() should run off the main thread, for
        // example in a background handler.
        Map<String, String> result = payTask.payV2(prepay_id, true);
        // A null map or a missing status falls through to PAY_FAIL, like any status other than the
        // three handled.
        String resultStatus = result == null ? null : result.get("resultStatus");
        if (TextUtils.equals(resultStatus, "9000")) {
            return PAY_SUCCESS;
        } else if (TextUtils.equals(resultStatus, "8000")) {
            return PAY_DEALING;
        } else if (TextUtils.equals(resultStatus, "6001")) {
            return PAY_CANCEL;
        } else {
            return PAY_FAIL;
        }
    }
}
