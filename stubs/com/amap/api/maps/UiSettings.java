// Stand-in for the AMap map SDK's UiSettings, not the vendor's code: which controls the map shows.
package com.amap.api.maps;

public final class UiSettings {
    private final Runnable onChange;
    private boolean zoomControlsEnabled = true;
    private boolean myLocationButtonEnabled;
    private int logoPosition;

    UiSettings(Runnable onChange) {
        this.onChange = onChange;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
        onChange.run();
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
        onChange.run();
    }

    /** 0 bottom left, 1 bottom centre, 2 bottom right. */
    public void setLogoPosition(int position) {
        logoPosition = position;
        onChange.run();
    }

    int getLogoPosition() {
        return logoPosition;
    }
}
