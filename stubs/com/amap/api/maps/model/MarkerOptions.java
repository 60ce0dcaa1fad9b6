// Stand-in for the AMap map SDK's MarkerOptions, not the vendor's code.
package com.amap.api.maps.model;

public final class MarkerOptions {
    float anchorU = 0.5f;
    float anchorV = 1f;
    BitmapDescriptor icon = BitmapDescriptorFactory.defaultMarker(0f);
    LatLng position;
    String title;
    String snippet;

    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    /** A null icon keeps the one already set. */
    public MarkerOptions icon(BitmapDescriptor descriptor) {
        if (descriptor != null) {
            icon = descriptor;
        }
        return this;
    }
}
