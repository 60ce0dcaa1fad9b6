// Stand-in for the AMap search SDK's GeocodeSearch, not the vendor's code. The real one asks
// AMap's servers; this one plays that server: the address of a point is computed from the query
// itself (its coordinates, e.g. "39.904200°N 116.407400°E"; no street data), and a query the
// server would refuse (a point off the globe, a radius outside 0..3000 m) answers code 1901.
// Answers arrive on the main thread, like the SDK's.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.MapsInitializer;
import com.amap.api.services.core.LatLonPoint;

import java.util.Locale;

public final class GeocodeSearch {
    public static final String AMAP = "autonavi";
    private static final int CODE_SUCCESS = 1000;
    private static final int CODE_INVALID_PARAMETER = 1901;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    /** Throws when the privacy consent was not given through MapsInitializer first. */
    public GeocodeSearch(Context context) {
        if (!MapsInitializer.isPrivacyAgreed()) {
            throw new IllegalStateException("privacy consent not given (MapsInitializer.updatePrivacyShow/Agree)");
        }
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        final OnGeocodeSearchListener target = listener;
        final RegeocodeResult result = answer(query);
        main.post(() -> {
            if (target != null) {
                target.onRegeocodeSearched(result, result == null ? CODE_INVALID_PARAMETER : CODE_SUCCESS);
            }
        });
    }

    /**
     * The query's latLonType is never read. The SDK converts a GPS point before looking it up, but
     * this stub treats every point alike.
     */
    private static RegeocodeResult answer(RegeocodeQuery query) {
        LatLonPoint point = query == null ? null : query.point;
        if (point == null || !(Math.abs(point.getLatitude()) <= 90) || !(Math.abs(point.getLongitude()) <= 180)
                || !(query.radius > 0 && query.radius <= 3000)) {
            return null;
        }
        String address = String.format(Locale.US, "%.6f°%s %.6f°%s",
                Math.abs(point.getLatitude()), point.getLatitude() < 0 ? "S" : "N",
                Math.abs(point.getLongitude()), point.getLongitude() < 0 ? "W" : "E");
        return new RegeocodeResult(new RegeocodeAddress(address, new StreetNumber("", "")));
    }
}
