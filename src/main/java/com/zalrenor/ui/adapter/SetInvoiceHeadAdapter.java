/*
 * Binds a list of invoice titles to rows that show the company name, in one of two modes chosen by
 * type. Mode 1 shows a forward arrow and hides the delete icon. Mode 2 shows edit and delete
 * icons, and their clicks go to the MyOnClickListinner given to the constructor, together with
 * that row's InvoiceTitle. Each row's child views are looked up once and cached in an
 * InvoiceHolder stored as the view's tag. setDatas swaps both the list and the mode, then redraws.
 */
package com.zalrenor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrenor.R;
import com.zalrenor.model.InvoiceTitle;

import java.util.List;

public class SetInvoiceHeadAdapter extends BaseAdapter {
    private Context context;

    private List<InvoiceTitle> list;

    /**
     * Read on every getView call, so a new value set through setDatas restyles every visible row
     * on the next redraw.
     */
    private int type = 1;// 默认是可点击的 其他type是为编辑功能

    private MyOnClickListinner myOnClickListinner;

    public SetInvoiceHeadAdapter(Context context, List<InvoiceTitle> list,
                                 MyOnClickListinner myOnClickListinner, int type) {
        this.context = context;
        this.myOnClickListinner = myOnClickListinner;
        this.list = list;
        this.type = type;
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

    /**
     * position is final because the anonymous click listeners capture it; each bind installs fresh
     * listeners, so a recycled row reports the item it now shows.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_invoice_head, null);
            InvoiceHolder holder = new InvoiceHolder();
            holder.head = (TextView) convertView.findViewById(R.id.tv_head);
            holder.modify = (ImageView) convertView.findViewById(R.id.iv_modify);
            holder.delete = (ImageView) convertView.findViewById(R.id.iv_delete);

            convertView.setTag(holder);
        }
        InvoiceHolder holder = (InvoiceHolder) convertView.getTag();
        holder.head.setText(list.get(position).getInvoicecomapny());
        // Any type other than 1 or 2 leaves the icons in whatever state the recycled view last
        // had.
        switch (type) {
            case 1:
                holder.delete.setVisibility(View.GONE);
                holder.modify.setImageResource(R.drawable.go_to);
                // Clearing the listener and clickability stops the arrow from consuming clicks
                // that an earlier mode-2 bind gave it.
                holder.modify.setOnClickListener(null);
                holder.modify.setClickable(false);
                break;
            case 2:
                holder.delete.setVisibility(View.VISIBLE);
                holder.modify.setImageResource(R.drawable.invoice_edit);
                // Both icons report through the same callback; the receiver tells delete from edit
                // by the View passed in.
                holder.delete.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        myOnClickListinner.onAdapterClick(v, list.get(position));
                    }
                });
                holder.modify.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        myOnClickListinner.onAdapterClick(v, list.get(position));
                    }
                });

                break;

            default:
                break;
        }
        return convertView;
    }

    /**
     * Keeps the given list reference instead of copying it, then asks the list view to rebind all
     * visible rows.
     */
    public void setDatas(List<InvoiceTitle> list, int type) {
        this.type = type;
        this.list = list;
        notifyDataSetChanged();
    }

    static class InvoiceHolder {
        private TextView head;
        private ImageView delete;
        private ImageView modify;
    }

    public interface MyOnClickListinner {
        void onAdapterClick(View view, InvoiceTitle invoiceTitle);
    }

}
