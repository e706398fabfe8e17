/*
 * Maps placement names such as "top-left" to enum constants, each holding an Android Gravity bit
 * mask that joins a vertical edge with a horizontal one. fromStringOrDefault wraps fromString so
 * that callers get a fallback when the name is unknown. getGravity hands the stored mask to layout
 * code.
 */
package com.nornera.android.ads.private_;

import android.annotation.SuppressLint;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public enum AdPosition
{
    /**
     * The four corner placements use absolute LEFT and RIGHT instead of START and END, so they do
     * not flip in right-to-left layouts. The lint warning is suppressed for just those constants.
     */
    @SuppressLint("RtlHardcoded") TOP_LEFT(Gravity.TOP | Gravity.LEFT), TOP_CENTER(Gravity.TOP
            | Gravity.CENTER_HORIZONTAL), @SuppressLint("RtlHardcoded") TOP_RIGHT(Gravity.TOP
            | Gravity.RIGHT), CENTER(Gravity.CENTER), @SuppressLint("RtlHardcoded") BOTTOM_LEFT(
            Gravity.BOTTOM | Gravity.LEFT), BOTTOM_CENTER(Gravity.BOTTOM
            | Gravity.CENTER_HORIZONTAL), @SuppressLint("RtlHardcoded") BOTTOM_RIGHT(
            Gravity.BOTTOM | Gravity.RIGHT);

    private final int gravity;

    AdPosition(int gravity)
    {
        this.gravity = gravity;
    }

    @NonNull
    public static AdPosition fromStringOrDefault(String string, AdPosition defaultPosition)
    {
        AdPosition result = fromString(string);
        // An unknown name such as "middle" falls back to defaultPosition, so the @NonNull result
        // holds only when the default passed in is non-null.
        return result == null ? defaultPosition : result;
    }

    @Nullable
    public static AdPosition fromString(String string)
    {
        // A switch on a String throws NullPointerException for null, so string must be non-null.
        // Matching is exact and case-sensitive, and any other value yields null.
        switch (string)
        {
            case "top-left":
                return TOP_LEFT;
            case "top-center":
                return TOP_CENTER;
            case "top-right":
                return TOP_RIGHT;
            case "center":
                return CENTER;
            case "bottom-left":
                return BOTTOM_LEFT;
            case "bottom-center":
                return BOTTOM_CENTER;
            case "bottom-right":
                return BOTTOM_RIGHT;
            default:
                return null;
        }
    }

    public int getGravity()
    {
        return gravity;
    }
}
