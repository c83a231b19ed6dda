/*
 * Shows the violation details of one rental order. onCreate reads the order id from the intent and
 * queues a background request. handleBackgroundMessage calls GetOrderIllegalTask and posts the
 * returned OpenCar list back under the same message code. handleUiMessage then fills the order and
 * car header through setData and binds the first entry's violation records to the list through
 * TimelineAdapter.
 */
package com.zalrenor.ui.activity.mycenter;

import android.os.Bundle;
import android.os.Message;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrenor.R;
import com.zalrenor.base.BaseTitleActivity;
import com.zalrenor.model.Car;
import com.zalrenor.model.OpenCar;
import com.zalrenor.model.OrderInfo;
import com.zalrenor.protocol.GetOrderIllegalTask;
import com.zalrenor.ui.adapter.TimelineAdapter;
import com.zalrenor.utils.ImageDownLoaderUtil;
import com.bellerel.framework.base.RxAppException;

import java.util.ArrayList;
import java.util.Hashtable;

public class PeccancyDetailsActivity extends BaseTitleActivity {

    private ListView listView;
    private TextView tv_car_name, txt_car_num, tv_order_no, tv_details, tv_time;
    private ImageView iv_car_mark;
    private ImageView iv_car;
    private TimelineAdapter timelineAdapter;
    private ArrayList<OpenCar> list;
    /**
     * Read once in onCreate from the "orderid" extra and sent as the only request parameter; it is
     * null when the extra is absent.
     */
    private String orderid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peccancy_list);
        // Views are bound before the request is queued, because handleUiMessage writes into them
        // when the reply arrives.
        find();
        setTitleBar();
        // Stored before the message is queued because handleBackgroundMessage reads this field to
        // build its parameters.
        orderid = getIntent().getStringExtra("orderid");
        // The same code 1048832 is reused for the reply in handleBackgroundMessage and
        // handleUiMessage, so all three places must stay in step.
        sendEmptyBackgroundMessage(1048832);
    }

    private void setTitleBar() {
        setLeftImageViewClick(R.drawable.img_back, null);
        setTitles("违章详情");
    }

    private void find() {
        listView = (ListView) findViewById(R.id.lv_my_peccancy);
        // 订单号
        tv_order_no = (TextView) findViewById(R.id.tv_order_no);
        // 车名
        tv_car_name = (TextView) findViewById(R.id.tv_car_name);
        // 车牌号
        txt_car_num = (TextView) findViewById(R.id.txt_car_num);
        // 车配置详情
        tv_details = (TextView) findViewById(R.id.tv_details);
        // 取还车时间
        tv_time = (TextView) findViewById(R.id.tv_time);
        // 车图片
        iv_car = (ImageView) findViewById(R.id.iv_car);
        // 车logo
        iv_car_mark = (ImageView) findViewById(R.id.iv_car_mark);

    }

    /**
     * 显示订单和车辆信息
     *
     * @param openCar
     */

    private void setData(OpenCar openCar) {
        // Every list read here uses index 0, so the order list and the car list must each hold at
        // least one element. A null openCar leaves every view unchanged.
        if (openCar != null) {
            // 订单
            tv_order_no.setText(openCar.getOrderinfo().get(0).getOrderid());
            // 车牌号
            txt_car_num.setText(openCar.getCarinfo().get(0).getLicensenumber());
            final String time1 = openCar.getOrderinfo().get(0).getDelivertime();
            final String time2 = openCar.getOrderinfo().get(0).getGetcartime();
            // Delivery and pick-up times are joined with a hyphen, e.g. "A" and "B" show as "A-B".
            tv_time.setText(time1 + "-" + time2);
            ImageDownLoaderUtil.cardisplayBitmap(
                    openCar.getCarinfo().get(0).getCar_brand_logo(), iv_car_mark);
            ImageDownLoaderUtil.cardisplayBitmap(openCar.getCarinfo().get(0)
                    .getCar_icon(), iv_car);
            // 车品牌
            tv_car_name.setText(openCar.getCarinfo().get(0).getBrand()
                    + openCar.getCarinfo().get(0).getModel());
            // Four car attributes are joined by single spaces in this fixed order. Because this is
            // string concatenation, a null field appears as the text "null".
            tv_details.setText(openCar.getCarinfo().get(0).getAt() + " "
                    + openCar.getCarinfo().get(0).getML() + " "
                    + openCar.getCarinfo().get(0).getCar_structure() + " "
                    + openCar.getCarinfo().get(0).getSeats());

        }

    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
            case 1048832:
                try {
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    params.put("orderid", orderid);
                    GetOrderIllegalTask task = new GetOrderIllegalTask();
                    GetOrderIllegalTask.CommonResponse response = task.request(params, this);
                    // A null or failed response shows nothing. Only a successful response that
                    // lacks openCars shows the server message.
                    if (response != null && response.isOk()) {
                        if (response.openCars != null) {
                            Message message = new Message();
                            message.what = 1048832;
                            message.obj = response.openCars;
                            sendUiMessage(message);
                        } else {
                            showToast(response.getMsg());

                        }

                    }
                } catch (RxAppException e) {
                    // Request errors are only logged, so the screen stays empty.
                    e.printStackTrace();
                }
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case 1048832:
                // Only the first OpenCar is used, for both the header and the timeline. An empty
                // list shows nothing.
                list = (ArrayList<OpenCar>) msg.obj;
                if (list.isEmpty()) {
                    break;
                }
                setData(list.get(0));
                // A new adapter is built on each reply and replaces any earlier one on the list.
                timelineAdapter = new TimelineAdapter(this, list.get(0)
                        .getIllegalinfo());
                listView.setAdapter(timelineAdapter);
                break;
        }
    }

}
