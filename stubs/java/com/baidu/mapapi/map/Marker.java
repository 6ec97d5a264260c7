package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu map SDK (a renderer, not rebuilt here): a marker put on a {@link BaiduMap}. */
public class Marker {

    private final LatLng position;
    private String title;
    private Bundle extraInfo;

    /**
     * Keeps only the position; the SDK's marker also holds its icon.
     */
    Marker(MarkerOptions options) {
        position = options.position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }
}
