package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK (a renderer, not rebuilt here): an icon, by its drawable id. */
public class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
