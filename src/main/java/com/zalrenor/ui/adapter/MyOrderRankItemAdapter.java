/*
 * Binds a list of order records to the rows of an order list. Each row shows the order number, a
 * status label and up to four action buttons whose texts, visibility and colours are chosen from
 * the numeric order status. setCarData then fills or clears the car section. setItemDataSet swaps
 * the list and refreshes, while setType only changes a field that later binds read. Clicks on all
 * four buttons go to the one onReturnCarClick callback with the tapped view and that row's order
 * bean, so the receiver tells the buttons apart by the view.
 */
package com.zalrenor.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrenor.R;
import com.zalrenor.app.AppContext;
import com.zalrenor.model.Car;
import com.zalrenor.model.OrderCarBean;
import com.zalrenor.utils.AppUtils;
import com.zalrenor.utils.ImageDownLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class MyOrderRankItemAdapter extends BaseAdapter {
    /**
     * Starts empty so getCount returns 0 before any data arrives; setItemDataSet replaces it by
     * reference.
     */
    private List<OrderCarBean> list = new ArrayList<OrderCarBean>();
    private Context mContext;
    /**
     * Receives every button click of every row; the listeners call it without a null check, so it
     * must be non-null.
     */
    private MyOrderOnClickListinner myOrderOnClickListinner;
    int inum = 0;


    /**
     * Only read for unpaid orders: 2 paints their header blue, and any other value, including the
     * default 1, paints it green.
     */
    private int type = 1;
    public MyOrderRankItemAdapter(MyOrderOnClickListinner myOrderOnClickListinner, Context context) {
        mContext = context;
        this.myOrderOnClickListinner = myOrderOnClickListinner;
    }

    /**
     * A null argument is ignored, keeping the old list without a refresh. The caller's own list
     * object is kept, so later edits to it appear only after another notifyDataSetChanged.
     */
    public void setItemDataSet(List<OrderCarBean> orderMages) {
        if (null != orderMages) {
            this.list = orderMages;
            notifyDataSetChanged();
        }
    }


/**
 * Does not notify, so rows already on screen keep their header colour until they are bound again.
 */
public void setType(int type){
    this.type = type;
}
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Typed variant of getItem; an out-of-range position throws from the list.
     */
    public OrderCarBean getOrderDetails(int position) {
        return list.get(position);
    }

    /**
     * Binds one order: reuses the recycled row when one is given, applies the status layout, wires
     * the buttons to the current bean and fills the car section.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Views are looked up only for a fresh inflation and cached in a holder in the tag.
        // Recycled rows reuse that holder, so each case below has to set every state it relies on.
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order, null);
            orderHolder holder = new orderHolder();
            holder.tv_order_no = (TextView) convertView.findViewById(R.id.tv_order_no);
            holder.rl_top = (RelativeLayout) convertView.findViewById(R.id.rl_top);
            holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            holder.tv_car_name = (TextView) convertView.findViewById(R.id.tv_car_name);
            holder.iv_car_mark = (ImageView) convertView.findViewById(R.id.iv_car_mark);
            holder.iv_car = (ImageView) convertView.findViewById(R.id.iv_car);
            holder.tv_car_details = (TextView) convertView.findViewById(R.id.tv_details);
            holder.tv_location_details = (TextView) convertView.findViewById(R.id.tv_location_details);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_price_time = (TextView) convertView.findViewById(R.id.tv_price_time);
            holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
            holder.btn_car_num = (TextView) convertView.findViewById(R.id.btn_car_num);
            holder.tv_relet = (TextView) convertView.findViewById(R.id.tv_relet);
            holder.tv_return = (TextView) convertView.findViewById(R.id.tv_return);
            holder.tv_open_door = (TextView) convertView.findViewById(R.id.tv_open_door);
            holder.tv_xunche = (TextView) convertView.findViewById(R.id.tv_xunche);

            convertView.setTag(holder);
        }
        orderHolder holder = (orderHolder) convertView.getTag();
        final OrderCarBean orderCarBean = list.get(position);
        orderCarBean.getCarinfo();

        // Appending an empty string turns the id into a String, so a numeric id cannot reach the
        // setText overload that expects a resource id.
        holder.tv_order_no.setText(orderCarBean.getOrderinfo().getOrderid() +"");
        holder.tv_relet.setVisibility(View.VISIBLE);
        // A null or non-numeric status makes parseInt throw. A value with no case falls to default
        // and leaves the texts, colours and visibility of whatever order the recycled row last
        // showed.
        switch (Integer.parseInt(orderCarBean.getOrderinfo().getOrderstatus())) {
            // Unpaid: the cancel and modify buttons are shown, and the navigation and door buttons
            // are hidden.
            case 0://未付款
                holder.tv_state.setText("待付款");
                holder.tv_relet.setText("取消订单");
                holder.tv_return.setText("修改订单");
                holder.tv_return.setVisibility(View.VISIBLE);
                holder.tv_xunche.setVisibility(View.GONE);
                holder.tv_open_door.setVisibility(View.GONE);

                if (type == 2)
                    holder.rl_top.setBackgroundColor(Color.parseColor("#2192df"));
                else
                    holder.rl_top.setBackgroundColor(Color.parseColor("#b2d692"));
                break;
            // Expired, cancelled and returned orders (cases 1, 3 and 6) share one layout: only the
            // reorder button stays, on a grey header.
            case 1://已失效
                holder.tv_state.setText("已失效");
                holder.tv_relet.setText("再次下单");
                holder.tv_xunche.setVisibility(View.GONE);
                holder.tv_return.setVisibility(View.GONE);
                holder.tv_open_door.setVisibility(View.GONE);
                holder.rl_top.setBackgroundColor(Color.parseColor("#dbdbdb"));
                break;
            // Payment failed: like the expired layout, plus a visible retry-payment button.
            case 2://支付失败
                holder.tv_state.setText("支付失败");
                holder.tv_return.setText("重新支付");
                holder.tv_return.setVisibility(View.VISIBLE);
                holder.tv_relet.setText("再次下单");
                holder.tv_xunche.setVisibility(View.GONE);
                holder.tv_open_door.setVisibility(View.GONE);
                holder.rl_top.setBackgroundColor(Color.parseColor("#dbdbdb"));
                break;
            case 3://已取消
                holder.tv_state.setText("已取消");
                holder.tv_relet.setText("再次下单");
                holder.tv_open_door.setVisibility(View.GONE);
                holder.tv_return.setVisibility(View.GONE);
                holder.tv_xunche.setVisibility(View.GONE);
                holder.rl_top.setBackgroundColor(Color.parseColor("#dbdbdb"));
                break;
            // Awaiting pickup: all four buttons are visible, with navigation, find-car, pickup and
            // cancel actions on a blue header.
            case 4://待取车
                holder.tv_state.setText("待取车");
                holder.tv_xunche.setText("导航");
                holder.tv_xunche.setVisibility(View.VISIBLE);

                holder.tv_return.setText("寻车");
                holder.tv_return.setVisibility(View.VISIBLE);
                // A deliver-car value of "1" gives the confirm-pickup label, and any other value
                // gives the plain pickup label; equals is called on the value, so null throws.
                if (orderCarBean.getOrderinfo().getDelivercar().equals("1")) {
                    holder.tv_relet.setText("确认取车");
                }else {
                    holder.tv_relet.setText("取车");
                }

                holder.tv_open_door.setText("取消订单");
                holder.tv_open_door.setVisibility(View.VISIBLE);
                //圖片按鈕
                holder.tv_open_door.setBackgroundResource(R.drawable.look_car);
                holder.tv_open_door.setTextColor(Color.parseColor("#2192df"));
                holder.tv_relet.setTextColor(Color.parseColor("#2192df"));

                holder.rl_top.setBackgroundColor(Color.parseColor("#2192df"));
                break;
            // Pickup failed: the same buttons and labels as awaiting pickup, but with a grey
            // header and grey cancel text.
            case 7://取车失败
                holder.tv_state.setText("取车失败");
                holder.tv_xunche.setText("导航");
                holder.tv_xunche.setVisibility(View.VISIBLE);
                holder.tv_return.setText("寻车");
                holder.tv_return.setVisibility(View.VISIBLE);
                if (orderCarBean.getOrderinfo().getDelivercar().equals("1")) {
                    holder.tv_relet.setText("确认取车");
                }else {
                    holder.tv_relet.setText("取车");
                }
                holder.tv_open_door.setText("取消订单");
                holder.tv_open_door.setVisibility(View.VISIBLE);
                holder.tv_open_door.setTextColor(Color.GRAY);
                holder.rl_top.setBackgroundColor(Color.parseColor("#dbdbdb"));
                break;
            // In use: the return and extend buttons switch to the outlined drawable, the find-car
            // button shows, and the door button appears only when the door status is known.
            case 5://用车中
                holder.tv_state.setText("进行中");

                holder.tv_return.setBackgroundResource(R.drawable.look_car);
                holder.tv_return.setText("申请还车");
                holder.tv_return.setTextColor(Color.parseColor("#2192df"));
                holder.tv_return.setVisibility(View.VISIBLE);

                holder.tv_relet.setBackgroundResource(R.drawable.look_car);
                holder.tv_relet.setText("延长租期");

                if (orderCarBean.getCarDoorStatus() != null) {
                    holder.tv_open_door.setVisibility(View.VISIBLE);

                    // Door status "1" offers locking; any other non-null value offers opening.
                    if (orderCarBean.getCarDoorStatus().equals("1")) {
                        holder.tv_open_door.setText("锁车");
                    } else {
                        holder.tv_open_door.setText("开门");
                    }
                } else {
                    holder.tv_open_door.setVisibility(View.GONE);
                }
                holder.rl_top.setBackgroundColor(Color.parseColor("#2192df"));
                holder.tv_xunche.setText("寻车");
                holder.tv_xunche.setVisibility(View.VISIBLE);
                break;
            case 6://已还车
                holder.tv_state.setText("已还车");
                holder.tv_relet.setText("再次下单");

                holder.tv_open_door.setVisibility(View.GONE);
                holder.tv_return.setVisibility(View.GONE);
                holder.tv_xunche.setVisibility(View.GONE);
                holder.rl_top.setBackgroundColor(Color.parseColor("#dbdbdb"));
                break;
            // Return under review: every action is hidden and only the status label remains.
            case 8://还车审核中
                holder.tv_state.setText("还车审核中");
                holder.tv_relet.setText("再次下单");
                holder.tv_xunche.setVisibility(View.GONE);
                holder.tv_open_door.setVisibility(View.GONE);
                // INVISIBLE, not GONE, keeps the button's space in the layout. It is made visible
                // again before the switch for every other status.
                holder.tv_relet.setVisibility(View.INVISIBLE);

                holder.tv_return.setVisibility(View.GONE);
                holder.rl_top.setBackgroundColor(Color.parseColor("#dbdbdb"));
                break;
            default:
                break;
        }


        // Fresh listeners are set on every bind, replacing those left on a recycled row, so each
        // click carries the bean of the order now shown.
        holder.tv_relet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myOrderOnClickListinner.onReturnCarClick(v,orderCarBean);
            }
        });
        holder.tv_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myOrderOnClickListinner.onReturnCarClick(v,orderCarBean);
            }
        });
        holder.tv_open_door.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myOrderOnClickListinner.onReturnCarClick(v,orderCarBean);
            }
        });
        holder.tv_xunche.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myOrderOnClickListinner.onReturnCarClick(v,orderCarBean);
            }
        });
        // Runs after the status switch and touches only the car fields, not the buttons or the
        // header.
        setCarData(holder, orderCarBean);

        return convertView;
    }

    /**
     * Fills car fields when car info exists; without it the car fields of the row are cleared.
     */
    private void setCarData(orderHolder holder, OrderCarBean orderCarBean) {
        // The car section needs both the car record and, for the distance, the current device
        // location.
        Car car = orderCarBean.getCarinfo();
        if (null != car) {

            //根据两个地点的经纬度计算距离  距离的返回值是米(m)
            double distance = (int) AppUtils.getDistance(AppContext.bdLocation.getLatitude(),
                    AppContext.bdLocation.getLongitude(),Double.valueOf(car.getLat()),
                    Double.valueOf(car.getLon()));

            //公里
            double distance_Miters = Math.round(distance/100)/10.0;
            // The distance is first truncated to whole metres, then rounded to tenths of a
            // kilometre: 1234 m gives round(12.34) = 12, shown as 1.2, and 1250 m gives
            // round(12.5) = 13, shown as 1.3. A null stored location, or a car latitude or
            // longitude that does not parse, throws before this point.
            holder.tv_distance.setText(distance_Miters + "公里");

            holder.btn_car_num.setText(car.getLicensenumber());

            ImageDownLoaderUtil.cardisplayBitmap(car.getCar_brand_logo(),holder.iv_car_mark);

            ImageDownLoaderUtil.cardisplayBitmap(car.getCar_icon(),holder.iv_car);

            // The order's rentid field is what appears as the price amount.
            holder.tv_price.setText(orderCarBean.getOrderinfo().getRentid());
            // An empty or null rent type falls back to the per-day unit. A number outside 1 to 5
            // sets no unit, so a recycled row keeps its previous one, and a non-numeric type makes
            // parseInt throw.
            if (!TextUtils.isEmpty(orderCarBean.getOrderinfo().getRentid_type())) {
                switch (Integer.parseInt(orderCarBean.getOrderinfo().getRentid_type())) {
                    case 1:
                        holder.tv_price_time.setText("元/时");
                        break;
                    case 2:
                        holder.tv_price_time.setText("元/天");
                        break;
                    case 3:
                        holder.tv_price_time.setText("元/周");
                        break;
                    case 4:
                        holder.tv_price_time.setText("元/月");
                        break;
                    case 5:
                        holder.tv_price_time.setText("元/年");
                        break;
                }
            }else{
                holder.tv_price_time.setText("元/天");
            }


            // Brand and model are joined with no space; string concatenation turns any null part
            // into the text "null".
            holder.tv_car_name.setText(car.getBrand() + car.getModel());
            holder.tv_car_details.setText(car.getAt() + " " + car.getML() + " " + car.getCar_structure()
                    + " " + car.getSeats());
            holder.tv_location_details.setText(car.getAddress());
        } else {
            // Clearing every car field keeps a recycled row from showing the previous order's car.
            holder.tv_distance.setText("");
            holder.btn_car_num.setText("");
            holder.iv_car_mark.setImageDrawable(null);
            holder.iv_car.setImageDrawable(null);
            holder.tv_price.setText("");
            holder.tv_price_time.setText("");
            holder.tv_car_name.setText("");
            holder.tv_car_details.setText("");
            holder.tv_location_details.setText("");
        }
    }


    /**
     * Caches the looked-up row views; one instance lives in each row's tag for that row's
     * lifetime.
     */
    static class orderHolder {
        //car
        private ImageView iv_car;
        private ImageView iv_car_mark;
        private TextView tv_car_name;
        private TextView tv_car_details;
        private TextView tv_relet;
        private TextView tv_return;
        private TextView tv_location_details;
        private TextView tv_distance;
        private TextView btn_car_num;
        private TextView tv_order_no, tv_state;
        private RelativeLayout rl_top;
        private TextView tv_open_door, tv_xunche;
        private TextView tv_price;
        private TextView tv_price_time;

    }

    /**
     * One method serves all four buttons; v is the tapped button, which is how the handler knows
     * which action was chosen.
     */
    public interface MyOrderOnClickListinner {
        void onReturnCarClick(View v,OrderCarBean orderCarBean);
    }
}
