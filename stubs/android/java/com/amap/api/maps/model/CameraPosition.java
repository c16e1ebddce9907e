package com.amap.api.maps.model;

/** Stand-in for the AMap camera (a renderer, not served): centre and zoom. */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
