/*
 * Two-tab message screen: a ViewPager holds a message-center fragment and an activity-center
 * fragment, and a pair of radio buttons plus an animated underline stay in step with the selected
 * page. onCreate finds the views, wires the page and radio listeners, then builds the fragments
 * and adapters. The message list is filled by a MessageModle request whose callback appends to the
 * list shared with the adapter. The class also handles order action clicks, turning an order's
 * status and the tapped button into a background message code or a screen to open.
 */
package com.zalrenor.ui.activity.mycenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.google.gson.Gson;
import com.zalrenor.R;
import com.zalrenor.api.ApiHelper;
import com.zalrenor.api.BaseRestApi;
import com.zalrenor.api.modle.MessageModle;
import com.zalrenor.base.BaseTitleActivity;
import com.zalrenor.model.Address;
import com.zalrenor.model.CarDoorStatus;
import com.zalrenor.model.MyAllOrders;
import com.zalrenor.model.OrderCarBean;
import com.zalrenor.ui.activity.OrderDetailsActivity;
import com.zalrenor.ui.adapter.ActivCenterFragmentAdapter;
import com.zalrenor.ui.adapter.MessageCenterFragmentAdapter;
import com.zalrenor.ui.adapter.MyOrderRankItemAdapter;
import com.zalrenor.ui.dialog.ShowDialog;
import com.bellerel.framework.utils.HoudeRentCarUtils;

import foundation.callback.ICallback1;
import foundation.util.JSONUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息界面
 */
public class MessageActivity extends BaseTitleActivity implements CompoundButton.OnCheckedChangeListener, MyOrderRankItemAdapter.MyOrderOnClickListinner {
    private ActivCenterFragmentAdapter activCenterFragmentAdapter;
    private MessageCenterFragmentAdapter msgCenterFragmentAdapter;
    private ActiviteCenterFragment activiteCenterFragment;
    private MessageCenterFragment messageCenterFragment;
    private CarDoorStatus carDoorStatus;
    private List<OrderCarBean> underwayorders;
    private List<MessageModle> messageList = new ArrayList<>();
    private MessageModle messageModle;
    private MyAllOrders myAllOrders;
    private List<String> activeList;
    private String cancelcause = "";
    private String doorStatusNow;
    private List<OrderCarBean> CLSDorders;

