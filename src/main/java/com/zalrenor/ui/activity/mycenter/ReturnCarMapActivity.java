/*
 * Shows one pick-up or return spot on a Baidu map and starts turn-by-turn guidance to it. Intent
 * extras supply the spot's lat, lon and name, the type (default 1) and an optional Navigation
 * holding the car's position; missing coordinates default to 0. onCreate draws the marker, starts
 * location updates through MyLocationListenner, which stores each fix in AppContext.bdLocation,
 * and initialises the navigation engine, whose success callback sets hasInitSuccess. Tapping the
 * navigate text plans a route from the car (type 2 with car coordinates) or from the last stored
 * fix. RoutePlanListener then opens BNDemoGuideActivity once the route is ready.
 */
package com.zalrenor.ui.activity.mycenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.zalrenor.R;
import com.zalrenor.app.AppContext;
import com.zalrenor.base.BaseMapActivity;
import com.zalrenor.model.Navigation;
import com.zalrenor.navi.BNDemoGuideActivity;
import com.zalrenor.utils.ContinuousClickLock;

import java.util.ArrayList;
import java.util.List;

/**
 * 在地图上显示一个取还车地点（lat、lon、name），并可导航过去。
 * type:1 车辆所在的取车地点，从当前位置导航；
 * type:2 还车地点，有 navigation（车辆位置）时从车辆位置导航，否则从当前位置导航。
 */
public class ReturnCarMapActivity extends BaseMapActivity {

	private static final String APP_FOLDER_NAME = "BNSDKSimpleDemo";

	private TextView tv_map_name;
	private TextView tv_map_address;
	private TextView tv_map_navi;

	private double lat;
	private double lon;
	private String name;
	private int type;
	private Navigation navigation;
	/**
	 * Set only by the init success callback. Until then, and after a failed init, routeplanToNavi
	 * refuses to plan a route.
	 */
	private boolean hasInitSuccess = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_return_car_map);
		lat = getIntent().getDoubleExtra("lat", 0);
		lon = getIntent().getDoubleExtra("lon", 0);
		name = getIntent().getStringExtra("name");
		type = getIntent().getIntExtra("type", 1);
		navigation = (Navigation) getIntent().getSerializableExtra("navigation");
		find();
		setTitleBar();
		showMap(new MyLocationListenner());
		setMarker();
		startLoc();
		initNavi();
	}

	private void setTitleBar() {
		setLeftImageViewClick(R.drawable.img_back, null);
		if (type == 2) {
			setTitles("还车地点");
		} else {
			setTitles("取车地点");
		}
	}

	private void find() {
		tv_map_name = (TextView) findViewById(R.id.tv_map_name);
		tv_map_address = (TextView) findViewById(R.id.tv_map_address);
		tv_map_navi = (TextView) findViewById(R.id.tv_map_navi);
		tv_map_name.setText(name);
		if (type == 2 && navigation != null && !TextUtils.isEmpty(navigation.getCaraddress())) {
			tv_map_address.setVisibility(View.VISIBLE);
			tv_map_address.setText("车辆位置：" + navigation.getCaraddress());
		}
		tv_map_navi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps that ContinuousClickLock reports as too fast are dropped, so a quick double
				// tap does not plan two routes.
				if (!ContinuousClickLock.isFastClick()) {
					routeplanToNavi();
				}
			}
		});
	}

	/**
	 * 在地点处加标记，并移到地图中心
	 */
	private void setMarker() {
		LatLng point = new LatLng(lat, lon);
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.park);
		OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
		mBaiduMap.addOverlay(option);
		MapStatus.Builder builder = new MapStatus.Builder();
		builder.target(point).zoom(15f);
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
	}

	private void initNavi() {
		// The navigation engine keeps its files under the app's private files directory.
		BaiduNaviManager.getInstance().init(this, getFilesDir().getPath(), APP_FOLDER_NAME,
				new BaiduNaviManager.NaviInitListener() {
					@Override
					public void onAuthResult(int status, String msg) {
					}

					public void initSuccess() {
						hasInitSuccess = true;
					}

					public void initStart() {
					}

					public void initFailed() {
					}
				}, null, null, null);
	}

	/**
	 * 起点为车辆位置（type 2 且有 navigation）或当前位置，终点为本地点
	 */
	private void routeplanToNavi() {
		if (!hasInitSuccess) {
			showToast("导航初始化失败，请稍后再试");
			return;
		}
		BNRoutePlanNode sNode = null;
		if (type == 2 && navigation != null && !TextUtils.isEmpty(navigation.getCarlat())
				&& !TextUtils.isEmpty(navigation.getCarlon())) {
			// BNRoutePlanNode takes longitude first, then latitude. The car coordinates arrive as
			// strings and are parsed here.
			sNode = new BNRoutePlanNode(Double.parseDouble(navigation.getCarlon()),
					Double.parseDouble(navigation.getCarlat()), navigation.getCaraddress(), null,
					BNRoutePlanNode.CoordinateType.BD09LL);
		} else if (AppContext.bdLocation != null) {
			sNode = new BNRoutePlanNode(AppContext.bdLocation.getLongitude(),
					AppContext.bdLocation.getLatitude(), AppContext.bdLocation.getAddrStr(), null,
					BNRoutePlanNode.CoordinateType.BD09LL);
		}
		// Reached when the car position does not apply and no location fix has been stored yet.
		if (sNode == null) {
			showToast("无法识别位置信息");
			return;
		}
		// The end node is the spot from the intent, also given longitude first and in the same
		// BD09LL coordinates.
		BNRoutePlanNode eNode = new BNRoutePlanNode(lon, lat, name, null,
				BNRoutePlanNode.CoordinateType.BD09LL);
		List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
		list.add(sNode);
		list.add(eNode);
		// The start node is also handed to the listener, so it can be passed on to the guide
		// screen.
		BaiduNaviManager.getInstance().launchNavigator(this, list, 1, true,
				new RoutePlanListener(sNode));
	}

	/**
	 * 路线规划成功后进入导航界面
	 */
	private class RoutePlanListener implements BaiduNaviManager.RoutePlanListener {

		private BNRoutePlanNode mBNRoutePlanNode;

		RoutePlanListener(BNRoutePlanNode node) {
			mBNRoutePlanNode = node;
		}

		@Override
		public void onJumpToNavigator() {
			Intent intent = new Intent(ReturnCarMapActivity.this, BNDemoGuideActivity.class);
			Bundle bundle = new Bundle();
			// The start node travels in the extras under the key OrderIngActivity.ROUTE_PLAN_NODE.
			bundle.putSerializable(OrderIngActivity.ROUTE_PLAN_NODE, mBNRoutePlanNode);
			intent.putExtras(bundle);
			startActivity(intent);
		}

		@Override
		public void onRoutePlanFailed() {
			showToast("距离目的地太近，无法导航！");
		}
	}

	/**
	 * 定位：记下当前位置并显示在地图上
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix, or any fix while mMapView is null, is ignored and does not update
			// AppContext.bdLocation.
			if (location == null || mMapView == null)
				return;
			// Stored app-wide so that routeplanToNavi can use it as the start point.
			AppContext.bdLocation = location;
			// Direction is fixed at 0, so only the position and the accuracy radius are drawn.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.direction(0).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
		}
	}
}
