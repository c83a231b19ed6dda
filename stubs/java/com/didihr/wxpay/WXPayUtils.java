/*
 * Stand-in for the WeChat Pay helper (billing is not rebuilt; nothing is ever paid). wxpay sends
 * the caller's handler PAY_CANCEL, the answer of a payment the user did not make; the success and
 * failure codes the callers' handlers also list are never sent. After stop() the handler gets
 * nothing more.
 */
package com.didihr.wxpay;

import android.content.Context;
import android.os.Handler;

import com.zalrenor.model.OrderEntity;

public class WXPayUtils {
    public static final int PAY_CANCEL = 285278467;

    private Handler handler;

    public WXPayUtils(Context context, Handler handler) {
        this.handler = handler;
    }

    public void wxpay(OrderEntity orderEntity) {
        notifyResult(PAY_CANCEL);
    }

    /** The WeChat app's answer to the handler (the stand-in only ever answers PAY_CANCEL). */
    private void notifyResult(int result) {
        if (handler != null) {
            handler.sendEmptyMessage(result);
        }
    }

    public void stop() {
        handler = null;
    }
}
