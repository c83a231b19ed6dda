/*
 * Shows a list of order entries that grows one page at a time when the user pulls up. initData
 * must run before onCreateView, because it inflates the root view and wires up the list that
 * onCreateView later gives an empty-state view. A pull from the end posts a delayed background
 * message. handleBackgroundMessage then fetches the current page for the stored type, converts
 * each result into an OrderCarBean and hands the batch to handleUiMessage. handleUiMessage appends
 * the batch to the list passed into initData and refreshes the adapter. When the order screen
 * returns OK, the list is cleared and reloaded from page 1.
 */
package com.zalrenor.ui.activity.mycenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.zalrenor.R;
import com.zalrenor.app.AppContext;
import com.zalrenor.base.MCWorkerFragment;
import com.zalrenor.model.Car;
import com.zalrenor.model.OpenCar;
import com.zalrenor.model.OrderCarBean;
import com.zalrenor.model.OrderInfo;
import com.zalrenor.protocol.GetPageOrderTask;
import com.zalrenor.pulltorefresh.PullToRefreshBase;
import com.zalrenor.pulltorefresh.PullToRefreshListView;
import com.zalrenor.ui.adapter.MyOrderRankItemAdapter;
import com.bellerel.framework.base.RxAppException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 分页加载订单列表，上拉加载更多
 * */
public class RankFragment extends MCWorkerFragment implements AdapterView.OnItemClickListener {

    private View view ;
    private PullToRefreshListView listView;
    private List<OrderCarBean> list;
    private MyOrderRankItemAdapter listAdapter;
    private int type ;
    /**
     * Page number for the next request. The first pull-up asks for page 2, and onActivityResult
     * resets it to 1. It only grows when a request returns at least one row, so an empty or failed
     * page is asked for again on the next pull.
     */
    private int page = 2 ;

    /**
     * Sets up the fragment and is required before the view is created, since onCreateView reads
     * view and listView and adds to the root view built here.
     */
    public void initData(List<OrderCarBean> list, MyOrderRankItemAdapter listAdapter,int type,Context context){
        view = View.inflate(context, R.layout.activity_my_coupons,null);
        listView = (PullToRefreshListView) view.findViewById(R.id.lv_my_coupons);
        // Only pulling from the end is enabled, so a pull always loads more rows and never
        // refreshes from the top.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Waits 1000 ms, then the load runs in handleBackgroundMessage under the same
                // message code.
                sendEmptyBackgroundMessageDelayed(1048832,1000);
            }
        });
        listView.setOnItemClickListener(this);
        this.list = list;
        this.listAdapter = listAdapter;
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The empty view is added to the root layout because an AdapterView's empty view only
        // appears once it is part of the view hierarchy.
        View emptyview = getActivity().getLayoutInflater().inflate(R.layout.activity_data_loadinglost, null);		//设置空数据白版界面
        ((ViewGroup)view).addView(emptyview);

        listView.setEmptyView(emptyview);					//见白版页面
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public PullToRefreshListView getListView(){
        return listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The click position is shifted down by one before the adapter is indexed, so position 1
        // reads adapter item 0.
        OrderCarBean orderCarBean= listAdapter.getOrderDetails(position-1);
        Intent intent = new Intent(getActivity(), OrderIngActivity.class);
        intent.putExtra("orderCarBean",orderCarBean);
        intent.putExtra("where",1);
        // Request code 100 is the one onActivityResult checks before it reloads the list.
        startActivityForResult(intent,100);
    }
    @Override
    public void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
            case 1048832:
                try {
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    params.put("userid", AppContext.getInstance().getUserId_2());
                    params.put("type", type);
                    params.put("page",page);

                    // The completion message is sent as soon as the request returns, so the pull
                    // indicator stops whether or not rows came back.
                    GetPageOrderTask.CommonResponse response = new GetPageOrderTask().request(params,getActivity());
                    sendEmptyUiMessage(1048833);
                    if(response!=null&&response.isOk()){
                        if(response.orderCarBeans!=null){
                            if(response.orderCarBeans.size()>0){
                                page++;
                                ArrayList<OrderCarBean> orderCarBeans = new ArrayList<OrderCarBean>();
                                for (OpenCar myCar:response.orderCarBeans){
                                    OrderCarBean myOrderBean = new OrderCarBean();
                                    // Each entry keeps only the first order info and the first car
                                    // info of its OpenCar.
                                    myOrderBean.setOrderinfo((OrderInfo) myCar.getOrderinfo().get(0));
                                    myOrderBean.setCarinfo((Car) myCar.getCarinfo().get(0));
                                    orderCarBeans.add(myOrderBean);
                                }
                                // The result reuses the request's message code, but on the UI
                                // side, where handleUiMessage appends it.
                                Message message = new Message();
                                message.what = 1048832;
                                message.obj = orderCarBeans;
                                sendUiMessage(message);
                            }else {
                                Toast.makeText(getContext(), "没有更多了", Toast.LENGTH_SHORT).show();
                            }

                        }else {
                            Toast.makeText(getContext(), response.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(getContext(), "没有更多了", Toast.LENGTH_SHORT).show();
                    }
                } catch (RxAppException e) {
                    e.printStackTrace();
                    // The pull indicator is also stopped on failure, so the list does not stay
                    // stuck in its loading state.
                    sendEmptyUiMessage(1048833);
                }
                break;
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case 1048833:
                listView.onRefreshComplete();
                break;
            case 1048832:
                ArrayList<OrderCarBean> orderCarBeans = (ArrayList) msg.obj;
                // Appends to the list shared with the caller, not to a copy, so earlier pages stay
                // in place.
                list.addAll(orderCarBeans);
                listAdapter.setItemDataSet(list);
                break;
        }

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK) {
            if(requestCode==100){
                // Clears the list and restarts at page 1 with no delay. The first batch then fills
                // the list again and moves page on to 2.
                list.clear();
                page = 1;
                sendEmptyBackgroundMessage(1048832);
            }
        }
    }

}
