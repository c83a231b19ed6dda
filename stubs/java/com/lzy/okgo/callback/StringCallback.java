/*
 * Small working replacement of OkGo's StringCallback: the body comes back as a String. Only
 * onSuccess must be written; onError does nothing unless overridden.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class StringCallback implements Callback<String> {

    @Override
    public String convertResponse(String body) {
        return body;
    }

    @Override
    public void onError(Response<String> response) {
    }
}
