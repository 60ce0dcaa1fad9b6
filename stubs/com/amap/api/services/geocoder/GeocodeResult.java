// Stand-in for the AMap search SDK's GeocodeResult (forward geocoding), not the vendor's code;
// only named by the listener, the stand-in never produces one.
package com.amap.api.services.geocoder;

public final class GeocodeResult {
    private GeocodeResult() {
    }
}
