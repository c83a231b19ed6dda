/*
 * Title screen base that hosts a Baidu MapView and a one-shot location request. Subclasses call
 * setContentView, then showMap to get the map and store the listener, then startLoc. The map
 * follows the activity's resume, pause and destroy through null checks on mMapView. onDestroy
 * stops location before it turns off the location layer and destroys the map.
 */
package com.zalrenor.base;

import android.content.Context;
import android.os.Bundle;

import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.zalrenor.R;
import com.zalrenor.map.BdLocationManager;

import org.droidparts.Injector;

/**
 * 带百度地图的标题栏界面：布局中需有 id 为 bmapView 的 MapView。
 * 子类 setContentView 后调用 showMap 取得地图并设置定位监听，再用 startLoc 开始定位；
 * 地图随界面的生命周期恢复、暂停和销毁。
 */
public class BaseMapActivity extends BaseTitleActivity {

    protected Context mContext;

    protected MapView mMapView;

    protected BaiduMap mBaiduMap;

    private BDLocationListener mLocationListener;

    private BdLocationManager mLocationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    /**
     * 放入标题栏下的内容区后，注入子类用 @InjectView 标注的控件
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Injection runs after the layout is attached, so the annotated views can be found.
        Injector.inject(this);
    }

    /**
     * 取得布局中的地图并开启定位图层，定位结果交给 listener
     */
    protected void showMap(BDLocationListener listener) {
        // If the layout has no bmapView, findViewById returns null and the next line throws
        // NullPointerException.
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        mLocationListener = listener;
    }

    /**
     * 开始定位，得到位置后回调 showMap 时传入的监听
     */
    protected void startLoc() {
        // Created once and kept, so repeated startLoc calls reuse one manager, and onDestroy stops
        // that same manager.
        if (mLocationManager == null) {
            mLocationManager = new BdLocationManager();
        }
        // If showMap was never called, mLocationListener is null and BdLocationManager drops the
        // result through its own null check.
        mLocationManager.start(this, mLocationListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // 退出时先停止定位，再销毁地图
        if (mLocationManager != null) {
            mLocationManager.stop();
        }
        if (mBaiduMap != null) {
            mBaiduMap.setMyLocationEnabled(false);
        }
        if (mMapView != null) {
            mMapView.onDestroy();
            // Cleared so any later lifecycle callback skips the destroyed view.
            mMapView = null;
        }
        super.onDestroy();
    }
}
