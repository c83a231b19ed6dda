/*
 * Adapter that lists invoice content types by their getInvoicetypes() text, from a list fixed at
 * construction. A null list shows no rows.
 */
package com.zalrenor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrenor.R;
import com.zalrenor.model.InvoiceType;

import java.util.List;

/**
 * 发票内容（类型）列表：每行显示一种发票内容
 */
public class SetInvoiceTypeAdapter extends BaseAdapter {
    private Context context;

    /**
     * May be null, in which case getCount reports zero rows.
     */
    private List<InvoiceType> list;

    public SetInvoiceTypeAdapter(Context context, List<InvoiceType> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_invoice_type, null);
            TypeHolder holder = new TypeHolder();
            holder.type = (TextView) convertView.findViewById(R.id.tv_invoice_type);
            convertView.setTag(holder);
        }
        TypeHolder holder = (TypeHolder) convertView.getTag();
        // The text of recycled rows is overwritten on every call, so no earlier type stays on
        // screen.
        holder.type.setText(list.get(position).getInvoicetypes());
        return convertView;
    }

    static class TypeHolder {
        private TextView type;
    }
}
