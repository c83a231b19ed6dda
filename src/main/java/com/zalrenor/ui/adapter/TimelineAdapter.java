/*
 * Lists Illegal records as a timeline, one row each, showing time, address, handling status,
 * content, points and fine. Row views are inflated only when convertView is null, and their text
 * views are cached in a ViewHolder tag for later binds. The list is fixed at construction, and no
 * method here replaces it.
 */
package com.zalrenor.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrenor.R;
import com.zalrenor.model.Illegal;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TimelineAdapter extends BaseAdapter {
    private Context context;
    private List<Illegal> list;
    private LayoutInflater inflater;

    public TimelineAdapter(Context context, List<Illegal> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Returns the position itself rather than the Illegal record, so callers that need the record
     * must index the list.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            // The inflater comes from the parent's context, not from the stored context field.
            inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.listview_item, null);
            viewHolder = new ViewHolder();
            viewHolder.show_time = (TextView) convertView.findViewById(R.id.show_time);
            viewHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            viewHolder.tv_isok = (TextView) convertView.findViewById(R.id.tv_isok);
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.tv_grade = (TextView) convertView.findViewById(R.id.tv_grade);
            viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }
        Illegal illegal = list.get(position);
        // getTime must hold epoch milliseconds as digits, because Long.parseLong throws
        // NumberFormatException otherwise; a null or empty value skips setting the time cell.
        String timeStr = illegal.getTime();
        // The pattern puts hour:minute on one line and year-month-day on the next, in the device's
        // default time zone; a new formatter is built on every bind.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm \n yyyy-MM-dd");// 设置日期格式
        if (!TextUtils.isEmpty(timeStr)) {
            String time = sdf.format(new Date(Long.parseLong(timeStr)));
            viewHolder.show_time.setText(time);
        }
        viewHolder.tv_address.setText(illegal.getAddress());
        // getStatus must not be null; "0" shows unhandled (未处理) in red, and any other value shows
        // handled (已处理).
        if (illegal.getStatus().equals("0")) {
            viewHolder.tv_isok.setText("未处理");
            viewHolder.tv_isok.setTextColor(Color.RED);
        } else {
            viewHolder.tv_isok.setText("已处理");
        }
        viewHolder.tv_content.setText(illegal.getContent());
        viewHolder.tv_grade.setText(illegal.getPoints());//记分
        viewHolder.tv_money.setText(illegal.getFineamount());//罚款
        return convertView;
    }

    static class ViewHolder {
        public TextView show_time, tv_address, tv_isok, tv_content, tv_grade, tv_money;
    }

}
