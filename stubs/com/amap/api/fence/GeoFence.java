// Stand-in for the AMap location SDK's GeoFence, not the vendor's code: one round fence and the
// last status the device's fixes put it in.
package com.amap.api.fence;

import com.amap.api.location.DPoint;

public final class GeoFence {
    public static final int ADDGEOFENCE_SUCCESS = 0;
    public static final int ERROR_CODE_INVALID_PARAMETER = 1;
    public static final int STATUS_UNKNOWN = 0;
    public static final String BUNDLE_KEY_FENCEID = "fenceid";
    public static final String BUNDLE_KEY_CUSTOMID = "customId";
    public static final String BUNDLE_KEY_FENCESTATUS = "event";

    final String fenceId;
    final String customId;
    final DPoint center;
    final float radius;
    int status = STATUS_UNKNOWN;

    GeoFence(String fenceId, String customId, DPoint center, float radius) {
        this.fenceId = fenceId;
        this.customId = customId;
        this.center = center;
        this.radius = radius;
    }

    public String getCustomId() {
        return customId;
    }
}
