/*
 * Adapter for recharge amount or promotion rows, each showing a config name beside a check box.
 * The list may come from the constructor or later from setDatas, which replaces it by reference
 * and refreshes. A null list gives zero rows.
 */
package com.zalrenor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalrenor.R;
import com.zalrenor.model.RechargeConfig;

import java.util.List;

/**
 * 充值金额 / 充值活动列表：每行一个名称和一个勾选框（ckb）。
 * 勾选状态由界面在点击条目时直接设置在勾选框上，适配器只在新建条目时置为未选。
 */
public class RechargeConfigAdapter extends BaseAdapter {
    private Context context;

    /**
     * Null until the configs are loaded; the list then shows no rows.
     */
    private List<RechargeConfig> list;

    public RechargeConfigAdapter(Context context, List<RechargeConfig> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Position is used directly against the current list, so it must be below getCount.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_recharge_config, null);
            ConfigHolder holder = new ConfigHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.check = (CheckBox) convertView.findViewById(R.id.ckb);
            holder.check.setChecked(false);
            convertView.setTag(holder);
        }
        ConfigHolder holder = (ConfigHolder) convertView.getTag();
        // Only the name is rebound for each position.
        holder.name.setText(list.get(position).getName());
        return convertView;
    }

    /**
     * 换成新加载的列表；type 为列表种类（1 充值活动，2 充值金额），不影响显示
     */
    public void setDatas(List<RechargeConfig> list, int type) {
        // A null list is accepted here and shows as empty through getCount.
        this.list = list;
        notifyDataSetChanged();
    }

    static class ConfigHolder {
        private TextView name;
        private CheckBox check;
    }
}
