/*
 * Feeds car cards to a grid, binding each Car's icon, daily price and a slash-separated
 * description into an item_around_car view. Views are found once per inflated row and kept as a
 * chooseCarHolder tag. setItemDataSet replaces the list and refreshes, but ignores null.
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
import com.zalrenor.model.Car;
import com.zalrenor.utils.ImageDownLoaderUtil;

import java.util.List;

public class GridViewCarAdapter extends BaseAdapter {
    private Context context;
    private List<Car> list;

    public GridViewCarAdapter(Context context, List<Car> list) {
        this.context = context;
        this.list = list;
    }

    public void setItemDataSet(List<Car> list){
        // A null list is ignored, so the previous cars stay on screen and no refresh happens.
        if(list != null) {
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
        chooseCarHolder chooseCarHolder;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_around_car,null);
            chooseCarHolder = new chooseCarHolder();
            findView(chooseCarHolder,convertView);
            convertView.setTag(chooseCarHolder);
        }

        // The holder is read from the tag for both new and recycled views, because the inflate
        // branch stores it before this line.
        chooseCarHolder = (chooseCarHolder) convertView.getTag();
        Car car = list.get(position);
        if(car != null){
            setCarData(chooseCarHolder,car);
        }
        return convertView;
    }

    private void findView(chooseCarHolder chooseCarHolder, View convertView) {
        chooseCarHolder.name = (TextView) convertView.findViewById(R.id.tv_car_name);
        chooseCarHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
        chooseCarHolder.iv_car = (ImageView) convertView.findViewById(R.id.iv_car);
    }

    private void setCarData(chooseCarHolder chooseCarHolder, Car car) {
        if(car != null){
            // The icon address goes to ImageDownLoaderUtil, which displays it in iv_car.
            ImageDownLoaderUtil.cardisplayBitmap(car.getCar_icon(),chooseCarHolder.iv_car);
            // The daily price is followed by "元/天" (per day).
            chooseCarHolder.tv_price.setText(car.getPrice_day()+"元/天");
            // Builds brand/model+at/ML/structure/seats, with no separator between model and at.
            // For example, brand X, model Y, at Z, ML 1.5, structure S and seats 5 give
            // "X/YZ/1.5/S/5".
            chooseCarHolder.name.setText(car.getBrand()+"/"+car.getModel()+car.getAt()+"/"+car.getML()+"/"+car.getCar_structure()+"/"+car.getSeats());
        }
    }

    /**
     * Caches the name, image and price views of one grid cell.
     */
    static class chooseCarHolder{
        private TextView name;
        private ImageView iv_car;
        private TextView tv_price;
    }
}
