/*
 * Static helpers: one formats a color int as a # and six uppercase hex digits, the other gives the
 * Euclidean distance between two points.
 */
package com.nornera.android.core.resources.ui.zoom;

import android.graphics.PointF;

public final class GraphicsUtils {

    private GraphicsUtils() {
    }

    public static String toHexColor(int color) {
        String hex = String.format("%06X", color);
        // Keeps the last six digits, dropping any alpha byte; 0xFF336699 formats as FF336699 and
        // returns #336699.
        return String.format("#%s", hex.substring(hex.length() - 6));
    }

    public static double distance(PointF a, PointF b) {
        double dx = b.x - a.x;
        double dy = b.y - a.y;
        return Math.sqrt((dx * dx) + (dy * dy));
    }

}
