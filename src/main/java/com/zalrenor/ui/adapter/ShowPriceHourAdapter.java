/*
 * Shows one row per Hours entry with the hour and its price, using the same row layout and rules
 * as the daily price list. Each call inflates a fresh row instead of recycling convertView, and
 * setDatas swaps in a new list and redraws.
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
import com.zalrenor.model.Hours;

import java.util.ArrayList;
import java.util.List;

public class ShowPriceHourAdapter extends BaseAdapter {
    private Context context;

    private List<Hours> list = new ArrayList<Hours>();

    public ShowPriceHourAdapter(Context context) {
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
        // Concatenating "" makes the hour a String, so the text overload of setText is used.
        time.setText(list.get(position).getHours() + "");
        // A null price shows nothing; any other price is prefixed with ￥, so 35 displays as ￥35.
        if (list.get(position).getPrice() == null) {
            price.setText("");
        } else {
            price.setText("￥" + list.get(position).getPrice());
        }
        // getIsshow must be non-null: "1" paints the row white and every other value paints it
        // light grey.
        if (list.get(position).getIsshow().equals("1")) {
            view.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            view.setBackgroundColor(Color.parseColor("#e1e1e1"));
        }

        return view;
    }

    public void setDatas(List<Hours> list) {
        this.list = list;
        notifyDataSetChanged();
    }
}
