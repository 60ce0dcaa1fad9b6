// Stand-in for the AMap search SDK's RegeocodeAddress, not the vendor's code.
package com.amap.api.services.geocoder;

public final class RegeocodeAddress {
    private final String formatAddress;
    private final StreetNumber streetNumber;

    RegeocodeAddress(String formatAddress, StreetNumber streetNumber) {
        this.formatAddress = formatAddress;
        this.streetNumber = streetNumber;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public StreetNumber getStreetNumber() {
        return streetNumber;
    }
}
