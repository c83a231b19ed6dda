/*
 * Lists invoice recipient addresses, each row showing name, address and phone. The type mode
 * decides the row's icons: 1 shows a plain arrow with no delete icon, and 2 shows edit and delete
 * icons whose clicks pass the view and that row's address to the callback. setDatas replaces both
 * the list and the mode, then refreshes.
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
import com.zalrenor.model.SendAddress;

import java.util.List;

//设置发票收件人地址适配器
public class SetInvoiceAddressAdapter extends BaseAdapter {
	private List<SendAddress> list;
	private Context context;
	/**
	 * Called from the edit and delete listeners in mode 2 without a null check.
	 */
	private MyOnClickListinner myOnClickListinner;
	private int type = 1;
	public SetInvoiceAddressAdapter(Context context, List<SendAddress> list,
			MyOnClickListinner myOnClickListinner,int type) {
		this.context = context;
		this.myOnClickListinner = myOnClickListinner;
		this.list = list;
		this.type = type;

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
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Views are looked up once per inflation and cached in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_invoice_address, null);
			InvoiceHolder holder = new InvoiceHolder();
			holder.recipient = (TextView) convertView
					.findViewById(R.id.tv_name);
			holder.recipientaddress = (TextView) convertView
					.findViewById(R.id.tv_address);
			holder.recipientphone = (TextView) convertView
					.findViewById(R.id.tv_phone);
			holder.modify = (ImageView) convertView
					.findViewById(R.id.iv_modify);
			holder.delete = (ImageView) convertView
					.findViewById(R.id.iv_delete);
			convertView.setTag(holder);
		}
		InvoiceHolder holder = (InvoiceHolder) convertView.getTag();
		holder.recipient.setText(list.get(position).getRecipient());
		holder.recipientaddress.setText(list.get(position).getRecipientaddress());
		holder.recipientphone.setText(list.get(position).getRecipientphone());

		// In type 1 the arrow's listener is cleared so the row click is not swallowed. Any
		// other type value leaves the recycled icons and visibility unchanged.
		switch (type){
			case 1:
				holder.delete.setVisibility(View.GONE);
				holder.modify.setImageResource(R.drawable.go_to);
				holder.modify.setOnClickListener(null);
				holder.modify.setClickable(false);
				break;
			case 2:
				// Made visible again because a recycled row from mode 1 had it gone.
				holder.delete.setVisibility(View.VISIBLE);
				holder.modify.setImageResource(R.drawable.invoice_edit);

				// The listeners capture only the position and read list at click time, so they see
				// whichever list the adapter holds when tapped. Both report through
				// onAdapterClick, and the handler tells edit from delete by the view.
				holder.delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						myOnClickListinner.onAdapterClick(v,list.get(position));
					}
				});
				holder.modify.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						myOnClickListinner.onAdapterClick(v,list.get(position));
					}
				});

				break;
		}



		return convertView;
	}






	/**
	 * There is no null check, so a null list makes the next getCount throw. Changing type here
	 * lays out every visible row again in the new mode.
	 */
	public void setDatas(List<SendAddress> list,int type) {
		this.type = type;
		this.list = list;
		notifyDataSetChanged();
	}

	static class InvoiceHolder {
		private TextView recipient;
		private TextView recipientaddress;
		private TextView recipientphone;
		private ImageView modify;
		private ImageView delete;
	}
	/**
	 * A single callback serves both icons; the view argument identifies which one was tapped.
	 */
	public interface MyOnClickListinner {
		void onAdapterClick(View view,SendAddress sendAddress);


	}
}
