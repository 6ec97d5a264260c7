package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (a device, not rebuilt here): one position fix, as
 * {@link LocationClient} reads it from its setting.
 */
public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;

    private final double latitude;
    private final double longitude;
    private final int locType;
    private final String city;
    private final String district;
    private final String street;

    BDLocation(double latitude, double longitude, int locType, String city, String district, String street) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.locType = locType;
        this.city = city;
        this.district = district;
        this.street = street;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** The fix's accuracy in metres. */
    public float getRadius() {
        // Fixed in this stub, whatever the fix; Baidu's reports each fix's own radius.
        return 30f;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }
}
