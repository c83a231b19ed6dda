/*
 * Two-pane picker for return points. The left list holds an optional nearby group, then the
 * districts, then the commercial areas; the right list shows the addresses under the selected left
 * item. onCreate starts one background request for all points and, when a location is known, a
 * second request for nearby points. Each result returns as a UI message with the same what value,
 * is stored in carAddress or nearDistrict, and then setDistricts rebuilds the left list. The two
 * replies can arrive in either order, so each rebuild uses whatever has arrived so far. Tapping a
 * right-hand item returns that Address as the "address" extra.
 */
package com.zalrenor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrenor.R;
import com.zalrenor.app.AppContext;
import com.zalrenor.base.BaseTitleActivity;
import com.zalrenor.model.Address;
import com.zalrenor.model.Districts;
import com.zalrenor.model.SendCarAddress;
import com.zalrenor.protocol.ChooseAddressTask;
import com.zalrenor.protocol.SearchNearAddressTask;
import com.bellerel.framework.base.RxAppException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 选择还车网点：左边为附近网点、区县和商圈，右边为所选一项下的网点；
 * 点击网点后以 "address"（Address）返回给调用界面。
 */
public class SendCarAddressActivity extends BaseTitleActivity {

	private ListView lv_districts;
	private ListView lv_areas;
	private TextView tv_address_empty;

	private DistrictsAdapter districtsAdapter;
	private AreasAdapter areasAdapter;
	/** 左边列表：附近网点 + 区县 + 商圈 */
	private List<Districts> districts = new ArrayList<Districts>();
	/** 右边列表：所选区县（商圈）的网点 */
	private List<Address> areas = new ArrayList<Address>();

