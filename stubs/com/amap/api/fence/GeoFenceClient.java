// Stand-in for the AMap location SDK's GeoFenceClient, not the vendor's code. Round fences are
// judged on the device's fixes from Android's LocationManager (needs a location permission; tests
// and the console set fixes through Robolectric's ShadowLocationManager): a fix within the radius
// of a fence puts it IN, one outside puts it OUT; each change to an activated status (the first
// judgement only when it is IN) is sent through the PendingIntent from createPendingIntent, with
// the fence's status, fence id and custom id in the extras.
package com.amap.api.fence;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.DPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GeoFenceClient {
    public static final int GEOFENCE_IN = 1;
    public static final int GEOFENCE_OUT = 2;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<GeoFence> fences = new ArrayList<>();
    private int activateAction = GEOFENCE_IN;
    private GeoFenceListener listener;
    private PendingIntent pendingIntent;
    private LocationListener updates;
    private int nextId = 1;

    public GeoFenceClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setActivateAction(int action) {
        activateAction = action;
    }

    public void setGeoFenceListener(GeoFenceListener listener) {
        this.listener = listener;
    }

    public PendingIntent createPendingIntent(String action) {
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        return pendingIntent;
    }

    /** A circle of radius metres; a point off the globe or a radius not above 0 is refused. The
     *  listener set at the time of the call is answered on the main thread. */
    public void addGeoFence(DPoint point, float radius, String customId) {
        GeoFenceListener target = listener;
        boolean valid = point != null && Math.abs(point.getLatitude()) <= 90
                && Math.abs(point.getLongitude()) <= 180 && radius > 0;
        GeoFence fence = valid ? new GeoFence(String.valueOf(nextId++), customId, point, radius) : null;
        if (fence != null) {
            fences.add(fence);
            watch();
        }
        main.post(() -> {
            if (target != null) {
                target.onGeoFenceCreateFinished(fence == null ? null : Collections.singletonList(fence),
                        fence == null ? GeoFence.ERROR_CODE_INVALID_PARAMETER : GeoFence.ADDGEOFENCE_SUCCESS, customId);
            }
        });
    }

    public void removeGeoFence() {
        fences.clear();
        if (updates != null) {
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(updates);
            updates = null;
        }
    }

    /** Starts listening for fixes once there is a fence; the newest known fix is judged first. */
    private void watch() {
        if (updates != null || !AMapLocationClient.hasPermission(context)) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        updates = this::judge;
        for (String provider : manager.getProviders(true)) {
            manager.requestLocationUpdates(provider, 0L, 0f, updates, Looper.getMainLooper());
        }
        Location newest = AMapLocationClient.newestFix(manager);
        if (newest != null) {
            main.post(() -> judge(newest));
        }
    }

    private void judge(Location fix) {
        for (GeoFence fence : new ArrayList<>(fences)) {
            float[] distance = new float[1];
            Location.distanceBetween(fence.center.getLatitude(), fence.center.getLongitude(),
                    fix.getLatitude(), fix.getLongitude(), distance);
            int status = distance[0] <= fence.radius ? GEOFENCE_IN : GEOFENCE_OUT;
            boolean changed = status != fence.status && (fence.status != GeoFence.STATUS_UNKNOWN || status == GEOFENCE_IN);
            fence.status = status;
            if (changed && (activateAction & status) != 0 && pendingIntent != null) {
                Intent extras = new Intent()
                        .putExtra(GeoFence.BUNDLE_KEY_FENCESTATUS, status)
                        .putExtra(GeoFence.BUNDLE_KEY_FENCEID, fence.fenceId)
                        .putExtra(GeoFence.BUNDLE_KEY_CUSTOMID, fence.customId);
                try {
                    pendingIntent.send(context, 0, extras);
                } catch (PendingIntent.CanceledException ignored) {
                    // the receiver side went away; nothing to tell
                }
            }
        }
    }
}
