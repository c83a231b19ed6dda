/*
 * Wraps one Baidu LocationClient as a single-shot request. start sets high accuracy, GPS, bd09ll
 * coordinates and address lookup, registers this object as the listener and starts the client. The
 * first location received stops and unregisters the client, and is then forwarded to the caller's
 * listener.
 */
package com.zalrenor.map;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位：start 后得到一次位置即停止定位，并把位置交给传入的监听
 */
public class BdLocationManager implements BDLocationListener {

    private LocationClient mLocationClient;

    private BDLocationListener mListener;

    public void start(Context context, BDLocationListener listener) {
        mListener = listener;
        // Each start builds a new client, and stop only reaches the client from the latest start.
        mLocationClient = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        // 百度经纬度坐标，与地图一致
        option.setCoorType("bd09ll");
        // 0 为只定位一次
        option.setScanSpan(0);
        // Asks for address data, so the forwarded BDLocation can carry address fields.
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(this);
        mLocationClient.start();
    }

    public void stop() {
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(this);
            mLocationClient.stop();
        }
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // Stops before forwarding, so the client is already shut down when the caller's listener
        // runs.
        stop();
        if (mListener != null) {
            mListener.onReceiveLocation(location);
        }
    }
}