	/**
	 * Server result that holds the districts and commercial areas; it stays null until the
	 * all-points request succeeds.
	 */
	private SendCarAddress carAddress;
	/** 附近网点，作为左边列表的第一项 */
	private Districts nearDistrict;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_car_address);
		find();
		setTitleBar();
		// 所有网点
		sendEmptyBackgroundMessage(1048832);
		// 附近网点
		if (AppContext.bdLocation != null) {
			// Sent only when AppContext.bdLocation is set, because the background branch reads its
			// coordinates; without a location the left list has no nearby item.
			sendEmptyBackgroundMessage(1048833);
		}
	}

	private void setTitleBar() {
		setLeftImageViewClick(R.drawable.img_back, null);
		setTitles("选择还车地点");
	}

	private void find() {
		lv_districts = (ListView) findViewById(R.id.lv_districts);
		lv_areas = (ListView) findViewById(R.id.lv_areas);
		tv_address_empty = (TextView) findViewById(R.id.tv_address_empty);
		districtsAdapter = new DistrictsAdapter();
		areasAdapter = new AreasAdapter();
		lv_districts.setAdapter(districtsAdapter);
		lv_areas.setAdapter(areasAdapter);
		lv_districts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectDistrict(position);
			}
		});
		lv_areas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position indexes areas directly, the same list that AreasAdapter
				// reads.
				Address address = areas.get(position);
				// The caller's own intent is reused as the result, so its extras come back
				// alongside the address.
				Intent intent = getIntent();
				intent.putExtra("address", address);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * 选中左边一项，右边显示其网点
	 */
	private void selectDistrict(int position) {
		// Clearing first means an out-of-range or empty selection leaves the right list empty and
		// shows the empty text.
		areas.clear();
		for (int i = 0; i < districts.size(); i++) {
			// Flags only the chosen index and clears the rest; for example, position 2 of 5 marks
			// only index 2. If position is out of range, no item is flagged.
			districts.get(i).setSelect(i == position);
		}
		// The bound check covers an empty left list: setDistricts calls selectDistrict(0) even
		// when districts is empty.
		if (position < districts.size() && districts.get(position).getAreas() != null) {
			areas.addAll(districts.get(position).getAreas());
		}
		// Both adapters are refreshed because the left selection colours and the right contents
		// change together.
		districtsAdapter.notifyDataSetChanged();
		areasAdapter.notifyDataSetChanged();
		tv_address_empty.setVisibility(areas.size() > 0 ? View.GONE : View.VISIBLE);
	}

	/**
	 * 附近网点、区县、商圈依次放入左边列表，默认选中第一项
	 */
	private void setDistricts() {
		// Rebuilt from scratch so repeated calls don't duplicate entries. For example, a nearby
		// group, 3 districts and 2 areas give 6 items, with nearby at index 0.
		districts.clear();
		if (nearDistrict != null) {
			districts.add(nearDistrict);
		}
		if (carAddress != null) {
			if (carAddress.getDistricts() != null) {
				districts.addAll(carAddress.getDistricts());
			}
			if (carAddress.getCommercialareas() != null) {
				districts.addAll(carAddress.getCommercialareas());
			}
		}
		// Every rebuild reselects the first item, replacing any selection the user made earlier.
		selectDistrict(0);
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		switch (msg.what) {
		// 获取所有网点
		case 1048832:
			try {
				// The all-points request is sent with no parameters.
				Hashtable<String, Object> params = new Hashtable<String, Object>();
				ChooseAddressTask.CommonResponse response = new ChooseAddressTask()
						.request(params, SendCarAddressActivity.this);
				// Only a successful response with data is forwarded. A failed response shows its
				// message; an exception is only logged, and the left list stays empty.
				if (response != null && response.isOk()
						&& response.sendCarAddress != null) {
					Message message = new Message();
					message.what = 1048832;
					message.obj = response.sendCarAddress;
					sendUiMessage(message);
				} else if (response != null) {
					showToast(response.getMsg());
				}
			} catch (RxAppException e) {
				e.printStackTrace();
			}
			break;
		// 搜索附近网点
		case 1048833:
			try {
				Hashtable<String, Object> params = new Hashtable<String, Object>();
				// Coordinates come from the last location stored in AppContext.
				params.put("latitude", AppContext.bdLocation.getLatitude());
				params.put("longitude", AppContext.bdLocation.getLongitude());
				SearchNearAddressTask.CommonResponse response = new SearchNearAddressTask()
						.request(params, SendCarAddressActivity.this);
				// An empty nearby result is dropped, so no nearby item is added.
				if (response != null && response.isOk() && response.address != null
						&& response.address.size() > 0) {
					Message message = new Message();
					message.what = 1048833;
					message.obj = response.address;
					sendUiMessage(message);
				}
			} catch (RxAppException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case 1048832:
			// Stored first, so that setDistricts can combine it with nearDistrict if that reply
			// came earlier.
			carAddress = (SendCarAddress) msg.obj;
			setDistricts();
			break;
		case 1048833:
			// The nearby group is a Districts object built on the client, with a fixed name and
			// the returned addresses as its areas.
			nearDistrict = new Districts();
			nearDistrict.setDistrictname("附近网点");
			nearDistrict.setAreas((List<Address>) msg.obj);
			setDistricts();
			break;
		default:
			break;
		}
	}

	/**
	 * 左边：区县 / 商圈名称，选中的一项白底蓝字
	 */
	private class DistrictsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return districts.size();
		}

		@Override
		public Object getItem(int position) {
			return districts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A new row is inflated only when there is no recycled view. Both colour branches run
			// on every call, so a recycled row never keeps the old selection colours.
			if (view == null) {
				view = LayoutInflater.from(SendCarAddressActivity.this).inflate(
						android.R.layout.simple_list_item_1, parent, false);
			}
			TextView name = (TextView) view.findViewById(android.R.id.text1);
			Districts district = districts.get(position);
			name.setText(district.getDistrictname());
			name.setTextSize(15);
			if (district.isSelect()) {
				view.setBackgroundColor(0xffffffff);
				name.setTextColor(0xff2192df);
			} else {
				view.setBackgroundColor(0xfff2f2f2);
				name.setTextColor(0xff333333);
			}
			return view;
		}
	}

	/**
	 * 右边：网点名称和详细地址
	 */
	private class AreasAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return areas.size();
		}

		@Override
		public Object getItem(int position) {
			return areas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Rows are recycled the same way; text, size and colour are set again on every call.
			if (view == null) {
				view = LayoutInflater.from(SendCarAddressActivity.this).inflate(
						android.R.layout.simple_list_item_2, parent, false);
			}
			TextView name = (TextView) view.findViewById(android.R.id.text1);
			TextView address = (TextView) view.findViewById(android.R.id.text2);
			Address item = areas.get(position);
			name.setText(item.getAddressname());
			name.setTextSize(15);
			name.setTextColor(0xff333333);
			address.setText(item.getAddress());
			address.setTextSize(13);
			address.setTextColor(0xff999999);
			return view;
		}
	}
}
