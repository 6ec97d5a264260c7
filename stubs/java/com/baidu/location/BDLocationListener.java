package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (a device, not rebuilt here): the app's listener for fixes.
 */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
