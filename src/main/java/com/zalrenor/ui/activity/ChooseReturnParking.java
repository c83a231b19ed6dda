/*
 * Lets a rental user pick a car-return parking spot on a Baidu map and, when an order is passed
 * in, start the return itself. onCreate reads the launch extras and queues background messages
 * that fetch parking spots, the order's navigation data or a location fix. handleBackgroundMessage
 * does the blocking work and hands results to handleUiMessage through sendUiMessage, often under a
 * different code (background 1048834 becomes UI 1048833, and background 1048835 becomes UI
 * 1048834). Tapping a marker opens an info window that either returns the chosen Address as the
 * result (type 2) or fills the bottom panel (type 1). The panel's return button checks the car's
 * door status and goes on to photo verification only when both statuses are "2".
 */
package com.zalrenor.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.zalrenor.R;
import com.zalrenor.app.AppContext;
import com.zalrenor.base.BaseMapActivity;
import com.zalrenor.map.BdLocationManager;
import com.zalrenor.model.Address;
import com.zalrenor.model.CarDoorStatus;
import com.zalrenor.model.Districts;
import com.zalrenor.model.Navigation;
import com.zalrenor.model.OrderCarBean;
import com.zalrenor.model.SendCarAddress;
import com.zalrenor.protocol.ChooseAddressTask;
import com.zalrenor.protocol.GetCarStatusTask;
import com.zalrenor.protocol.GetNavigationTask;
import com.zalrenor.ui.activity.mycenter.PhotographVerificationActivity;
import com.zalrenor.ui.activity.mycenter.ReturnCarMapActivity;
import com.zalrenor.utils.AppUtils;
import com.bellerel.framework.base.RxAppException;
import com.bellerel.lock.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.droidparts.annotation.inject.InjectView;

/**
 * 还车地点
 *
 */
public class ChooseReturnParking extends BaseMapActivity {
	/**
	 * Handed to showMap; it moves the my-location dot on every fix and centres the camera once, on
	 * the first fix.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	private TextView park_name;
	private TextView park_distance;
	private LinearLayout park_info;
	private TextView park_address;
	private TextView go_navi;
	private TextView returncar;
	@InjectView(id = R.id.bmapView)
	private MapView mMapView;
	/**
	 * Cleared by the first fix, so only that fix animates the camera and the user can pan freely
	 * afterwards.
	 */
	boolean isFirstLoc = true;// 第一次定位
	private Address mAddress;
	private SendCarAddress carAddress;
	/**
	 * Filled by setParkMarker and read by the marker click handler to find the Address behind a
	 * tapped marker.
	 */
	private HashMap<Marker, Address> map = new HashMap<Marker, Address>();
	// 弹出的infowindow
	private InfoWindow mInfoWindow;
	// type:1(显示底部信息),type:2(隐藏底部信息，点击后返回所选地址)
	private int type = 0;
	/**
	 * Set only by UI case 1048834, and passed as-is to the navigation screen, so it stays null
	 * until that reply arrives or when no order was given.
	 */
	private Navigation navigation;

