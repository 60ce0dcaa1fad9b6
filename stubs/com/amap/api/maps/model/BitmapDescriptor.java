// Stand-in for the AMap map SDK's BitmapDescriptor, not the vendor's code: the image a marker is
// drawn with (a bitmap, or the default pin's hue).
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    final Bitmap bitmap;
    final float hue;

    BitmapDescriptor(Bitmap bitmap, float hue) {
        this.bitmap = bitmap;
        this.hue = hue;
    }
}
