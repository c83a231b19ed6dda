/*
 * Static helpers around BaseRestApi. callApi stores the callback on the api before starting the
 * request, so the callback is in place when the request finishes. filterError then checks the
 * result and shows the server's Msg through the application Context that initHttpClient saved.
 */
package com.zalrenor.api;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import foundation.callback.ICallback1;
import foundation.enums.RestApiCode;

/**
 * 发起接口请求并过滤错误。
 */
public class ApiHelper {

    private static Context mContext;

    private ApiHelper() {
    }

    /**
     * 在 Application 创建时调用，保存用于提示错误的 Context。
     */
    public static void initHttpClient(Context context) {
        // Only the application Context is kept, so this static field does not hold on to an
        // Activity.
        mContext = context.getApplicationContext();
    }

    /**
     * 发出请求，结束后在主线程把 api 交给 callback。
     */
    public static void callApi(BaseRestApi api, ICallback1<BaseRestApi> callback) {
        api.setCallback(callback);
        api.call();
    }

    /**
     * 请求成功且 Code 为 1 时返回 true；否则提示 api 的 Msg（有内容时）并返回 false。
     */
    public static boolean filterError(BaseRestApi api) {
        if (api.isSuccessed() && api.code == RestApiCode.RestApi_OK) {
            return true;
        }
        // Before initHttpClient runs, mContext is null and errors are dropped without a toast; a
        // failed request with an empty Msg also shows nothing.
        if (!TextUtils.isEmpty(api.Msg) && mContext != null) {
            Toast.makeText(mContext, api.Msg, Toast.LENGTH_SHORT).show();
        }
        return false;
    }
}
