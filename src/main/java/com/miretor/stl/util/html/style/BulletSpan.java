package com.miretor.stl.util.html.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.Layout;
import android.text.Spanned;

/**
 * 功能描述：BulletSpan
 **/
@SuppressWarnings({"NullableProblems","unused","WeakerAccess"})
public class BulletSpan extends android.text.style.BulletSpan {

    private static final int BULLET_RADIUS = 5;
    /**
     * The default/standard bullet gap width in pixels.  This gap is the distance from
     * the bullet to the text.
     */
    public static final int STANDARD_GAP_WIDTH = 15;

    private final int mGapWidth;
    private final boolean mWantColor;
    private final int mColor;

    private static Path sBulletPath;

    /**
     * Creates a BulletSpan with the default parameters.
     */
    public BulletSpan() {
        super();

        mGapWidth = STANDARD_GAP_WIDTH;
        mWantColor = false;
        mColor = 0;
    }

    /**
     * Creates a BulletSpan with the specified parameters.
     *
     * @param gapWidth the distance, in pixels, between the bullet and the text.
     */
    public BulletSpan(int gapWidth) {

        super(gapWidth);
        mGapWidth = gapWidth;
        mWantColor = false;
        mColor = 0;
    }

    /**
     * Constructor taking a gap width as with {@link #BulletSpan(int)} as
     * well as a color of the bullet.
     *
     * @param gapWidth  the distance, in pixels, between the bullet and the text.
     * @param color     the bullet color.
     */
    public BulletSpan(int gapWidth, int color) {
        super(gapWidth,color);
        mGapWidth = gapWidth;
        mWantColor = true;
        mColor = color;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // The margin is the bullet diameter plus the gap: with the defaults, 2 * 5 + 15 = 25 px.
        // It is the same for every line, so wrapped lines line up with the text of the first line.
        return 2 * BULLET_RADIUS + mGapWidth;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir,
                                  int top, int baseline, int bottom,
                                  CharSequence text, int start, int end,
                                  boolean first, Layout l) {
        // The bullet is drawn only on the line where this span starts, so a paragraph that wraps
        // gets a single bullet.
        if (((Spanned) text).getSpanStart(this) == start) {
            Paint.Style style = p.getStyle();
            // The paint is shared with text drawing, so its color and style are saved here and
            // restored after the bullet is drawn.
            int oldcolor = 0;

            if (mWantColor) {
                oldcolor = p.getColor();
                p.setColor(mColor);
            }

            p.setStyle(Paint.Style.FILL);

            // On hardware-accelerated canvases a cached path is drawn instead of drawCircle. The
            // path is static and built only once, at radius 1.2 * 5 = 6 px, for all instances.
            if (c.isHardwareAccelerated()) {
                if (sBulletPath == null) {
                    sBulletPath = new Path();
                    // Bullet is slightly bigger to avoid aliasing artifacts on mdpi devices.
                    sBulletPath.addCircle(0.0f, 0.0f, 1.2f * BULLET_RADIUS, Path.Direction.CW);
                }

                c.save();
                // dir is the paragraph direction, +1 or -1, so the center sits one radius into the
                // margin on either side. It is centered vertically between top and bottom.
                c.translate(x + dir * BULLET_RADIUS, (top + bottom) / 2.0f);
                c.drawPath(sBulletPath, p);
                c.restore();
            } else {
                c.drawCircle(x + dir * BULLET_RADIUS, (top + bottom) / 2.0f, BULLET_RADIUS, p);
            }

            if (mWantColor) {
                p.setColor(oldcolor);
            }

            p.setStyle(style);
        }
    }
}
