package com.amap.api.maps.model;

import android.graphics.Bitmap;

/** Stand-in for an AMap marker icon (a renderer, not served): the rendered bitmap. */
public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
