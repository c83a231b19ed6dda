/*
 * Stand-in for the WeChat Pay helper (billing is not rebuilt; nothing is ever paid). wxpay sends
 * the caller's handler PAY_CANCEL, the answer of a payment the user did not make; the handler
 * gets PAY_SUCCESS only from a test's own notifyResult call. After stop() the handler gets
 * nothing more.
 */
package com.didihr.wxpay;

import android.content.Context;
import android.os.Handler;

import com.zalrenor.model.OrderEntity;

public class WXPayUtils {
    public static final int PAY_SUCCESS = 285278465;
    public static final int PAY_FAIL = 285278466;
    public static final int PAY_CANCEL = 285278467;

    private Handler handler;

    public WXPayUtils(Context context, Handler handler) {
        this.handler = handler;
    }

    public void wxpay(OrderEntity orderEntity) {
        notifyResult(PAY_CANCEL);
    }

    /** The WeChat app's answer to the handler (the stand-in itself only ever answers PAY_CANCEL). */
    public void notifyResult(int result) {
        if (handler != null) {
            handler.sendEmptyMessage(result);
        }
    }

    public void stop() {
        handler = null;
    }
}