    /**
     * Width of the underline, half the screen width; it is also the distance the line moves per
     * page.
     */
    private int lineWidth;
    /**
     * Index of the page last selected, used as the starting point of the next underline animation.
     */
    private int prePos;
    private LinearLayout llDividerContainer;
    private View line;
    private ViewPager viewPager;
    private RadioButton rbRankOnGoing;
    private RadioButton rbRankSettled;
    /**
     * The array index is the page index, so 0 is the message tab and 1 the activity tab, matching
     * the radio-button mapping in onCheckedChanged and onPageSelected.
     */
    private Fragment[] pages;
    private ShowDialog exit;
    /**
     * Starts at 0 for the first getMessageCenter request and is then overwritten from the returned
     * message's DateCreated.
     */
    private long page = 0;
    private boolean isrefurbish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_activity);
        setSwipeBackEnable(false);

        find();
        setTitleBar();

        setEvents();
        initDatas();
        sendEmptyBackgroundMessage(1048832);

        exit = new ShowDialog(this);
    }


    private void setTitleBar() {
        setLeftImageViewClick(R.drawable.img_back, null);
        setTitles("我的消息");
    }

    private void initDatas() {
        setTitleIndicateLine();
        prepareFragments();

        // Built after prepareFragments because both fragments must already exist; their order here
        // fixes which tab is which page.
        pages = new Fragment[]{messageCenterFragment, activiteCenterFragment};
        // The pager adapter hands out the same two fragment instances created in prepareFragments
        // rather than creating new ones.
        FragmentPagerAdapter pageAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }
        };
        viewPager.setAdapter(pageAdapter);

        msgCenterFragmentAdapter.setItemDataSet(messageList);
        activCenterFragmentAdapter.setItemDataSet(activeList);
    }

    /**
     * 实例
     */
    private void find() {
        llDividerContainer = findViewById(R.id.llNoteTopDividerContainer);
        viewPager = findViewById(R.id.viewPager_message);
        rbRankOnGoing = findViewById(R.id.rb_messageCenter_message);
        rbRankSettled = findViewById(R.id.rb_activeCenter_message);
    }

    private void setTitleIndicateLine() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        // Example: a 1080 px wide screen gives a 540 px underline, one tab wide; its height is 2
        // dp converted to pixels.
        lineWidth = screenWidth / 2;
        line = new View(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(lineWidth, HoudeRentCarUtils.dip2px(this, 2.0F));
        line.setLayoutParams(params);
        line.setBackgroundColor(getResources().getColor(R.color.blue_screen));
        llDividerContainer.addView(line);
    }

    private void setEvents() {
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Moves the underline from the previous tab to the new one; with 540 px tabs,
                // going from page 0 to 1 shifts the x offset from 0 to 540. The view's layout
                // position does not change, so setFillAfter keeps the line drawn at the end
                // offset.
                Animation animation = new TranslateAnimation(prePos * lineWidth, lineWidth * position, 0f, 0f);
                animation.setFillAfter(true);
                animation.setDuration(200);
                line.startAnimation(animation);
                prePos = position;
                // Checking one radio and unchecking the other fires onCheckedChanged; the
                // unchecked one is ignored, and the checked one asks for the page already shown.
                rbRankOnGoing.setChecked(position == 0);
                rbRankSettled.setChecked(position == 1);
            }
        });
        rbRankOnGoing.setOnCheckedChangeListener(this);
        rbRankSettled.setOnCheckedChangeListener(this);
    }



    private void prepareFragments() {

        // The callback reads "Messages" from the response, parses it as a single MessageModle,
        // appends it to messageList and refreshes the adapter. msgCenterFragmentAdapter is
        // assigned only further down in this method, so the callback must not run before that
        // assignment.
        MessageModle messageModle = new MessageModle(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi baseRestApi) {
                if (ApiHelper.filterError(baseRestApi)) {

                    Gson gson = new Gson();
                    String data = JSONUtils.getString(baseRestApi.responseData, "Messages", null);
                    MessageModle messages = gson.fromJson(data, MessageModle.class);
                    // The callback adds to messageList, the list shared with the adapter, and
                    // tells the adapter the data changed.
                    messageList.add(messages);
                    msgCenterFragmentAdapter.notifyDataSetChanged();

                    // DateCreated must be a numeric string; any other value throws
                    // NumberFormatException here.
                    page = Long.parseLong(messages.DateCreated);
                }
            }
        });
        messageModle.getMessageCenter(page);


        activeList = new ArrayList<>();
        // Ten empty strings give the activity tab's adapter ten rows.
        for (int i = 0; i < 10; i++) {
            activeList.add("");
        }

        // Each adapter wraps the same list its fragment receives, so appending to messageList and
        // calling notifyDataSetChanged updates the message tab.
        msgCenterFragmentAdapter = new MessageCenterFragmentAdapter(messageList, this);
        activCenterFragmentAdapter = new ActivCenterFragmentAdapter(activeList, this);
        messageCenterFragment = new MessageCenterFragment();
        // initData inflates the fragment's view, and getListView returns a usable list only after
        // that, so the setAdapter calls below depend on this order.
        messageCenterFragment.initData(messageList, msgCenterFragmentAdapter, 0, getActivity());

        activiteCenterFragment = new ActiviteCenterFragment();
        activiteCenterFragment.initData(activeList, activCenterFragmentAdapter, 0, getActivity());

        messageCenterFragment.getListView().setAdapter(msgCenterFragmentAdapter);
        activiteCenterFragment.getListView().setAdapter(activCenterFragmentAdapter);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Only the button that became checked moves the pager: the message-center button
            // selects page 0, and any other button selects page 1.
            viewPager.setCurrentItem(buttonView == rbRankOnGoing ? 0 : 1);
        }
    }

    @Override
    public void onReturnCarClick(View v, OrderCarBean orderCarBean) {
        // Dispatches on the tapped view's id and the order's status. The status is parsed from a
        // string with Integer.parseInt, so a non-numeric status throws, and statuses with no case
        // do nothing.
        switch (v.getId()) {
            case R.id.tv_relet://续租
                switch (Integer.parseInt(orderCarBean.getOrderinfo().getOrderstatus())) {
                    // Statuses 1 to 3 and 6 send the whole order as 1048841; status 4 sends the
                    // car id as 1048837 unless delivercar is "1"; 7 opens OrderIngActivity; 5
                    // opens ReletActivity. Every screen opened for a result in this method uses
                    // request code 100.
                    case 1:
                    case 2:
                    case 3:
                        Message msg1 = new Message();
                        msg1.obj = orderCarBean;
                        msg1.what = 1048841;
                        sendBackgroundMessage(msg1);
                        break;
                    case 4:
                        if (!orderCarBean.getOrderinfo().getDelivercar().equals("1")) {
                            Message msg2 = new Message();
                            msg2.obj = orderCarBean.getCarinfo().getCar_id();
                            msg2.what = 1048837;
                            sendBackgroundMessage(msg2);
                        }
                        break;
                    case 7:
                        Intent intent = new Intent(getActivity(), OrderIngActivity.class);
                        intent.putExtra("orderCarBean", orderCarBean);
                        intent.putExtra("where", 1);
                        startActivity(intent);
                        break;
                    case 6:
                        Message msg = new Message();
                        msg.obj = orderCarBean;
                        msg.what = 1048841;
                        sendBackgroundMessage(msg);
                        break;
                    case 5:
                        Intent intent2 = new Intent(getActivity(), ReletActivity.class);//续租
                        intent2.putExtra("orderid", orderCarBean.getOrderinfo().getOrderid());
                        startActivityForResult(intent2, 100);
                        break;
                    default:
                        break;
                }
                break;
            case R.id.tv_return:
                switch (Integer.parseInt(orderCarBean.getOrderinfo().getOrderstatus())) {
                    // Statuses 1 to 4 send the car id as 1048836, the same code and payload the
                    // tv_xunche button sends.
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        Message msg = new Message();
                        msg.obj = orderCarBean.getCarinfo().getCar_id();
                        msg.what = 1048836;
                        sendBackgroundMessage(msg);
                        break;
                    case 5:
                        // When getcar equals "1", the whole order goes to the background as
                        // 1048834. Otherwise PhotographVerificationActivity opens with an Address
                        // built from the car's parking name, address and coordinates, marked
                        // unselected.
                        if (orderCarBean.getOrderinfo().getGetcar().equals("1")) {
                            Message msg2 = new Message();
                            msg2.obj = orderCarBean;
                            msg2.what = 1048834;
                            sendBackgroundMessage(msg2);
                        } else {//否则去拍照
                            Intent intent = new Intent(getActivity(), PhotographVerificationActivity.class);
                            intent.putExtra("type", 1);
                            Address address = new Address();
                            address.setAddressname(orderCarBean.getCarinfo().getParkname());
                            address.setAddress(orderCarBean.getCarinfo().getParkaddress());
                            address.setSelect(false);
                            address.setLat(orderCarBean.getCarinfo().getParklat());
                            address.setLon(orderCarBean.getCarinfo().getParklon());

                            intent.putExtra("address", address);
                            intent.putExtra("orderCarBean", orderCarBean);
                            startActivityForResult(intent, 100);
                        }
                        break;
                    // Status 0 opens OrderDetailsActivity with type 2; statuses above 5 do nothing
                    // for this button.
                    case 0:
                        Intent intent2 = new Intent(getActivity(), OrderDetailsActivity.class);
                        intent2.putExtra("type", 2);
                        intent2.putExtra("orderCarBean", orderCarBean);
                        startActivityForResult(intent2, 100);
                        break;
                }

                break;
            case R.id.tv_open_door:
                // Only statuses 4 and 5 act, sending the whole order under different codes,
                // 1048840 and 1048839.
                switch (Integer.parseInt(orderCarBean.getOrderinfo().getOrderstatus())) {
                    case 4:
                        Message msg1 = new Message();
                        msg1.obj = orderCarBean;
                        msg1.what = 1048840;
                        sendBackgroundMessage(msg1);
                        break;
                    case 5:
                        Message msg2 = new Message();
                        msg2.obj = orderCarBean;
                        msg2.what = 1048839;
                        sendBackgroundMessage(msg2);
                        break;
                    default:
                        break;
                }
                break;
            case R.id.tv_xunche:
                //寻车
                Message msg = new Message();
                // Sent for every order status, unlike tv_return, which sends this code only for
                // statuses 1 to 4.
                msg.obj = orderCarBean.getCarinfo().getCar_id();
                msg.what = 1048836;
                sendBackgroundMessage(msg);
                break;
        }
    }


}
