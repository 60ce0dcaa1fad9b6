// Stand-in for the AMap location SDK's AMapLocationClientOption, not the vendor's code.
package com.amap.api.location;

public final class AMapLocationClientOption {
    private boolean onceLocation;
    private long interval = 2000;

    /** True: startLocation answers one fix (or one error) and stops; false: every fix. */
    public boolean isOnceLocation() {
        return onceLocation;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    /** Least time between two fixes in continuous mode, milliseconds. */
    long getInterval() {
        return interval;
    }
}
