/*
 * Renders coupons in a list, reusing row views through a CouponHolder stored as the view tag. For
 * each non-null coupon, getView sets a status label from the state code and a unit and type label
 * from the coupon type. It then fills in the price, note and expiry text, and applies a blue or
 * grey colour scheme depending on the enabled flag. setData swaps in a new list and refreshes the
 * list view.
 */
package com.zalrenor.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrenor.R;
import com.zalrenor.model.Coupon;

import java.util.List;

public class CouponsAdapter extends BaseAdapter {
    private Context context;
    private List<Coupon> list;

    public CouponsAdapter(Context context, List<Coupon> list) {
        this.context = context;
        this.list = list;
    }

    public void setData(List<Coupon> list) {
        this.list = list;
        notifyDataSetChanged();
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
        CouponHolder couponHolder;
        // Views are looked up once per inflated row and cached in the holder. Recycled rows take
        // the holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_coupons, null);
            couponHolder = new CouponHolder();
            couponHolder.ll_coupons = (LinearLayout) convertView.findViewById(R.id.ll_coupons);
            couponHolder.tv_number = (TextView) convertView.findViewById(R.id.tv_idr_zheng);
            couponHolder.tv_zhe = (TextView) convertView.findViewById(R.id.tv_idr_fan);
            // The end-time field is bound to the R.id.tv_driver view of item_coupons.
            couponHolder.tv_endtime = (TextView) convertView.findViewById(R.id.tv_driver);
            couponHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            couponHolder.tv_isok = (TextView) convertView.findViewById(R.id.tv_isok);
            couponHolder.tv_note = (TextView) convertView.findViewById(R.id.tv_note);
            convertView.setTag(couponHolder);
        } else {
            couponHolder = (CouponHolder) convertView.getTag();
        }
        Coupon coupon = list.get(position);

        if (coupon != null) {

            // The state string is parsed as an int, so it must be numeric. 1 gives an orange "未使用"
            // (unused), 2 gives "已使用" (used) and 3 gives "已过期" (expired), the last two in grey
            // #848086. Other values set no label here.
            switch (Integer.parseInt(coupon.getState())) {
                case 1:
                    couponHolder.tv_isok.setText("未使用");
                    couponHolder.tv_isok.setTextColor(Color.parseColor("#ff5722"));
                    break;
                case 2:
                    couponHolder.tv_isok.setText("已使用");
                    couponHolder.tv_isok.setTextColor(Color.parseColor("#848086"));
                    break;
                case 3:
                    couponHolder.tv_isok.setText("已过期");
                    couponHolder.tv_isok.setTextColor(Color.parseColor("#848086"));
                    break;
            }
            // Type 1 is a discount coupon, so the amount is followed by "折"; type 2 is a cash
            // voucher shown in "元". For example, price "8" with type 1 shows 8 next to 折 and the
            // label 折扣券.
            switch (coupon.getCoupontype()) {
                case 1:
                    couponHolder.tv_zhe.setText("折");
                    couponHolder.tv_type.setText("折扣券");
                    break;
                case 2:
                    couponHolder.tv_zhe.setText("元");
                    couponHolder.tv_type.setText("代金券");
                    break;
            }
            couponHolder.tv_number.setText(coupon.getPrice());
            couponHolder.tv_note.setText(coupon.getNote());
            // The end time is prefixed with "有效期至" (valid until).
            couponHolder.tv_endtime.setText("有效期至" + coupon.getEndtime());
            // The enabled value must parse as an int. 1 selects the coupons background and blue
            // #2192df text. Any other number selects coupons_g and grey #848086. The status
            // label's colour, set earlier, is not changed here.
            if (Integer.parseInt(coupon.getEnabled()) == 1) {
                couponHolder.ll_coupons.setBackgroundResource(R.drawable.coupons);
                couponHolder.tv_zhe.setTextColor(Color.parseColor("#2192df"));
                couponHolder.tv_type.setTextColor(Color.parseColor("#2192df"));
                couponHolder.tv_endtime.setTextColor(Color.parseColor("#2192df"));
                couponHolder.tv_number.setTextColor(Color.parseColor("#2192df"));
            } else {
                couponHolder.ll_coupons.setBackgroundResource(R.drawable.coupons_g);
                couponHolder.tv_zhe.setTextColor(Color.parseColor("#848086"));
                couponHolder.tv_type.setTextColor(Color.parseColor("#848086"));
                couponHolder.tv_endtime.setTextColor(Color.parseColor("#848086"));
                couponHolder.tv_number.setTextColor(Color.parseColor("#848086"));
            }
        }
        return convertView;
    }

    /**
     * Caches the seven views of one item_coupons row. tv_number shows the amount and tv_zhe shows
     * its unit.
     */
    static class CouponHolder {
        private LinearLayout ll_coupons;
        private TextView tv_number;
        private TextView tv_endtime;
        private TextView tv_zhe;
        private TextView tv_type;
        private TextView tv_isok;
        private TextView tv_note;
    }
}
