/*
 * Runs an Alipay payment off the main thread and reports the outcome on the main thread. doPay
 * starts a new thread that blocks in PayTask.payV2 and then posts the result map to a main-looper
 * Handler. There, handleResult reads resultStatus and calls exactly one of the four callback
 * methods. Each instance is bound to one order string and one callback.
 */
package com.zalrenor.pay.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付：在子线程中调起支付宝 SDK，支付结果回到主线程交给 AlipayResultCallBack
 */
public class Alipay {

    /** 支付结果解析错误 */
    public static final int ERROR_RESULT = 1;
    /** 支付码支付失败 */
    public static final int ERROR_PAY = 2;
    /** 网络连接错误 */
    public static final int ERROR_NETWORK = 3;

    private Context mContext;
    private String mParams;
    private AlipayResultCallBack mCallback;
    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever thread calls doPay.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public interface AlipayResultCallBack {
        void onSuccess();

        void onDealing();

        void onError(int error_code);

        void onCancel();
    }

    /**
     * @param context  调起支付的界面（需为 Activity）
     * @param params   服务端返回的支付宝订单串
     * @param callback 支付结果回调
     */
    public Alipay(Context context, String params, AlipayResultCallBack callback) {
        mContext = context;
        mParams = params;
        mCallback = callback;
    }

    public void doPay() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // mContext must be an Activity; any other Context throws ClassCastException inside
                // this worker thread, and no callback is made.
                PayTask payTask = new PayTask((Activity) mContext);
                // payV2 blocks until the payment flow returns, which is why it runs here and not
                // on the main thread.
                final Map<String, String> result = payTask.payV2(mParams, true);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleResult(result);
                    }
                });
            }
        }).start();
    }

    /**
     * 9000 成功，8000 处理中，6001 取消，6002 网络错误，没有结果码为结果解析错误，其余为支付失败
     */
    private void handleResult(Map<String, String> result) {
        // With no callback, the result is simply dropped.
        if (mCallback == null) {
            return;
        }
        // A null map, or a missing or empty status, gives ERROR_RESULT. An unlisted code such as
        // "4000" falls to default and gives ERROR_PAY.
        String resultStatus = result == null ? null : result.get("resultStatus");
        if (TextUtils.isEmpty(resultStatus)) {
            mCallback.onError(ERROR_RESULT);
            return;
        }
        switch (resultStatus) {
            case "9000":
                mCallback.onSuccess();
                break;
            case "8000":
                mCallback.onDealing();
                break;
            case "6001":
                mCallback.onCancel();
                break;
            case "6002":
                mCallback.onError(ERROR_NETWORK);
                break;
            default:
                mCallback.onError(ERROR_PAY);
                break;
        }
    }
}
