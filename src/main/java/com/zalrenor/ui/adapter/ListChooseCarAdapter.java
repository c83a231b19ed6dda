/*
 * Binds a list of Car records to rows of a car-choice list, filling each row with the distance
 * from the current location, the plate, brand and car images, the price for the chosen rent type,
 * all five period prices and an availability-styled rent button. Rows are reused through a
 * chooseCarHolder stored as the view tag. Every bind re-registers click handlers that forward the
 * row view, the clicked view and that row's car to the McOnClickListinner given at construction.
 * setItemDataSet must run before rows show a headline price, and addItemDataSet appends further
 * items.
 */
package com.zalrenor.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrenor.R;
import com.zalrenor.app.AppContext;
import com.zalrenor.model.Car;
import com.zalrenor.utils.AppUtils;
import com.zalrenor.utils.ImageDownLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class ListChooseCarAdapter extends BaseAdapter {
	private List<Car> list = new ArrayList<Car>();
	private Context context;
	/**
	 * Set only by setItemDataSet and 0 until then, a value that setCarData's switch does not
	 * handle.
	 */
	private int rentTypeId;
	/**
	 * Gains five layouts each time getView inflates a new row and is never cleared here, so it
	 * holds the period layouts of every inflated row in inflation order. The whole list is handed
	 * to onPriceClick.
	 */
	private List<LinearLayout> list_price = new ArrayList<LinearLayout>();
	private McOnClickListinner mcOnClickListinner;

	public ListChooseCarAdapter(Context context, List<Car> list,
			McOnClickListinner mcOnClickListinner) {
		this.context = context;
		this.list = list;
		this.mcOnClickListinner = mcOnClickListinner;
	}

	/**
	 * A null list is ignored and leaves the rent type unchanged as well. A non-numeric typeId
	 * throws NumberFormatException after the list is already replaced but before the refresh.
	 */
	public void setItemDataSet(List<Car> list, String typeId) {
		if (list != null) {
			this.list = list;
			this.rentTypeId = Integer.parseInt(typeId);
			notifyDataSetChanged();
		}
	}

	/**
	 * Appends to whichever list the adapter currently holds, so that list must accept addAll. Null
	 * is ignored.
	 */
	public void addItemDataSet(List<Car> list) {
		if (list != null) {
			this.list.addAll(list);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int index) {
		return this.list.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only newly inflated rows get a holder and add their layouts to list_price. Recycled rows
		// reuse the holder tagged here.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_choose_car_list, null);
			chooseCarHolder holder = new chooseCarHolder();
			findView(holder, convertView);
			convertView.setTag(holder);
		}
		// The row root is captured so each listener can report the whole row as the parent view.
		final View view = convertView;
		final chooseCarHolder holder = (chooseCarHolder) convertView.getTag();
		// With an empty list nothing is bound and a toast is shown instead.
		if (list != null && list.size() > 0) {
			final Car car = list.get(position);
			if (car != null) {
				setCarData(holder, car);

				// Visibility is set in both branches because a recycled row keeps whatever state
				// its previous car left.
				if (car.getIsShowPrice()) {
					holder.ll_money.setVisibility(View.VISIBLE);
				} else {
					holder.ll_money.setVisibility(View.GONE);
				}
			}
			// Listeners are replaced on every bind so a recycled row reports its current car, not
			// the one it was built for. The five period layouts go to onPriceClick, while the
			// price image, price unit, rent button and details button go to onAdapterClick.
			holder.ll_hour.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mcOnClickListinner.onPriceClick(list_price, view, v, car);
				}
			});

			holder.ll_day.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mcOnClickListinner.onPriceClick(list_price, view, v, car);
				}
			});
			holder.ll_week.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mcOnClickListinner.onPriceClick(list_price, view, v, car);
				}
			});
			holder.ll_mouth.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mcOnClickListinner.onPriceClick(list_price, view, v, car);
				}
			});
			holder.ll_year.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mcOnClickListinner.onPriceClick(list_price, view, v, car);
				}
			});
			holder.iv_price.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mcOnClickListinner.onAdapterClick(view, v, car);
				}
			});
			holder.tv_price_time.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mcOnClickListinner.onAdapterClick(view, v, car);
				}
			});
			holder.hentcar.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is called only when available is exactly "1". Any other value
					// shows a toast instead.
					if (car.getAvailable().equals("1")) {
						mcOnClickListinner.onAdapterClick(view, v, car);
					} else {
						Toast.makeText(context, "此车已出租，请选择其它车辆",
								Toast.LENGTH_LONG).show();
					}
				}
			});
			holder.car_details.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mcOnClickListinner.onAdapterClick(view, v, car);
				}
			});
		} else {
			Toast.makeText(context, "数据请求失败，请稍候重试", Toast.LENGTH_LONG)
					.show();
		}

		return convertView;
	}

	private void findView(chooseCarHolder holder, View convertView) {
		holder.name = (TextView) convertView.findViewById(R.id.tv_car_name);
		holder.ll_money = (LinearLayout) convertView.findViewById(R.id.ll_money);
		holder.iv_price = (ImageView) convertView.findViewById(R.id.iv_price);
		holder.hentcar = (TextView) convertView.findViewById(R.id.btn_hentcar);
		holder.tv_car_details = (TextView) convertView
				.findViewById(R.id.tv_details);
		holder.car_details = (TextView) convertView
				.findViewById(R.id.btn_car_details);
		holder.car_num = (TextView) convertView.findViewById(R.id.btn_car_num);
		holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
		holder.tv_price_time = (TextView) convertView
				.findViewById(R.id.tv_price_time);
		holder.tv_distance = (TextView) convertView
				.findViewById(R.id.tv_distance);
		holder.iv_car = (ImageView) convertView.findViewById(R.id.iv_car);
		holder.iv_car_mark = (ImageView) convertView.findViewById(R.id.iv_car_mark);
		holder.tv_location_details = (TextView) convertView
				.findViewById(R.id.tv_location_details);
		holder.ll_hour = (LinearLayout) convertView.findViewById(R.id.ll_hour);
		holder.ll_day = (LinearLayout) convertView.findViewById(R.id.ll_day);
		holder.ll_week = (LinearLayout) convertView.findViewById(R.id.ll_week);
		holder.ll_mouth = (LinearLayout) convertView.findViewById(R.id.ll_mouth);
		holder.ll_year = (LinearLayout) convertView.findViewById(R.id.ll_year);
		// Each row adds its layouts in the order hour, day, week, month, year.
		list_price.add(holder.ll_hour);
		list_price.add(holder.ll_day);
		list_price.add(holder.ll_week);
		list_price.add(holder.ll_mouth);
		list_price.add(holder.ll_year);
	}

	private void setCarData(chooseCarHolder holder, Car car) {
		if (car != null) {
			// The distance runs from the shared AppContext.bdLocation to the car's coordinates,
			// which arrive as strings and are parsed with Double.valueOf.
			int s = (int) AppUtils.getDistance(
					AppContext.bdLocation.getLatitude(),
					AppContext.bdLocation.getLongitude(),
					Double.valueOf(car.getLat()), Double.valueOf(car.getLon()));
			// Rounds to hundreds and then scales down by ten. For example, s = 1234 gives 12.34,
			// which rounds to 12 and becomes 1.2.
			double dis = Math.round(s / 100.00) / 10.0;
			holder.tv_distance.setText(dis + "公里");
			holder.car_num.setText(car.getLicensenumber());
			ImageDownLoaderUtil.cardisplayBitmap(car.getCar_brand_logo(),
					holder.iv_car_mark);
			ImageDownLoaderUtil.cardisplayBitmap(car.getCar_icon(),
					holder.iv_car);
			// Types 1 to 5 select hour, day, week, month or year pricing. Any unmatched value,
			// including the initial 0, leaves both price fields holding what a recycled row showed
			// before.
			switch (rentTypeId) {
			case 1:
				holder.tv_price.setText(car.getPrice_hours());
				holder.tv_price_time.setText("元/小时");
				break;
			case 2:
				holder.tv_price.setText(car.getPrice_day());
				holder.tv_price_time.setText("元/天");
				break;
			case 3:
				holder.tv_price.setText(car.getPrice_weeks());
				holder.tv_price_time.setText("元/周");
				break;
			case 4:
				holder.tv_price.setText(car.getPrice_month());
				holder.tv_price_time.setText("元/月");
				break;
			case 5:
				holder.tv_price.setText(car.getPrice_years());
				holder.tv_price_time.setText("元/年");
				break;
			// -1 falls back to day pricing, the same as type 2.
			case -1:
				holder.tv_price.setText(car.getPrice_day());
				holder.tv_price_time.setText("元/天");
				break;
			}
			holder.name.setText(car.getBrand() + car.getModel());
			holder.tv_car_details.setText(car.getAt() + " " + car.getML()
					+ " " + car.getCar_structure() + " " + car.getSeats());
			holder.tv_location_details.setText(car.getAddress());

			// Each period's price text is looked up inside its own layout on every bind, since the
			// holder does not cache these views.
			TextView tv_hour = (TextView) holder.ll_hour.findViewById(R.id.tv_price_hour);
			tv_hour.setText(car.getPrice_hours());
			TextView tv_day = (TextView) holder.ll_day.findViewById(R.id.tv_price_day);
			tv_day.setText(car.getPrice_day());
			TextView tv_week = (TextView) holder.ll_week.findViewById(R.id.tv_price_week);
			tv_week.setText(car.getPrice_weeks());
			TextView tv_mouth = (TextView) holder.ll_mouth.findViewById(R.id.tv_price_mouth);
			tv_mouth.setText(car.getPrice_month());
			TextView tv_year = (TextView) holder.ll_year.findViewById(R.id.tv_price_year);
			tv_year.setText(car.getPrice_years());
			// The button's background, label and text colour all follow availability, using the
			// same "1" test as the click handler.
			if(car.getAvailable().equals("1")){
	        	holder.hentcar.setBackgroundResource(R.drawable.selector_common_btn_bg);
	        	holder.hentcar.setText("我要租车");
	        	holder.hentcar.setTextColor(Color.parseColor("#a5ce83"));
	        }else{
	        	holder.hentcar.setBackgroundResource(R.drawable.selector_common_btn_bg_gray);
	        	holder.hentcar.setText("已出租");
	        	holder.hentcar.setTextColor(Color.parseColor("#9fa1a2"));
	        }
		}
	}

	/**
	 * Caches the row's child views so findViewById runs only once per inflated row.
	 */
	static class chooseCarHolder {
		private LinearLayout ll_hour, ll_day, ll_week, ll_mouth, ll_year, ll_money;
		private TextView name, tv_car_details, car_num, tv_price,
				tv_price_time, tv_distance, tv_location_details, car_details;
		private ImageView iv_car, iv_car_mark, iv_price;
		private TextView hentcar;
	}

	/**
	 * Receives row clicks. onPriceClick also gets the shared period-layout list, so the receiver
	 * can update layouts across rows.
	 */
	public interface McOnClickListinner {
		public void onAdapterClick(View parent, View v, Car car);

		public void onPriceClick(List<LinearLayout> list, View parent, View v,
				Car car);
	}
}
