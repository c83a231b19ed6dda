/*
 * Small working replacement of SmartRefreshLayout 1.x's DefaultRefreshHeaderCreater: builds the
 * header of every SmartRefreshLayout that has none of its own.
 */
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshHeaderCreater {

    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
