/*
 * Small working replacement of SmartRefreshLayout 1.x's RefreshLayout interface: the members the
 * app's refresh screens use (listeners, auto refresh/load-more and finishing).
 */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    RefreshLayout setPrimaryColorsId(int... colorIds);

    RefreshLayout setRefreshHeader(RefreshHeader header);

    /** true: all data is loaded, load-more is no longer offered. */
    RefreshLayout setLoadmoreFinished(boolean finished);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener);

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadmore();

    /** Starts a refresh as if pulled down; false if it is already busy. */
    boolean autoRefresh();

    /** Starts a load-more as if pulled up; false if it is finished or already busy. */
    boolean autoLoadmore();
}
