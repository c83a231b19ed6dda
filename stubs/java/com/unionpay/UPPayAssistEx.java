/*
 * Stand-in for the UnionPay payment plugin helper (billing is not rebuilt; nothing is ever
 * paid): startPay answers PLUGIN_NOT_FOUND, and there is no plugin to install.
 */
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {
    public static final int PLUGIN_NOT_FOUND = -1;
    public static final int PLUGIN_NEED_UPGRADE = 2;

    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        return PLUGIN_NOT_FOUND;
    }

    public static void installUPPayPlugin(Context context) {
    }
}
