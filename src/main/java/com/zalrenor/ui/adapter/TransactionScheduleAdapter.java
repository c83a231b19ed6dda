/*
 * Shows a transaction history in which each TransactionLog is either a month header (level 1) or
 * an entry row. Both kinds share one layout. A header hides ll_mouth and shows only the month
 * text, while an entry does the reverse and fills name, note, time, amount and a direction icon.
 * Child views are found once per inflated row and cached in a TransactionHolder tag. setDatas
 * swaps the list reference and redraws.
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
import com.zalrenor.model.TransactionLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class TransactionScheduleAdapter extends BaseAdapter {
    private Context context;
    /**
     * The constructor replaces this empty list with its argument, so getCount relies on a non-null
     * list being passed.
     */
    private List<TransactionLog> list = new ArrayList<TransactionLog>();

    public TransactionScheduleAdapter(Context context, List<TransactionLog> list) {
        this.context = context;
        this.list = list;
    }

    public int getCount() {
        return list.size();
    }

    SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 aa hh:mm");

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_transaction, null);
            TransactionHolder holder = new TransactionHolder();
            holder.mouth = (TextView) convertView.findViewById(R.id.tv_mouth);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.note = (TextView) convertView.findViewById(R.id.tv_start_time);
            holder.tv_privce = (TextView) convertView.findViewById(R.id.tv_privce);
            holder.ll_mouth = (LinearLayout) convertView.findViewById(R.id.ll_mouth);
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);

            convertView.setTag(holder);
        }
        // Recycled rows skip the lookups above and reuse the cached holder.
        TransactionHolder holder = (TransactionHolder) convertView.getTag();
        TransactionLog transaction = list.get(position);
        // Visibility is set in both branches because rows are recycled: a view that last showed a
        // header must be switched back for an entry, and the other way round.
        if (transaction.getLevel() == 1) {
            holder.mouth.setVisibility(View.VISIBLE);
            holder.ll_mouth.setVisibility(View.GONE);
            holder.mouth.setText(transaction.getMonthNo());
        } else {
            holder.mouth.setVisibility(View.GONE);
            holder.ll_mouth.setVisibility(View.VISIBLE);
            holder.name.setText(transaction.getContent());
            holder.note.setText(transaction.getNote());
            // Appending "" makes the time a String, so setText treats it as text.
            holder.time.setText(transaction.getTime() + "");
            holder.tv_privce.setText(transaction.getAmount());
            // getType must not be null; "3" shows the money_out icon and every other value shows
            // money_into.
            if (transaction.getType().equals("3")) {
                holder.iv_icon.setBackgroundResource(R.drawable.money_out);
            } else {
                holder.iv_icon.setBackgroundResource(R.drawable.money_into);
            }
        }
        // Runs for both kinds of row, so a header row's hidden name view also receives the
        // content.
        holder.name.setText(transaction.getContent());
        return convertView;
    }

    static class TransactionHolder {
        private TextView mouth;
        private TextView name;
        private TextView time;
        private TextView note;
        private TextView tv_privce;
        private ImageView iv_icon;
        private LinearLayout ll_mouth;
    }

    /**
     * Keeps the given list reference and asks the list view to rebind every visible row.
     */
    public void setDatas(List<TransactionLog> list) {
        this.list = list;
        notifyDataSetChanged();
    }
}
