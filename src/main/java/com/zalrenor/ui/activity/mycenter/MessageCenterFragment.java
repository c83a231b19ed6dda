/*
 * Pull-up list page for message items. initData, which MessageActivity calls before the fragment
 * is shown, inflates the root view and list, wires the pull-from-end refresh and item clicks, and
 * keeps the shared list and adapter. onCreateView then only adds an empty-state view and returns
 * that prebuilt root.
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
import com.zalrenor.api.modle.MessageModle;
import com.zalrenor.base.MCWorkerFragment;
import com.zalrenor.pulltorefresh.PullToRefreshBase;
import com.zalrenor.pulltorefresh.PullToRefreshListView;
import com.zalrenor.ui.adapter.MessageCenterFragmentAdapter;
import com.bellerel.framework.utils.ToastUtil;

import java.util.List;

/**
 * @Path : com.zalrenor.ui.activity.mycenter.MessageCenterFragment
 */
public class MessageCenterFragment extends MCWorkerFragment implements AdapterView.OnItemClickListener {
    private List<MessageModle> list;
    private MessageCenterFragmentAdapter msgCenterFragmentAdapter;
    private View view;
    private PullToRefreshListView pullToRefreshListView;

    public void initData(List<MessageModle> list, MessageCenterFragmentAdapter listAdapter, int type, Context context) {
        view = View.inflate(context, R.layout.activity_my_coupons, null);
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_my_coupons);
        // PULL_FROM_END allows only pulling up from the bottom of the list.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);//设置上拉刷新
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                // After a pull, waits one second and then posts 1048832 to the background handler.
                sendEmptyBackgroundMessageDelayed(1048832,1000L);

            }
        });
        pullToRefreshListView.setOnItemClickListener(this);
        this.list = list;
        msgCenterFragmentAdapter = listAdapter;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root must be a ViewGroup for this cast; the empty view becomes its child
        // and shows when the adapter has no items.
        View emptyview = getActivity().getLayoutInflater().inflate(R.layout.activity_data_loadinglost, null);
        ((ViewGroup) view).addView(emptyview);
        pullToRefreshListView.setEmptyView(emptyview);
        // Returns the view built in initData, so initData must have run first or this returns
        // null.
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public PullToRefreshListView getListView() {
        return pullToRefreshListView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every item tap shows the same fixed toast, whatever the position.
        ToastUtil.showToast("click item");
    }
}
