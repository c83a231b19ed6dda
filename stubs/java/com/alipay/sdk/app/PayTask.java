/*
 * Stand-in for the Alipay SDK's PayTask (billing is not rebuilt; nothing is ever paid): every
 * payment answers resultStatus "6001", the user cancelled. payV2 gives the answer as a map
 * (resultStatus, result, memo).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String RESULT_STATUS = "6001";
    private static final String MEMO = "用户取消";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        // Returns at once; the SDK's payV2 blocks.
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", RESULT_STATUS);
        result.put("result", "");
        result.put("memo", MEMO);
        return result;
    }
}