	private OrderCarBean orderCarBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_return_park);
		setTitleBar();
		setSwipeBackEnable(false);
		showMap(myListener);
		// Defaults to 0 when the extra is missing; with neither 1 nor 2, tapping an info window
		// does nothing.
		type=getIntent().getIntExtra("type", 0);
		mAddress = (Address) getIntent().getSerializableExtra("address");
		orderCarBean = (OrderCarBean) getIntent().getSerializableExtra(
				"orderCarBean");
		// Must run before the panel visibility calls below, which use park_info.
		find();
		if(type==2){
			park_info.setVisibility(View.GONE);
		}
		// With an order, only navigation data is fetched up front; without one there is nothing to
		// return, so location is started and the panel stays hidden.
		if (orderCarBean != null) {
			sendEmptyBackgroundMessage(1048835);
		} else {
			sendEmptyBackgroundMessage(1048833);
			startLoc();
			park_info.setVisibility(View.GONE);
		}
		// Queued in every case, so markers are drawn whatever the type or order.
		sendEmptyBackgroundMessage(1048832);
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			public boolean onMarkerClick(final Marker marker) {
				// A plain Button is used as the info window's view, showing the spot's name on the
				// popup background.
				Button button = new Button(getApplicationContext());
				button.setBackgroundResource(R.drawable.popup);
				final Address address = map.get(marker);
				button.setText(address.getAddressname());
				button.setTextColor(Color.BLACK);
				button.setGravity(Gravity.CENTER);
				button.setPadding(0, 0, 0, 10);
				InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
					public void onInfoWindowClick() {
						// 还车地址
						if (type == 2) {
							Intent intent = getIntent();
							intent.putExtra("address", address);
							setResult(RESULT_OK, intent);
							finish();
							// 候补地址
						} else if (type == 1) {
							setParkInfo(address);
						}
					}
				};
				LatLng ll = marker.getPosition();
				// The window is shown at the marker's position; -47 is passed as its vertical
				// offset.
				mInfoWindow = new InfoWindow(
						BitmapDescriptorFactory.fromView(button), ll, -47,
						listener);
				mBaiduMap.showInfoWindow(mInfoWindow);
				// Returning true consumes the click, so the map does nothing else with it.
				return true;
			}
		});
	}

	/**
	 * 初始化控件
	 */
	private void find() {
		park_info = (LinearLayout) findViewById(R.id.park_info);
		park_name = (TextView) findViewById(R.id.tv_park_name);
		park_distance = (TextView) findViewById(R.id.tv_park_distance);
		park_address = (TextView) findViewById(R.id.tv_park_address);
		go_navi = (TextView) findViewById(R.id.tv_go_navi);
		returncar = (TextView) findViewById(R.id.tv_returncar);
		//拦截事件，不向下传递点击事件
		park_info.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});	
		}

	/**
	 * 将经纬度的中心点设置为给定点
	 * 
	 * @param latlng
	 */
	private void setCenter(LatLng latlng) {
		MapStatus.Builder myBuilder = new MapStatus.Builder();
		// Same zoom that MyLocationListenner uses for the first fix.
		myBuilder.target(latlng).zoom(12.5f);
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory
				.newMapStatus(myBuilder.build()));
	}

	/**
	 * 点击停车点，设置底部信息布局
	 * 
	 * @param address
	 */
	private void setParkInfo(final Address address) {
		// Uses the cached live location when present; otherwise it falls back to the coordinates
		// last saved by background case 1048833, which default to "0" if none were ever stored.
		double distance=0;
		if(AppContext.bdLocation!=null&&AppContext.bdLocation!=null){
		 distance = AppUtils.getDistance(
				AppContext.bdLocation.getLatitude(),
				AppContext.bdLocation.getLongitude(),
				Double.valueOf(address.getLat()), Double.valueOf(address.getLon()));	
		}else{
			double latitude = Double.parseDouble(PreferencesUtils.getString(ChooseReturnParking.this,"latitude","0"));
			double longitude = Double.parseDouble(PreferencesUtils.getString(ChooseReturnParking.this,"longitude","0"));
			distance = AppUtils.getDistance(
					latitude,
					longitude,
					Double.valueOf(address.getLat()), Double.valueOf(address.getLon()));
		}
		// Keeps one decimal: a raw value of 2345 becomes 23.45, rounds to 23, and shows as 2.3.
		double dis=Math.round(distance/100)/(double)10;
		park_distance.setText(dis + "公里");
		park_name.setText(address.getAddressname());
		park_address.setText(address.getAddress());
		// 点击导航
		go_navi.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The loading indicator is shown before the next screen opens; onPause dismisses
				// it once this activity is covered.
				if (mSVProgressHUD != null) {
					mSVProgressHUD.dismiss();
					mSVProgressHUD.showWithStatus("加载中...");
				}
				Intent intent = new Intent(ChooseReturnParking.this,
						ReturnCarMapActivity.class);
				intent.putExtra("lat", Double.parseDouble(address.getLat()));
				intent.putExtra("lon", Double.parseDouble(address.getLon()));
				intent.putExtra("name", address.getAddressname());
				intent.putExtra("navigation", navigation);
				intent.putExtra("type", 2);
				startActivity(intent);
			}
		});
		// 点击还车
		returncar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mSVProgressHUD != null) {
					mSVProgressHUD.dismiss();
					mSVProgressHUD.showWithStatus("加载中...");
				}
				// Starts the door-status check; the HUD stays up until the reply or an error
				// dismisses it.
				sendEmptyBackgroundMessage(1048834);
			}
		});
	}

	/**
	 * 设置标题栏
	 */
	private void setTitleBar() {
		setLeftImageViewClick(R.drawable.img_back, null);
		this.setTitles("选择还车地点");
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		// Each case makes a blocking request; if RxAppException is thrown, only the stack trace is
		// printed and no UI message is sent.
		switch (msg.what) {
		// 获取停车点
		case 1048832:
			try {
				// The parking-spot request takes no parameters, and the result is forwarded only
				// when the reply is ok and carries addresses.
				Hashtable<String, Object> params = new Hashtable<String, Object>();
				ChooseAddressTask.CommonResponse response = new ChooseAddressTask()
						.request(params, ChooseReturnParking.this);
				if (response != null && response.isOk()
						&& response.sendCarAddress != null) {
					Message message = new Message();
					message.what = 1048832;
					message.obj = response.sendCarAddress;
					sendUiMessage(message);
				}
			} catch (RxAppException e) {
				e.printStackTrace();
			}
			break;
		// 获取当前车门状态
		case 1048834:
			try {
				Hashtable<String, Object> params = new Hashtable<String, Object>();
				// Needs orderCarBean, which exists only when the activity was launched with an
				// order.
				params.put("orderid", orderCarBean.getOrderinfo().getOrderid());
				GetCarStatusTask.CommonResponse response = new GetCarStatusTask()
						.request(params, ChooseReturnParking.this);
				if (response != null && response.isOk()) {
					if (response.carStatus != null) {
						Message message = new Message();
						// Forwarded under UI code 1048833, which is the door check, not the
						// location case that background 1048833 handles.
						message.what = 1048833;
						message.obj = response.carStatus;
						sendUiMessage(message);
					}
				} else {
					showToast(response.getMsg());
					if (mSVProgressHUD != null) {
						mSVProgressHUD.dismiss();
					}
				}
			} catch (RxAppException e) {
				e.printStackTrace();
			}
			break;
		// 百度定位（开启百度定位）
		case 1048833:
			// A new manager is created on each message; the callback caches the fix in AppContext
			// and saves it as strings for setParkInfo's fallback.
			BdLocationManager bdLocation = new BdLocationManager();
			bdLocation.start(ChooseReturnParking.this,
					new BDLocationListener() {

						@Override
						public void onReceiveLocation(BDLocation location) {
							if (location != null) {
								AppContext.bdLocation = location;
								double latitude=AppContext.bdLocation.getLatitude();
								double longitude=AppContext.bdLocation.getLongitude();
								PreferencesUtils.putString(ChooseReturnParking.this,"latitude",latitude+"");
								PreferencesUtils.putString(ChooseReturnParking.this,"longitude",longitude+"");
							}

						}
					});
			break;
		// 获取导航信息
		case 1048835:
			try {
				Hashtable<String, Object> params = new Hashtable<String, Object>();
				params.put("orderid", orderCarBean.getOrderinfo().getOrderid());
				GetNavigationTask.CommonResponse response = new GetNavigationTask()
						.request(params, ChooseReturnParking.this);
				if (response != null && response.isOk()) {
					if (response.navigation != null) {
						Message message = new Message();
						// The UI case 1048834 stores the navigation object in the navigation
						// field. The field is passed to the map screen exactly as it
						// stands.
						message.what = 1048834;
						message.obj = response.navigation;
						sendUiMessage(message);
					}
				} else {
					showToast(response.getMsg());
				}
			} catch (RxAppException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		// 获取停车点
		case 1048832:
			carAddress = (SendCarAddress) msg.obj;
			setParkMarker();
			break;
		// 检查车门与熄火状态
		case 1048833:
			CarDoorStatus carDoorStatus = (CarDoorStatus) msg.obj;
			carDoorStatus.getDoorstatus();
			// Return goes on only when both the door and ignition statuses are "2"; any other
			// value shows a toast asking the user to switch off and lock first.
			if (carDoorStatus.getDoorstatus().equals("2")
					&& carDoorStatus.getFlameoutstatus().equals("2")) {
				Intent intent = new Intent(getActivity(),
						PhotographVerificationActivity.class);
				intent.putExtra("orderCarBean", orderCarBean);
				// Request code 100 is matched in onActivityResult to finish this screen once
				// verification succeeds.
				startActivityForResult(intent, 100);
			} else {
				showToast("请先熄火锁门，然后再还车");
			}
			// Dismissed on both branches, ending the HUD started by the return button.
			if (mSVProgressHUD != null) {
				mSVProgressHUD.dismiss();
			}
			break;
		// 获取导航信息
		case 1048834:
			navigation = (Navigation) msg.obj;
			break;
		}

	}

	/**
	 * 将停车点标记在地图上
	 */
	private void setParkMarker() {
		// Districts and commercial areas are merged into one list, then flattened into their
		// areas, giving one marker per Address.
		List<Districts> list = carAddress.getDistricts();
		list.addAll(carAddress.getCommercialareas());
		List<Address> addresses = new ArrayList<Address>();
		for (Districts key : list) {
			addresses.addAll(key.getAreas());

		}
		for (final Address address : addresses) {
			LatLng point = new LatLng(Double.parseDouble(address.getLat()),
					Double.parseDouble(address.getLon()));
			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.park);
			OverlayOptions option = new MarkerOptions().position(point).icon(
					bitmap);
			// Every call adds new markers and map entries without clearing earlier ones.
			Marker mMarkerMy = (Marker) mBaiduMap.addOverlay(option);
			map.put(mMarkerMy, address);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful verification sends this activity's own launch intent back as an OK result
		// and closes it, so the caller learns the return finished.
		if (resultCode == RESULT_OK && requestCode == 100) {
			Intent intent = getIntent();
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// Direction is fixed at 0; only accuracy and position come from the fix.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(0).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatus.Builder builder = new MapStatus.Builder();
				builder.target(ll).zoom(12.5f);
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory
						.newMapStatus(builder.build()));
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	@Override
	protected void onPause() {
		// Dismissing here keeps a loading HUD shown before another activity opened from staying on
		// screen.
		super.onPause();
		if (mSVProgressHUD != null) {
			mSVProgressHUD.dismiss();
		}
	}
}
