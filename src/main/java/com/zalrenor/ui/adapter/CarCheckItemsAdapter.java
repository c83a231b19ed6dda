/*
 * Lists car check items, each with a name and a checkbox whose state comes from and goes back to
 * the item's status string. "1" means checked, and unchecking stores "2". Changes are written into
 * the CarCheckItems objects themselves, so whoever holds the same objects sees them without a
 * separate save step.
 */
package com.zalrenor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zalrenor.R;
import com.zalrenor.model.CarCheckItems;

import java.util.List;

public class CarCheckItemsAdapter extends BaseAdapter {
    private Context context;
    private List<CarCheckItems> list;
    /**
     * These fields are overwritten on every getView call, so they only ever refer to the most
     * recently built row.
     */
    private TextView itemname;
    private CheckBox isok;

    public CarCheckItemsAdapter(Context context, List<CarCheckItems> list) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so no listener from
        // an earlier item is attached to this checkbox.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_carcheckitems,null);
        itemname = (TextView) convertView.findViewById(R.id.tv_itemname);
        isok = (CheckBox) convertView.findViewById(R.id.cbk_isok);
        final CarCheckItems carCheckItems = list.get(position);
        itemname.setText(carCheckItems.getItemname());
        // The status must be non-null. Any value other than "1", including "2", shows the box
        // unchecked.
        if(carCheckItems.getStatus().equals("1")){
            isok.setChecked(true);
        }else{
            isok.setChecked(false);
        }
        // The listener is attached after setChecked, so setting the initial state does not rewrite
        // the status.
        isok.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    carCheckItems.setStatus("1");
                }else{
                    carCheckItems.setStatus("2");
                }
            }
        });
        return convertView;
    }

    public void setDatas(List<CarCheckItems> list) {
        this.list = list;
        notifyDataSetChanged();
    }
}
