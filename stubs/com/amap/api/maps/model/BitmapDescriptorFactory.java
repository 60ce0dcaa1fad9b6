// Stand-in for the AMap map SDK's BitmapDescriptorFactory, not the vendor's code.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    /** The default pin tinted with the given hue (0..360). */
    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(null, ((hue % 360f) + 360f) % 360f);
    }

    /** Null when there is no bitmap, e.g. a resource that could not be decoded. */
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDescriptor(bitmap, 0f);
    }
}
