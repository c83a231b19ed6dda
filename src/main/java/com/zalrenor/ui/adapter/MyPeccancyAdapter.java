/*
 * Shows one row per order that has traffic violations: a handled or unhandled state label, the
 * order number, the violation count, the fine and the points, plus the car's logo, picture, name,
 * plate and description. Each OpenCar holds lists of order info and car info, and only their first
 * elements are shown. Rows are recycled through a holder that also keeps the state label's
 * original colours, so a row can switch between red and normal text.
 */
package com.zalrenor.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrenor.R;
import com.zalrenor.model.Illegal;
import com.zalrenor.model.OpenCar;
import com.zalrenor.utils.ImageDownLoaderUtil;

import java.util.List;

public class MyPeccancyAdapter extends BaseAdapter {
    /**
     * Set from the constructor without a check; getCount reads its size, so a null list throws as
     * soon as the list view asks for the count.
     */
    private List<OpenCar> list;
    private Context context;

    public MyPeccancyAdapter(Context context, List<OpenCar> orderMages) {
        this.context = context;
        this.list = orderMages;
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

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            PeccancyHolder holder = new PeccancyHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_my_peccancy, null);
            holder.tv_state = (TextView) view.findViewById(R.id.tv_state);
            // Captured right after inflation, before any bind changes it, so it holds the layout's
            // own colours that handled rows restore.
            holder.stateColors = holder.tv_state.getTextColors();
            holder.tv_order_no = (TextView) view.findViewById(R.id.tv_order_no);

            holder.txt_car_num = (TextView) view.findViewById(R.id.txt_car_num);
            holder.tv_car_name = (TextView) view.findViewById(R.id.tv_car_name);
            holder.tv_car_details = (TextView) view.findViewById(R.id.tv_details);
            holder.tv_count = (TextView) view.findViewById(R.id.tv_count);
            holder.tv_money = (TextView) view.findViewById(R.id.tv_money);
            holder.tv_branch = (TextView) view.findViewById(R.id.tv_branch);
            holder.iv_car = (ImageView) view.findViewById(R.id.iv_car);
            holder.iv_car_mark = (ImageView) view.findViewById(R.id.iv_car_mark);
            view.setTag(holder);
        }
        // Recycled rows keep the holder from their first inflation.
        PeccancyHolder holder = (PeccancyHolder) view.getTag();
        OpenCar openCar = list.get(position);
        setData(holder, openCar);
        return view;
    }

    //设置数据
    public void setItemDataSet(List<OpenCar> orderMages) {
        // Null is ignored, and the current list is kept without a refresh.
        if (null != orderMages) {
            this.list = orderMages;
            notifyDataSetChanged();
        }
    }

    /**
     * Element 0 of both the order info and the car info lists is read, so either list being empty
     * or null throws. A null openCar leaves the recycled row showing the previous order.
     */
    private void setData(PeccancyHolder holder, OpenCar openCar) {
        // Walks the violations: the first one with status "0" marks the order unhandled in red and
        // stops. A handled order restores the row's original state colour.
        // An empty list leaves the previous state text.
        if (null != openCar) {
            // The for-each loop throws if the violation list is null, and equals throws on a null
            // status.
            List<Illegal> illegals = openCar.getIllegalinfo();
            //违章状态
            for (Illegal illegal : illegals) {
                if (illegal.getStatus().equals("0")) {
                    holder.tv_state.setText("未处理");
                    holder.tv_state.setTextColor(Color.RED);
                    break;
                } else {
                    holder.tv_state.setText("已处理");
                    holder.tv_state.setTextColor(holder.stateColors);
                }
            }
            //订单编号
            holder.tv_order_no.setText(openCar.getOrderinfo().get(0).getOrderid());
            //违章次数
            holder.tv_count.setText(openCar.getOrderinfo().get(0).getIllegalcount());
            //罚款金额
            holder.tv_money.setText(openCar.getOrderinfo().get(0).getIllegalfinefee());
            //违章扣分
            holder.tv_branch.setText(openCar.getOrderinfo().get(0).getIllegalpoints());
            //车辆品牌logo
            ImageDownLoaderUtil.cardisplayBitmap(openCar.getCarinfo().get(0).getCar_brand_logo(),
                    holder.iv_car_mark);
            //车辆图标
            ImageDownLoaderUtil.cardisplayBitmap(openCar.getCarinfo().get(0).getCar_icon(),
                    holder.iv_car);
            //车辆名称
            holder.tv_car_name.setText(openCar.getCarinfo().get(0).getBrand() + openCar.getCarinfo().get(0).getModel());
            //车牌号
            holder.txt_car_num.setText(openCar.getCarinfo().get(0).getLicensenumber());

            //车辆描述
            holder.tv_car_details.setText(openCar.getCarinfo().get(0).getAt() + " " +
                    openCar.getCarinfo().get(0).getML() + " " +
                    openCar.getCarinfo().get(0).getCar_structure() + " "
                    + openCar.getCarinfo().get(0).getSeats());


        }
    }

    /**
     * Holds the row views plus the captured default state colours, one instance per row tag.
     */
    static class PeccancyHolder {
        private TextView tv_state, tv_order_no;
        private ColorStateList stateColors;
        private TextView txt_car_num, tv_car_name;
        private ImageView iv_car, iv_car_mark;
        private TextView tv_car_details, tv_count, tv_money, tv_branch;


    }
}
