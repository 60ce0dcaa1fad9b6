// Stand-in for the AMap map SDK's Marker, not the vendor's code: a marker the stand-in map holds
// and draws.
package com.amap.api.maps.model;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public final class Marker {
    private final Runnable onChange;
    private final MarkerOptions options;
    private boolean infoWindowShown;

    /** Built by the stand-in AMap; onChange asks the map view to redraw. */
    public Marker(MarkerOptions options, Runnable onChange) {
        this.options = options;
        this.onChange = onChange;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public void setPosition(LatLng position) {
        options.position = position;
        onChange.run();
    }

    public String getTitle() {
        return options.title;
    }

    public void setTitle(String title) {
        options.title = title;
        onChange.run();
    }

    public String getSnippet() {
        return options.snippet;
    }

    public void setSnippet(String snippet) {
        options.snippet = snippet;
        onChange.run();
    }

    /** The info window shows title and snippet; a marker with neither has none. */
    public void showInfoWindow() {
        infoWindowShown = options.title != null || options.snippet != null;
        onChange.run();
    }

    /** Draws the marker with its anchor at (x, y), and its info window above when shown. */
    public void draw(Canvas canvas, float x, float y, Paint paint) {
        BitmapDescriptor icon = options.icon;
        float top = y;
        if (icon.bitmap != null) {
            top = y - options.anchorV * icon.bitmap.getHeight();
            canvas.drawBitmap(icon.bitmap, x - options.anchorU * icon.bitmap.getWidth(), top, paint);
        } else {
            paint.setColor(Color.HSVToColor(new float[]{icon.hue, 1f, 1f}));
            canvas.drawCircle(x, y - 12, 12, paint);
            top = y - 24;
        }
        if (infoWindowShown) {
            paint.setColor(Color.BLACK);
            paint.setTextAlign(Paint.Align.CENTER);
            if (options.snippet != null) {
                canvas.drawText(options.snippet, x, top - 8, paint);
                top -= paint.getTextSize() + 4;
            }
            if (options.title != null) {
                canvas.drawText(options.title, x, top - 8, paint);
            }
        }
    }
}
