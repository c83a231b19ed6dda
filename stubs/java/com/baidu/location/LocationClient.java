/*
 * Stand-in for the Baidu location SDK's LocationClient (no device positioning): it reports the
 * position set by the JVM system properties "location.lat" and "location.lng" (default
 * 30.5728,104.0668, a city centre), with the address "location.addr" (default "我的位置") and a
 * 30 m radius. After start(), every registered listener receives one such position on the main
 * thread. The option given to setLocOption is not kept: there is no device to configure.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (!started) {
            started = true;
            report();
        }
    }

    public void stop() {
        started = false;
    }

    private void report() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = new BDLocation();
                location.setLatitude(Double.parseDouble(System.getProperty("location.lat", "30.5728")));
                location.setLongitude(Double.parseDouble(System.getProperty("location.lng", "104.0668")));
                location.setAddrStr(System.getProperty("location.addr", "我的位置"));
                location.setRadius(30f);
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }
}
