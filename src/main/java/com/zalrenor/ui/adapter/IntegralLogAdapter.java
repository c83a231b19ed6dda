/*
 * Shows a points history list in which month header rows and entry rows share one item_transaction
 * layout. An IntegralLog is drawn as a header when its level is 1. Otherwise it is a car-style
 * entry when its TYPE is "1", and a plain entry with the money_out icon in all other cases. On
 * every bind, the mouth text and the ll_car and ll_mouth containers are each shown or hidden, so a
 * recycled view only shows the section for its current row. setDatas replaces the list and
 * refreshes.
 */
package com.zalrenor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrenor.R;
import com.zalrenor.model.IntegralLog;
import com.zalrenor.utils.ImageDownLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class IntegralLogAdapter extends BaseAdapter {
    /**
     * The empty initial list is replaced by the constructor argument, so getCount works on
     * whatever list the caller passes.
     */
    private List<IntegralLog> list = new ArrayList<>();
    private Context context;

    public IntegralLogAdapter(Context context,List<IntegralLog> list) {
        this.context = context;
        this.list = list;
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
        // The holder is built only when a row is inflated; after that, getView reads it from the
        // tag on every call.
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.item_transaction,null);
            TransactionHolder transactionHolder = new TransactionHolder();
            transactionHolder.mouth = (TextView) view.findViewById(R.id.tv_mouth);
            transactionHolder.tv_chongzhi_time = (TextView) view.findViewById(R.id.tv_start_time);
            transactionHolder.name = (TextView) view.findViewById(R.id.tv_name);
            transactionHolder.time = (TextView) view.findViewById(R.id.tv_time);
            transactionHolder.tv_privce = (TextView) view.findViewById(R.id.tv_privce);
            transactionHolder.ll_mouth = (LinearLayout) view.findViewById(R.id.ll_mouth);
            transactionHolder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);

            transactionHolder.ll_car = (LinearLayout) view.findViewById(R.id.ll_car);
            transactionHolder.iv_caricon = (ImageView) view.findViewById(R.id.iv_caricon);
            transactionHolder.btn_car_num = (TextView) view.findViewById(R.id.btn_car_num);
            transactionHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            transactionHolder.tv_content = (TextView) view.findViewById(R.id.tv_content);
            transactionHolder.tv_starttime = (TextView) view.findViewById(R.id.tv_starttime);
            transactionHolder.tv_integral = (TextView) view.findViewById(R.id.tv_integral);

            view.setTag(transactionHolder);
        }
        TransactionHolder holder = (TransactionHolder) view.getTag();
        IntegralLog stringMouthHashMap = list.get(position);
        // Level 1 marks a header: only the month text is set, and both entry containers are
        // hidden.
        if (stringMouthHashMap.getLevel() == 1){
            holder.mouth.setVisibility(View.VISIBLE);
            holder.ll_mouth.setVisibility(View.GONE);
            holder.ll_car.setVisibility(View.GONE);
            holder.mouth.setText(stringMouthHashMap.getMonth());
        } else {
            // TYPE is compared as a string and must be non-null on non-header rows. "1" selects
            // the car layout with licence number, title, content, end time, points and an icon.
            if(stringMouthHashMap.getTYPE().equals("1")){
                holder.mouth.setVisibility(View.GONE);
                holder.ll_mouth.setVisibility(View.GONE);
                holder.ll_car.setVisibility(View.VISIBLE);
                holder.btn_car_num.setText(stringMouthHashMap.getLicensenumber());
                holder.tv_title.setText(stringMouthHashMap.getTitle());
                holder.tv_content.setText(stringMouthHashMap.getContent());
                // Appending "" turns getEndtime's value into text, so a null value becomes the
                // text "null".
                holder.tv_starttime.setText(stringMouthHashMap.getEndtime()+"");
                holder.tv_integral.setText(stringMouthHashMap.getIntegral());
                // getIcon is likewise turned into a string with +"" before being passed to
                // ImageDownLoaderUtil as the image address.
                ImageDownLoaderUtil.cardisplayBitmap(stringMouthHashMap.getIcon()+"", holder.iv_caricon);
            }else {
                holder.mouth.setVisibility(View.GONE);
                holder.ll_mouth.setVisibility(View.VISIBLE);
                holder.ll_car.setVisibility(View.GONE);
                // The plain entry layout puts the end time in tv_start_time, the title in tv_name
                // and the content in tv_time.
                holder.tv_chongzhi_time.setText(stringMouthHashMap.getEndtime()+"");
                holder.name.setText(stringMouthHashMap.getTitle());
                holder.time.setText(stringMouthHashMap.getContent());
                holder.tv_privce.setText(stringMouthHashMap.getIntegral());
                // The icon is set as a background and is always money_out for non-car entries.
                holder.iv_icon.setBackgroundResource(R.drawable.money_out);
            }
        }
        return view;
    }

    public void setDatas(List<IntegralLog> list){
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Holds the views for all three row forms, of which only one group is visible for any row.
     */
    static class TransactionHolder {
        private TextView mouth;
        private TextView name;
        private TextView time;
        private LinearLayout ll_mouth;
        private TextView tv_privce;
        private ImageView iv_icon;
        private TextView tv_chongzhi_time;

        private LinearLayout ll_car;
        private ImageView iv_caricon;
        private TextView tv_title;
        private TextView tv_content;
        private TextView tv_starttime;
        private TextView btn_car_num;
        private TextView tv_integral;
    }
}
