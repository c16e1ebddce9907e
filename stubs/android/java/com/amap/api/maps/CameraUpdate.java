package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/** Stand-in for an AMap camera move (a renderer, not served): the position to move to. */
public final class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
