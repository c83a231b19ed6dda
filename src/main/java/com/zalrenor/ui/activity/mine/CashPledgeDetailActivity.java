/*
 * Shows the user's deposit records as a paged, refreshable list by overriding hooks of its
 * refresh-list base class. loadListData requests the current page, parses the response's "Data"
 * array into DepositModel objects and passes them to setListData. When the request fails, it calls
 * finishLoad instead. getViewHolder inflates one row layout, and BindViewHolder fills the row's
 * amount, payment type, paid time and returned time from one record.
 */
package com.zalrenor.ui.activity.mine;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zalrenor.R;
import com.zalrenor.api.ApiHelper;
import com.zalrenor.api.BaseRestApi;
import com.zalrenor.api.modle.DepositModel;

import foundation.base.activity.refresh.RefreshRecyclerViewActivity;
import foundation.callback.ICallback1;
import foundation.util.JSONUtils;
import foundation.util.StringUtil;
import foundation.widget.recyclerView.viewholder.RecycleviewViewHolder;

import java.util.ArrayList;

import org.json.JSONArray;

public class CashPledgeDetailActivity extends RefreshRecyclerViewActivity<DepositModel> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("押金明细");
        showBack(R.drawable.img_back);
    }

    @Override
    public void loadListData() {
        // This DepositModel only carries the request. The records themselves come back as new
        // DepositModel objects parsed from the response inside the callback.
        DepositModel m = new DepositModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi api) {
                hideLoading();
                if (ApiHelper.filterError(api)) {
                    // The records are read from the "Data" key of the response, with null as the
                    // fallback when that key is absent.
                    JSONArray data = JSONUtils.getJSONArray(api.responseData, "Data", null);
                    ArrayList<DepositModel> list = JSONUtils.getObjectList(data, DepositModel.class);
                    setListData(list);
                } else {
                    // On a failed request the current list data is not replaced; only finishLoad
                    // is called.
                    finishLoad();
                }
            }
        });
        // kPage is inherited from the base class and selects which page of records is requested.
        m.getDeposits(kPage);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(int viewType) {
        return new RecycleviewViewHolder(inflateContentView(R.layout.item_cashpledge_layout));
    }

    @Override
    public void BindViewHolder(RecyclerView.ViewHolder viewHolder, int type, int position, Object object) {
        RecycleviewViewHolder holder = (RecycleviewViewHolder) viewHolder;
        DepositModel model = (DepositModel) object;
        TextView mTxtMoney = (TextView) holder.findViewById(R.id.txt_price);
        String Deposit = model.Deposit;
        // A null or empty PaymentType becomes "" so the text view is never given null. The other
        // fields are set exactly as received.
        String payType = StringUtil.isNotEmpty(model.PaymentType) ? model.PaymentType : "";
        mTxtMoney.setText("金额:" + Deposit);

        TextView mTxtPayType = (TextView) holder.findViewById(R.id.txt_pay_type);
        mTxtPayType.setText(payType);

        TextView mTxtCreateTime = (TextView) holder.findViewById(R.id.txt_create_time);
        mTxtCreateTime.setText(model.PaidTime);

        TextView mTxtEndTime = (TextView) holder.findViewById(R.id.txt_end_time);
        mTxtEndTime.setText(model.ReturnedTime);
    }
}
