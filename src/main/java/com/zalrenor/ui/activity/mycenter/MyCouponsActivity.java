/*
 * Lists the user's coupons page by page and, when opened while placing an order, lets the user
 * pick one. Loading runs as a background message that calls GetUserCouponsTask with the user id,
 * the page and the rental fee extra. It then posts UI messages that append a page to list, stop
 * the pull-to-refresh indicator or show a load-failure view. Pulling from the end of the list asks
 * for the next page. The where extra sets the mode: 1 returns a chosen enabled coupon to the
 * caller, and 2 only shows the list.
 */
package com.zalrenor.ui.activity.mycenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrenor.R;
import com.zalrenor.app.AppContext;
import com.zalrenor.base.BaseTitleActivity;
import com.zalrenor.model.Coupon;
import com.zalrenor.protocol.GetUserCouponsTask;
import com.zalrenor.pulltorefresh.PullToRefreshBase;
import com.zalrenor.pulltorefresh.PullToRefreshListView;
import com.zalrenor.ui.adapter.CouponsAdapter;
import com.bellerel.framework.base.RxAppException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * @title 我的优惠券
 */
public class MyCouponsActivity extends BaseTitleActivity {


    /**
     * 优惠券
     */
    private PullToRefreshListView lv_my_coupons;
    /**
     * Changed only in handleUiMessage, on the UI thread. The adapter was given this same list.
     */
    private List<Coupon> list = new ArrayList<>();
    private CouponsAdapter couponsAdapter;
    /**
     * The next page to request. It advances only when a page with coupons arrives, so failed or
     * empty loads ask for the same page again.
     */
    private int page = 1;
    private String userid;
    private String rentalfee = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_coupons);
        find();
        setTitleBar();

        // This may be null, and the request then sends 0 as the rental fee.
        rentalfee = getIntent().getStringExtra("rentalfee");

        //优惠券
        couponsAdapter = new CouponsAdapter(this, list);
        lv_my_coupons.setAdapter(couponsAdapter);

        // The first page loads as soon as the screen opens.
        sendEmptyBackgroundMessage(1048832);
    }

    private void setTitleBar() {
        setLeftImageViewClick(R.drawable.img_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = getIntent();
                int where = intent.getIntExtra("where", 0);
                // With where absent, or any value other than 1 or 2, the back arrow does nothing
                // here.
                switch (where) {
                    case 1://下单时
                        if (intent != null)
                            finish();
                        break;
                    case 2:
                        finish();
                        break;


                    default:
                        break;
                }
            }
        });

        setTitles("我的优惠券");
        ((TextView) getRightView()).setTextColor(0xFF2192DF);
        setRightTextViewClick("使用规则", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TermsOfServiceActivity.class);
                intent.putExtra("type", "coupon");
                startActivity(intent);
            }
        });
    }

    private void find() {
        lv_my_coupons = (PullToRefreshListView) findViewById(R.id.lv_my_coupons);
        // Pulling works only from the bottom, so a refresh loads more and never reloads the first
        // page.
        lv_my_coupons.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        lv_my_coupons.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The next page is requested after a one-second delay.
                sendEmptyBackgroundMessageDelayed(1048832, 1000L);
            }

        });
        lv_my_coupons.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent intent = getIntent();
                int where = intent.getIntExtra("where", 0);
                switch (where) {
                    case 1:
                        if (intent != null) {
                            // 列表有下拉头，位置需减一
                            Coupon value = list.get(arg2 - 1);
                            // Coupons whose enabled flag isn't 1 are ignored. A usable one is put
                            // into the launching intent and handed back with RESULT_OK.
                            if (value.getEnabled().equals("1")) {
                                intent.putExtra("coupon", value);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                        break;
                    case 2:
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
            case 1048832:
                try {
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    params.put("userid", AppContext.getInstance().getUserId_2());
                    params.put("page", page);
                    if (!TextUtils.isEmpty(rentalfee)) {
                        params.put("rentalfee", rentalfee);
                    } else {
                        params.put("rentalfee", "0");
                    }
                    // Without a login no request is sent and no UI message follows.
                    if (isLogin()) {
                        GetUserCouponsTask.CommonResponse response = new GetUserCouponsTask().request(params, this);
                        // Sent right after the request, whatever its result, to end the refresh
                        // indicator.
                        sendEmptyUiMessage(1048833);
                        if (response != null && response.isOk()) {
                            if (response.coupons != null) {
                                if (response.coupons.size() > 0) {
                                    page++;
                                    Message message = new Message();
                                    message.what = 1048832;
                                    message.obj = response.coupons;
                                    sendUiMessage(message);
                                } else {
                                    // An empty page leaves page unchanged and only shows a toast.
                                    showToast("没有更多了");
                                }
                            } else {
                                showToast(response.getMsg());
                            }
                        } else {
                            // A failed or null response shows the load-failure view.
                            sendEmptyUiMessage(1048834);
                        }
                    }
                } catch (RxAppException e) {
                    e.printStackTrace();
                    sendEmptyUiMessage(1048833);
                    // An exception both stops the refresh and shows the load-failure view.
                    sendEmptyUiMessage(1048834);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case 1048832:
                List<Coupon> coupons = (List<Coupon>) msg.obj;
                if (list != null) {
                    // Pages are appended, so the list grows with each pull.
                    list.addAll(coupons);
                    couponsAdapter.setData(list);
                }
                break;
            case 1048833:
                lv_my_coupons.onRefreshComplete();
                break;
            case 1048834:
                // Inflates the failure layout, attaches it next to the list in the list's parent,
                // and makes it the list's empty view.
                View emptyview = getActivity().getLayoutInflater().inflate(R.layout.activity_data_loadinglost, null);
                ((ViewGroup) lv_my_coupons.getParent()).addView(emptyview);
                lv_my_coupons.setEmptyView(emptyview);
                break;
            default:
                break;
        }
    }

}
