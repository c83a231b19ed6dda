/*
 * Gives the tasks that extend it their shared plumbing. getCommonParams starts each request with a
 * new parameter table. getPackage wraps the subclass's URL and request type in a
 * BaseRequestPackage. haveData and has test whether a JSON value is present and not empty or
 * "null"; has reads the object last given to setJSONObject, so that call must come first.
 */
package com.zalrenor.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.zalrenor.base.BaseRequestPackage;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseHttpTask extends BaseTask {

    protected abstract String getURL();

    protected abstract int getRequestType();

    /**
     * Returns a new empty table on every call, so a request can add to it without touching another
     * request's parameters.
     */
    protected Hashtable<String, Object> getCommonParams(Context context) {
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        return params;
    }

    /**
     * The anonymous package calls getURL and getRequestType each time it is asked, so a subclass
     * only overrides those two methods.
     */
    protected BaseRequestPackage getPackage() {
        return new BaseRequestPackage() {

            @Override
            public String getUrl() {
                return getURL();
            }

            @Override
            public int getRequesttype() {
                return getRequestType();
            }

        };
    }

    /**
     * This field is separate from the private one in BaseTask; the overrides here read and write
     * only this one.
     */
    private JSONObject jsonObject;

    /**
     * Keys are case-sensitive, so only lowercase "data" is checked. {"data":""} and {"data":null}
     * give false, because the null marker prints as "null", while {"data":0} gives true.
     */
    @Override
    protected boolean haveData(JSONObject result) {
        try {
            if (result.has("data") && result.get("data") != null
                    && !TextUtils.isEmpty(result.get("data").toString())
                    && !"null".equals(result.get("data").toString())) {
                return true;
            } else {
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void setJSONObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    /**
     * Applies the same test as haveData to any key of the object set by setJSONObject. For
     * example, a value "null" or "" makes it return false.
     */
    protected boolean has(String key) {
        try {
            if (jsonObject.has(key) && jsonObject.get(key) != null
                    && !TextUtils.isEmpty(jsonObject.get(key).toString())
                    && !"null".equals(jsonObject.get(key).toString())) {
                return true;
            } else {
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

}
