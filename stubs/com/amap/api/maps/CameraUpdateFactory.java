// Stand-in for the AMap map SDK's CameraUpdateFactory, not the vendor's code.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    /** Zoom is clamped to the map's levels, 3..20. */
    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(target, Math.max(3f, Math.min(20f, zoom)));
    }
}
