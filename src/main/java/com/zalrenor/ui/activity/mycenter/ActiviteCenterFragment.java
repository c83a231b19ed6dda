/*
 * Holds a pull-to-refresh list for activities, but builds its view in initData rather than in
 * onCreateView. initData must therefore run before the fragment's view is created, because
 * onCreateView returns the view built there and attaches an empty-state view to it. Pulling from
 * the list's end schedules a delayed background message. The data list and adapter passed in are
 * stored in fields, and getListView exposes the list widget.
 */
package com.zalrenor.ui.activity.mycenter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalrenor.R;
import com.zalrenor.base.MCWorkerFragment;
import com.zalrenor.pulltorefresh.PullToRefreshBase;
import com.zalrenor.pulltorefresh.PullToRefreshListView;
import com.zalrenor.ui.adapter.ActivCenterFragmentAdapter;

import java.util.List;

/**
 * 活动列表
 */
public class ActiviteCenterFragment extends MCWorkerFragment implements AdapterView.OnItemClickListener {

    private List<String> list;
    private PullToRefreshListView pullToRefreshListView;
    private ActivCenterFragmentAdapter activCenterFragmentAdapter;
    private View view;

    /**
     * The given context inflates the layout, and the list and adapter are kept in fields. The type
     * argument is not used here.
     */
    public void initData(List<String> data, ActivCenterFragmentAdapter adapter, int type, Context context) {
        view = View.inflate(context, R.layout.activity_my_coupons, null);
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_my_coupons);
        // PULL_FROM_END means only pulling at the bottom of the list fires onRefresh.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
                // handled by the background worker after a short delay
                sendEmptyBackgroundMessageDelayed(1048832, 1000L);
            }


        });
        pullToRefreshListView.setOnItemClickListener(this);

        list = data;
        activCenterFragmentAdapter = adapter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The empty view is inflated without a parent and then added to the root view, so the
        // layout's root must be a ViewGroup for this cast to succeed.
        View emptyview = getActivity().getLayoutInflater().inflate(R.layout.activity_data_loadinglost, null);
        ((ViewGroup) view).addView(emptyview);
        pullToRefreshListView.setEmptyView(emptyview);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * This returns null until initData has been called.
     */
    public PullToRefreshListView getListView() {
        return pullToRefreshListView;
    }
}
