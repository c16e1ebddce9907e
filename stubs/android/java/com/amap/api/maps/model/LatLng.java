package com.amap.api.maps.model;

/** Stand-in for the AMap coordinate (a renderer, not served): latitude and longitude in degrees. */
public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
