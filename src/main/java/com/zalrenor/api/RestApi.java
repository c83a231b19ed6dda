/*
 * Base for HTTP requests sent through OkGo: a subclass constructor fixes the URL, method and
 * request type and fills headers, form params, a JSON body or files through the lazy getters, then
 * call() builds and dispatches the request. The callback from getStrijngCallBack parses each
 * response body as JSON, records the server Code and Msg on the instance, and passes the JSON to
 * doSuccess; failures go to doFailure, which sorts them into timeout, cancel or error. These hooks
 * set the status flags and the exception field, which callers read through the getters once
 * isCompleted is true.
 */
package com.zalrenor.api;

import android.util.Log;

import com.zalrenor.app.AppContext;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.bellerel.lock.util.PreferencesUtils;

import foundation.api.RestApiException;
import foundation.enums.RestApiCode;
import foundation.log.LogUtil;
import foundation.util.JSONUtils;
import foundation.util.StringUtil;

import java.io.File;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RestApi {
    public enum HttpMethod {
        POST, DELETE, GET, PUT, OPTIONS, HEAD, PATCH, TRACE, CONNECT
    }

    /**
     * 请求的参数方式：普通参数方式、json参数方式、文件方式
     */
    public enum RequestType {
        /**
         * In call(), ParmQuest sends form params, JsonQuest sends the JSON body on POST, and File
         * sends the plain params map plus the file list under one form field.
         */
        ParmQuest, JsonQuest, File
    }

    protected static final String Tag = "RestAPI";
    /**
     * Set only by cancel(); doFailure reads it to report a failure as cancelled rather than as an
     * error.
     */
    private boolean _callCancel = false;
    public String _url;
    protected HttpMethod _method;
    protected boolean _isSuccessed;
    protected boolean _isCancelled;
    protected boolean _isTimeout;
    protected boolean _isNoNet;
    protected boolean _isCompleted;
    protected Exception _exception;
    /**
     * Both are filled by the response callback from the body's Code and Msg fields before
     * doSuccess runs.
     */
    public RestApiCode code;
    public String Msg;
    protected static final int TIMEOUT = 3000;
    /**
     * Created lazily by requestHeaders(); this is the object call() sends, so the token header has
     * to be put here.
     */
    protected HttpHeaders httpHeaders;// 请求头部
    protected HashMap<String, String> headers;// 请求头部
    private HttpParams httpParams;// 请求参数
    private Map<String, String> requestParams;

    private List<File> filePrames; // 要请求的File类型参数
    private JSONObject jsonObject;//post 请求的JSON类型的参数
    private RequestType requestType;//请求类型
    private boolean needAauthorization = true;//是否需要Authorization
    private String tag = "";

    protected RestApi(String url, HttpMethod method, RequestType requestType) {
        this.requestType = requestType;
        _method = method;
        // A stored non-empty token is copied into the token header; with no token, httpHeaders
        // stays null until requestHeaders() creates it.
        String token = PreferencesUtils.getString(AppContext.getInstance(), "token");
        if (!StringUtil.isEmpty(token)) {
            httpHeaders = requestHeaders();
            httpHeaders.put("token", token);
        }

        _url = url;
        requestParams = requestParams();

    }

    /**
     * This overload reads the stored token only when needAauthorization is true, so requests built
     * with false carry no token header.
     */
    protected RestApi(String url, HttpMethod method, RequestType requestType, boolean needAauthorization) {
        headers = new HashMap<>();
        this.requestType = requestType;
        this.needAauthorization = needAauthorization;
        _method = method;
        if (needAauthorization) {
            String token = PreferencesUtils.getString(AppContext.getInstance(), "token");
            if (!StringUtil.isEmpty(token)) {
                // requestHeaders() creates httpHeaders on demand, so the token lands in the same
                // object that call() later sends.
                requestHeaders().put("token", token);
            }
        }
        _url = url;
        // Seeds an empty map so subclass constructors can add form fields right away.
        requestParams = requestParams();

    }

    protected void printResponse(String resp) {
        Log.d("response: %s", resp);
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void call() {
        call(true);
    }

    public void call(boolean async) {
        call(async, TIMEOUT);
    }

    public void call(boolean async, int timeout) {
        LogUtil.e("_url", _url);
        // Only POST and GET are dispatched; each request goes out through OkGo with a fresh
        // callback from getStrijngCallBack.
        switch (_method) {
            case POST:
                if (requestType == RequestType.JsonQuest) {
                    try {
                        // requestJson() makes an empty object if none was set, so a JSON POST with
                        // no fields sends {}; tag(this) ties the request to this instance for
                        // OkGo's tag-based cancellation.
                        OkGo.<String>post(_url).upJson(requestJson()).tag(this).headers(requestHeaders()).execute(getStrijngCallBack());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (requestType == RequestType.File) {
                    // Every file goes under the single form field name file, alongside the plain
                    // params map.
                    OkGo.<String>post(_url).headers(requestHeaders()).params(requestParams()).addFileParams("file", requestFileParams()).execute(getStrijngCallBack());
                } else if (requestType == RequestType.ParmQuest) {
                    // HttpParams take precedence when set, otherwise the plain map is sent
                    if (httpParams != null) {
                        OkGo.<String>post(_url).params(requestHttpParams()).headers(requestHeaders()).tag(this).execute(getStrijngCallBack());
                    } else {
                        OkGo.<String>post(_url).params(requestParams()).headers(requestHeaders()).tag(this).execute(getStrijngCallBack());
                    }
                }
                break;
            case GET:
                if (requestType == RequestType.JsonQuest) {
                    // GET sends headers only: params and the JSON body are not attached, so any
                    // query string must already be in _url. A File-type GET matches neither branch
                    // and sends nothing.
                    OkGo.<String>get(_url).tag(this).headers(requestHeaders()).tag(this).execute(getStrijngCallBack());
                } else if (requestType == RequestType.ParmQuest) {
                    OkGo.<String>get(_url).tag(this).headers(requestHeaders()).tag(this).execute(getStrijngCallBack());
                }
                break;
            default:
                // DELETE, PUT and the other methods throw here, before any request is made.
                throw new RestApiException("不支持的HTTP方法");
        }

    }

    /**
     * Marks the call finished without success, then asks AppContext to open the login flow.
     */
    protected void onInvalidToken() {
        onFail();
        AppContext.getInstance().toLogin();
    }

    /**
     * Only raises the flag; the request keeps running, and the flag matters only if the call later
     * fails.
     */
    public void cancel() {
        _callCancel = true;

    }

    public boolean isCancelled() {
        return _isCancelled;
    }

    public boolean isNoNet() {
        return _isNoNet;
    }

    public boolean isTimeout() {
        return _isTimeout;
    }

    public boolean isSuccessed() {
        return _isSuccessed;
    }

    public boolean isCompleted() {
        return _isCompleted;
    }

    public Exception exception() {
        return _exception;
    }

    /**
     * Runs for every body that parses as JSON, whatever its Code, so overrides must check code
     * before treating the result as a success.
     */
    protected void doSuccess(JSONObject json) {
        onSuccess();
    }

    protected void doFailure(Exception e) {
        LogUtil.e("tester....." + e.toString());
        _isCompleted = true;
        _exception = e;
        // Connection failures and both timeout types all count as timeouts, and exception() then
        // returns null; this test comes before the cancel check, so a cancelled call that times
        // out reports a timeout.
        if (e instanceof TimeoutException || e instanceof ConnectException
                || e instanceof SocketTimeoutException) {
            _isTimeout = true;
            _exception = null;
            onTimeout();
        } else if (_callCancel) {
            _isCancelled = true;
            onCancel();

        } else {
            // Everything else, including a JSONException from an unparsable body, is stored by
            // onError.
            onError(e);

        }
    }

    protected void onSuccess() {
        _isCompleted = true;
        _isSuccessed = true;
        HashMap<String, String> name = new HashMap<String, String>();
        name.put("action", this.getClass().getName());
    }

    /**
     * Builds the JSON body lazily; subclasses put fields into the returned object before call().
     */
    public JSONObject requestJson() throws JSONException {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    /**
     * Leaves _isSuccessed false, so isCompleted alone does not mean success.
     */
    protected void onFail() {
        _isCompleted = true;
    }

    protected void onCancel() {
        _isCompleted = true;
        _isCancelled = true;
        HashMap<String, String> name = new HashMap<String, String>();
        name.put("action", this.getClass().getName());
    }

    protected void onTimeout() {
        _isCompleted = true;
        _isTimeout = true;
        HashMap<String, String> name = new HashMap<String, String>();
        name.put("action", this.getClass().getName());
    }

    protected void onError(Exception e) {
        _isCompleted = true;
        _exception = e;
    }

    public HttpHeaders requestHeaders() {
        if (httpHeaders == null) {
            httpHeaders = new HttpHeaders();
        }
        return httpHeaders;
    }

    public Map<String, String> requestParams() {
        if (requestParams == null) {
            requestParams = new HashMap<>();
        }
        return requestParams;
    }

    /**
     * Passing null is allowed: the next requestParams() call creates a fresh empty map.
     */
    public void setRequestParams(Map<String, String> requestParams) {
        this.requestParams = requestParams;
    }

    /**
     * Calling this even once makes httpParams non-null, which switches a ParmQuest POST to send
     * these params instead of the plain map.
     */
    public HttpParams requestHttpParams() {
        if (httpParams == null) {
            httpParams = new HttpParams();
        }
        return httpParams;
    }

    public void setRequestHttpParams(HttpParams httpParams) {
        this.httpParams = httpParams;
    }

    /**
     * Transport errors and HTTP error statuses are passed to doFailure through onError.
     */
    public StringCallback getStrijngCallBack() {
        com.lzy.okgo.callback.StringCallback stringCallback = new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LogUtil.e(Tag, response.body());
                try {
                    // The body is parsed before it is printed, so a non-JSON body skips
                    // printResponse and goes straight to doFailure.
                    JSONObject json = new JSONObject(response.body());
                    printResponse(response.body());
                    // 1 is the fallback passed for a missing Code. Example: {"Code":5,"Msg":"x"}
                    // sets Msg to x and code from 5, and doSuccess still runs; 600 gets a fixed
                    // expired-login message instead of the server's text.
                    int code = JSONUtils.getInt(json, "Code", 1);
                    if (code == 600) {
                        Msg = "登录信息已过期,请重新登录";
                    } else if (code != 1) {
                        Msg = JSONUtils.getString(json, "Msg", "服务器异常");
                    }
                    // RestApi.this is needed because the local int code hides the field of the
                    // same name.
                    RestApi.this.code = RestApiCode.createCode(code);
                    doSuccess(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                    doFailure(e);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                Throwable t = response.getException();
                // A Throwable that is not an Exception, such as an Error, is wrapped so doFailure
                // always receives an Exception.
                doFailure(t instanceof Exception ? (Exception) t : new Exception(t));
            }
        };
        return stringCallback;
    }

    /**
     * Created lazily; subclasses add files here before a File-type call().
     */
    public List<File> requestFileParams() {
        if (filePrames == null) {
            filePrames = new ArrayList<>();
        }
        return filePrames;
    }

    public void setFilePrames(List<File> filePrames) {
        this.filePrames = filePrames;
    }
}
