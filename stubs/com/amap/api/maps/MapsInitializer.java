// Stand-in for the AMap map SDK's MapsInitializer, not the vendor's code: keeps the privacy
// consent that the stand-in map view and geocoder check before they work.
package com.amap.api.maps;

import android.content.Context;

public final class MapsInitializer {
    private static boolean shown;
    private static boolean agreed;

    private MapsInitializer() {
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        shown = isContains && isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        agreed = isAgree;
    }

    /** True once the privacy text was shown and agreed to. */
    public static boolean isPrivacyAgreed() {
        return shown && agreed;
    }
}
