/*
 * Adapter for message list rows that show a title, a summary and a creation time, plus a dot for
 * unread messages. setItemDataSet swaps in the caller's list by reference and refreshes, ignoring
 * null. getView fills a new or recycled row through a holder kept in its tag.
 */
package com.zalrenor.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrenor.R;
import com.zalrenor.api.modle.MessageModle;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心列表：标题、摘要、时间，未读消息显示小红点
 */
public class MessageCenterFragmentAdapter extends BaseAdapter {
    private List<MessageModle> list = new ArrayList<MessageModle>();
    private Context mContext;

    public MessageCenterFragmentAdapter(List<MessageModle> list, Context context) {
        mContext = context;
        setItemDataSet(list);
    }

    /**
     * A null list keeps the current rows; any other list replaces them without being copied.
     */
    public void setItemDataSet(List<MessageModle> list) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.message_center_item_layout, null);
            MessageHolder holder = new MessageHolder();
            holder.tv_message_title = (TextView) convertView.findViewById(R.id.tv_message_title);
            holder.tv_message_content = (TextView) convertView.findViewById(R.id.tv_message_content);
            holder.tv_message_time = (TextView) convertView.findViewById(R.id.tv_message_time);
            holder.img_circle_point = (ImageView) convertView.findViewById(R.id.img_circle_point);
            convertView.setTag(holder);
        }
        MessageHolder holder = (MessageHolder) convertView.getTag();
        MessageModle item = list.get(position);
        // An empty or null title or summary falls back to the placeholder text, while an empty
        // time shows as blank.
        holder.tv_message_title.setText(!TextUtils.isEmpty(item.Title) ? item.Title : "暂无数据");
        holder.tv_message_content.setText(!TextUtils.isEmpty(item.Summary) ? item.Summary : "暂无数据");
        holder.tv_message_time.setText(!TextUtils.isEmpty(item.DateCreated) ? item.DateCreated : "");
        // "1" 为已读，其余（含空）按未读显示小红点
        if ("1".equals(item.Readed)) {
            // INVISIBLE rather than GONE keeps the dot's space, so read and unread rows line up.
            holder.img_circle_point.setVisibility(View.INVISIBLE);
        } else {
            // Both branches set the dot, so a recycled row never keeps the previous message's read
            // state.
            holder.img_circle_point.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    static class MessageHolder {
        private TextView tv_message_title;
        private TextView tv_message_content;
        private TextView tv_message_time;
        private ImageView img_circle_point;
    }
}
