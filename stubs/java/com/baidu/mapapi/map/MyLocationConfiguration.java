package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK (a renderer, not rebuilt here): how my location is drawn. */
public class MyLocationConfiguration {

    /**
     * Only NORMAL here; the SDK also has FOLLOWING and COMPASS.
     */
    public enum LocationMode {
        NORMAL
    }

    final LocationMode mode;
    final boolean direction;
    final BitmapDescriptor marker;

    public MyLocationConfiguration(LocationMode mode, boolean direction, BitmapDescriptor marker) {
        this.mode = mode;
        this.direction = direction;
        this.marker = marker;
    }
}
