/*
 * Adapter that lists banks by name from a list handed in at construction; the class has no setter
 * to swap that list later. Rows reuse a holder stored in the view tag.
 */
package com.zalrenor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrenor.R;
import com.zalrenor.model.Bank;

import java.util.List;

/**
 * 开户行列表：每行显示一个银行名称（tv_type）
 */
public class BankAdapter extends BaseAdapter {
    private Context context;

    /**
     * May still be null when the banks have not loaded yet; the list then shows no rows.
     */
    private List<Bank> list;

    public BankAdapter(Context context, List<Bank> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
        if (convertView == null) {
            // Inflated with a null parent, so layout parameters on the XML root of the row are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bank, null);
            BankHolder holder = new BankHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_type);
            convertView.setTag(holder);
        }
        BankHolder holder = (BankHolder) convertView.getTag();
        // Each row, new or recycled, gets the bank name at its position written over whatever it
        // showed before.
        holder.name.setText(list.get(position).getBankname());
        return convertView;
    }

    static class BankHolder {
        private TextView name;
    }
}
