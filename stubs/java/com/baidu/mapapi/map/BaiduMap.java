package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK (a renderer, not rebuilt here): the map of a {@link MapView}. It
 * keeps what it is given (my location, markers, the info window, the map status) and shows nothing.
 * A test reads that back with the getters and taps a marker with {@link #clickMarker(Marker)},
 * which goes to the app's marker listener as a user's tap would.
 */
public class BaiduMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<Marker>();
    private OnMarkerClickListener markerClickListener;
    private InfoWindow infoWindow;
    private boolean myLocationEnabled;
    private MyLocationData locationData;
    private MyLocationConfiguration locationConfiguration;
    private MapStatus mapStatus;

    public void clear() {
        markers.clear();
        infoWindow = null;
    }

    public Marker addOverlay(OverlayOptions options) {
        // Only markers work here: other overlay options fail this cast, while Baidu's map draws
        // them.
        Marker marker = new Marker((MarkerOptions) options);
        markers.add(marker);
        return marker;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = myLocationEnabled ? data : null;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        locationConfiguration = configuration;
    }

    /**
     * Takes the status at once; Baidu's map animates to it.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        mapStatus = update.status;
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public InfoWindow getInfoWindow() {
        return infoWindow;
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    /** A tap on a marker, handed to the app's listener; false when none is set. */
    public boolean clickMarker(Marker marker) {
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }
}
