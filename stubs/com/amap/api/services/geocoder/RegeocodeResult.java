// Stand-in for the AMap search SDK's RegeocodeResult, not the vendor's code.
package com.amap.api.services.geocoder;

public final class RegeocodeResult {
    private final RegeocodeAddress address;

    RegeocodeResult(RegeocodeAddress address) {
        this.address = address;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return address;
    }
}
