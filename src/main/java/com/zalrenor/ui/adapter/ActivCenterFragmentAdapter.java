/*
 * Adapter that shows a list of strings, one per item_active_center row, with a view holder so
 * recycled rows skip findViewById.
 */
package com.zalrenor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrenor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动中心列表：每行显示一条活动文字
 */
public class ActivCenterFragmentAdapter extends BaseAdapter {
    private List<String> list = new ArrayList<String>();
    private Context mContext;

    public ActivCenterFragmentAdapter(List<String> list, Context context) {
        mContext = context;
        setItemDataSet(list);
    }

    /**
     * A null list is ignored and the current rows stay. Otherwise the caller's list object is kept
     * by reference, so later changes to it show after the next notifyDataSetChanged.
     */
    public void setItemDataSet(List<String> list) {
        if (null != list) {
            this.list = list;
            notifyDataSetChanged();
        }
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
        // Row ids are just positions, so an id does not follow an item that moves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_active_center, null);
            ActiveHolder holder = new ActiveHolder();
            holder.tv_active_name = (TextView) convertView.findViewById(R.id.tv_active_name);
            convertView.setTag(holder);
        }
        // New and recycled rows both reach this point with a holder in their tag, set when the row
        // was inflated.
        ActiveHolder holder = (ActiveHolder) convertView.getTag();
        holder.tv_active_name.setText(list.get(position));
        return convertView;
    }

    static class ActiveHolder {
        private TextView tv_active_name;
    }
}
