/*
 * Renders each screen type as a button, blue with white text when its model is selected and grey
 * otherwise. The selection lives in the model objects, which the caller changes before refreshing.
 */
package com.zalrenor.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrenor.R;
import com.zalrenor.model.ScreenTypes;

import java.util.List;

public class ScreenTypeAdapter extends BaseAdapter {
	private List<ScreenTypes> list;
	private Context context ;
	private boolean isselect;
	private int type;
	public ScreenTypeAdapter(Context context , List<ScreenTypes> list ) {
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
		  // A new view is inflated on every call and convertView is ignored, so nothing from a
		  // recycled row carries over.
		  View view = LayoutInflater.from(context).inflate(R.layout.item_gv_screen_type, null);
		 TextView   tv= (TextView) view.findViewById(R.id.tv_car_type);
		// with nothing selected, the first type becomes selected
		boolean isallcancel = true;
		for (ScreenTypes screenTypes:list){
			if (screenTypes.getIsselect())
				isallcancel = false;
		}
		// The flag is written back into the model, so after any row is drawn the caller's list
		// reports the first type as selected.
		if (isallcancel){
			list.get(0).setIsselect(true);
		}
		  tv.setText(list.get(position).getType_name());
		// The field only holds the flag of the row drawn last.
		isselect = list.get(position).getIsselect();
		  if (isselect){

			  tv.setBackgroundResource(R.drawable.screen_btn_blue);
			  tv.setTextColor(Color.parseColor("#ffffff"));
		  }else{
			  tv.setBackgroundResource(R.drawable.screen_btn_gray);
			  tv.setTextColor(Color.parseColor("#3a3939"));
		  }
		return view;
	}
	
}
