/*
 * Stand-in for the Baidu map SDK's BaiduMap (the renderer is not rebuilt; nothing is drawn).
 * It keeps its overlays in a list (drawing order), the shown info window and the map status
 * (centre and zoom; it starts on 30.5728,104.0668 at zoom 12); the my-location layer and its data
 * are taken and not kept, as nothing draws them. Status
 * changes apply at once, without animation. getMapStatusLimit gives the area the map shows: the
 * stand-in takes a 1080 x 1920 px screen and Baidu's scale of 2^(18 - zoom) metres per pixel,
 * about 0.5 deg of longitude by 0.8 deg of latitude at zoom 12.5.
 * There is no touch: performMarkerClick and performInfoWindowClick are how a tap is made (by a
 * test, say), and getMarkers lists the markers on the map.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private static final int SCREEN_WIDTH = 1080;
    private static final int SCREEN_HEIGHT = 1920;

    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private MapStatus mapStatus = new MapStatus(new LatLng(30.5728, 104.0668), 12f);
    private OnMarkerClickListener markerClickListener;
    private InfoWindow infoWindow;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    BaiduMap() {
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    void moveToTop(Marker marker) {
        if (overlays.remove(marker)) {
            overlays.add(marker);
        }
    }

    /** Removes every overlay and the info window. */
    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
        infoWindow = null;
    }

    /** The markers on the map, in drawing order. */
    public List<Marker> getMarkers() {
        List<Marker> markers = new ArrayList<Marker>();
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker) {
                markers.add((Marker) overlay);
            }
        }
        return markers;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    /** Taps a marker: calls the marker click listener; false if there is none or it declined. */
    public boolean performMarkerClick(Marker marker) {
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        this.infoWindow = infoWindow;
    }

    /** Taps the info window on show: calls its listener; false if none is shown. */
    public boolean performInfoWindowClick() {
        if (infoWindow == null) {
            return false;
        }
        if (infoWindow.listener != null) {
            infoWindow.listener.onInfoWindowClick();
        }
        return true;
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMyLocationData(MyLocationData data) {
    }

    public void setMapStatus(MapStatusUpdate update) {
        mapStatus = update.applyTo(mapStatus);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    /** The area the map shows around its centre at its zoom (see the class comment). */
    public LatLngBounds getMapStatusLimit() {
        double metresPerPixel = Math.pow(2, 18 - mapStatus.zoom);
        LatLng centre = mapStatus.target;
        double halfLat = SCREEN_HEIGHT * metresPerPixel / 2 / 110540d;
        double halfLng = SCREEN_WIDTH * metresPerPixel / 2 / (111320d * Math.cos(Math.toRadians(centre.latitude)));
        return new LatLngBounds(new LatLng(centre.latitude + halfLat, centre.longitude + halfLng),
                new LatLng(centre.latitude - halfLat, centre.longitude - halfLng));
    }
}
