package com.amap.api.maps;

/** Stand-in for the AMap map controls (a renderer, not served): the map draws no controls. */
public class UiSettings {
    public void setZoomPosition(int position) {
    }
}
