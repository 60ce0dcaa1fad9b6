// Stand-in for the AMap location SDK's GeoFenceListener, not the vendor's code.
package com.amap.api.fence;

import java.util.List;

public interface GeoFenceListener {
    /** errorCode is GeoFence.ADDGEOFENCE_SUCCESS when the fences were created. */
    void onGeoFenceCreateFinished(List<GeoFence> fences, int errorCode, String customId);
}
