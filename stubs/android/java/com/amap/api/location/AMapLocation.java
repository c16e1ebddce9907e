package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for the AMap location SDK (a device service, not served): a fix from Android's
 * LocationManager with the country, province and city Android's Geocoder gives for it.
 */
public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    private String country;
    private String province;
    private String city;

    AMapLocation(Location fix, String country, String province, String city) {
        super(fix);
        this.country = country;
        this.province = province;
        this.city = city;
    }

    public int getErrorCode() {
        return LOCATION_SUCCESS;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
