package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (a device, not rebuilt here): the options the app sets.
 * The stand-in's client always gives one fix per start, in Baidu coordinates, with the address,
 * which is what these options ask for.
 */
public class LocationClientOption {

    public void setOpenGps(boolean open) {
    }

    public void setCoorType(String type) {
    }

    /**
     * Ignored here; Baidu's client uses it as the interval between fixes.
     */
    public void setScanSpan(int span) {
    }

    public void setAddrType(String type) {
    }
}
