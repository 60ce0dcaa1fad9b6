// Stand-in for the AMap map SDK's MapView, not the vendor's code. The real view is a native
// renderer; this plain view draws the markers of its AMap on a blank Web-Mercator plane around the
// camera target, passes taps on a marker to the map, and keeps the camera across a saved state.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

public class MapView extends View {
    private static final String KEY_CAMERA = "com.amap.api.maps.MapView.camera";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private AMap map;
    private boolean resumed;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(28f);
    }

    /** Null until the privacy consent was given through MapsInitializer. */
    public AMap getMap() {
        if (map == null && MapsInitializer.isPrivacyAgreed()) {
            map = new AMap(this::invalidate);
        }
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        double[] camera = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(KEY_CAMERA);
        if (camera != null && getMap() != null) {
            map.target = new LatLng(camera[0], camera[1]);
            map.zoom = (float) camera[2];
        }
    }

    public void onResume() {
        resumed = true;
        invalidate();
    }

    public void onPause() {
        resumed = false;
    }

    public void onSaveInstanceState(Bundle outState) {
        if (map != null) {
            outState.putDoubleArray(KEY_CAMERA, new double[]{map.target.latitude, map.target.longitude, map.zoom});
        }
    }

    public void onDestroy() {
        resumed = false;
        if (map != null) {
            map.markers.clear();
        }
    }

    /** Screen x/y of a point: Web Mercator, 256 px tiles at the camera zoom, target at centre. */
    private float[] toScreen(LatLng point) {
        double scale = 256 * Math.pow(2, map.zoom);
        double x = (point.longitude - map.target.longitude) / 360.0 * scale;
        double y = (mercatorY(map.target.latitude) - mercatorY(point.latitude)) / (2 * Math.PI) * scale;
        return new float[]{(float) (getWidth() / 2.0 + x), (float) (getHeight() / 2.0 + y)};
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude))));
        return 0.5 * Math.log((1 + sin) / (1 - sin));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE9));
        if (map == null || !resumed) {
            return;
        }
        for (Marker marker : map.markers) {
            if (marker.getPosition() != null) {
                float[] xy = toScreen(marker.getPosition());
                marker.draw(canvas, xy[0], xy[1], paint);
            }
        }
        paint.setColor(Color.DKGRAY);
        UiSettings ui = map.getUiSettings();
        paint.setTextAlign(new Paint.Align[]{Paint.Align.LEFT, Paint.Align.CENTER, Paint.Align.RIGHT}[ui.getLogoPosition() % 3]);
        canvas.drawText("AMap", new float[]{8, getWidth() / 2f, getWidth() - 8}[ui.getLogoPosition() % 3], getHeight() - 8, paint);
        paint.setTextAlign(Paint.Align.RIGHT);
        // The zoom and location controls are drawn as text only, and tapping them does nothing,
        // unlike the SDK's working buttons.
        if (ui.isZoomControlsEnabled()) {
            canvas.drawText("+  -", getWidth() - 8, getHeight() / 2f, paint);
        }
        if (ui.isMyLocationButtonEnabled()) {
            canvas.drawText("◎", getWidth() - 8, getHeight() / 2f + 40, paint);
        }
    }

    /** A tap within 24 px of a marker's anchor is a click on that marker. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only taps on markers are handled here; this view has no pan, pinch or rotate gestures,
        // unlike the SDK's map.
        if (map == null || event.getAction() != MotionEvent.ACTION_UP) {
            return map != null;
        }
        for (int i = map.markers.size() - 1; i >= 0; i--) {
            Marker marker = map.markers.get(i);
            if (marker.getPosition() == null) {
                continue;
            }
            float[] xy = toScreen(marker.getPosition());
            if (Math.hypot(xy[0] - event.getX(), xy[1] - event.getY()) <= 24) {
                map.clickMarker(marker);
                return true;
            }
        }
        return true;
    }
}
