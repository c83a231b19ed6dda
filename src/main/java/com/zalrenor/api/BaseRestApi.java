package com.zalrenor.api;

import foundation.callback.ICallback1;
import foundation.enums.RestApiCode;

import org.json.JSONObject;

/**
 * 项目使用的接口请求。默认以 POST 发送 JSON 参数（setJsonObject）。
 * 请求结束（成功解析、失败、超时或取消）后调用 ApiHelper.callApi 传入的回调；
 * 回调与 OkGo 的回调在同一线程（主线程）上执行。
 */
public class BaseRestApi extends RestApi {

    /**
     * 服务器返回的整个 JSON（含 Code、Msg 及数据字段），请求成功解析后才有值。
     */
    public JSONObject responseData;

    private ICallback1<BaseRestApi> callback;

    public BaseRestApi(String url) {
        super(url, HttpMethod.POST, RequestType.JsonQuest);
    }

    public BaseRestApi(String url, HttpMethod method) {
        super(url, method, RequestType.JsonQuest);
    }

    /**
     * 以 POST 发送，requestType 为 File 时上传 setFilePrames 的文件和 setRequestParams 的参数。
     */
    public BaseRestApi(String url, RequestType requestType) {
        super(url, HttpMethod.POST, requestType);
    }

    /**
     * Package-private, so only ApiHelper.callApi in this package sets it.
     */
    void setCallback(ICallback1<BaseRestApi> callback) {
        this.callback = callback;
    }

    /**
     * 只有 Code 为 1 才算请求成功（isSuccessed）；其它 Code 只结束请求，Msg 已由 RestApi 取出。
     */
    @Override
    protected void doSuccess(JSONObject json) {
        // Stored for every Code, so a caller can still read the server's body when Code is not 1.
        responseData = json;
        if (code == RestApiCode.RestApi_OK) {
            super.doSuccess(json);
        } else {
            onFail();
        }
        // Each ending path (parsed reply, error, timeout, cancel) calls complete once, after the
        // parent's handling.
        complete();
    }

    @Override
    protected void onError(Exception e) {
        // The parent runs first, so its state is recorded before the callback sees this object.
        super.onError(e);
        complete();
    }

    @Override
    protected void onTimeout() {
        super.onTimeout();
        complete();
    }

    @Override
    protected void onCancel() {
        super.onCancel();
        complete();
    }

    private void complete() {
        // Without ApiHelper.callApi no callback is set, and the result goes nowhere.
        if (callback != null) {
            callback.callback(this);
        }
    }
}
