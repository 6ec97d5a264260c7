package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK (a renderer, not rebuilt here): makes icons from drawables. */
public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
