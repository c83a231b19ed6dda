/*
 * Shows one row per DayBean with the day and its price, and shades the row by its show flag. A new
 * row view is inflated on every getView call, and convertView is not reused. setDatas replaces the
 * list and triggers a redraw.
 */
package com.zalrenor.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrenor.R;
import com.zalrenor.model.DayBean;

import java.util.ArrayList;
import java.util.List;

public class ShowPriceAdapter extends BaseAdapter {
    private Context context;

    private List<DayBean> list = new ArrayList<DayBean>();

    public ShowPriceAdapter(Context context) {
        this.context = context;
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_time_price, null);
        TextView time = (TextView) view.findViewById(R.id.tv_time);
        TextView price = (TextView) view.findViewById(R.id.tv_price);
        // Appending "" turns the day into a String, so setText treats it as text.
        time.setText(list.get(position).getDay() + "");
        // A null price leaves the price cell blank; otherwise the price gets a ￥ prefix, so a
        // price of 120 shows as ￥120.
        if (list.get(position).getPrice() == null) {
            price.setText("");
        } else {
            price.setText("￥" + list.get(position).getPrice());
        }
        // getIsshow must not be null; "1" gives a white row and any other value gives a light grey
        // one.
        if (list.get(position).getIsshow().equals("1")) {
            view.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            view.setBackgroundColor(Color.parseColor("#e1e1e1"));
        }
        return view;
    }

    public void setDatas(List<DayBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

}
