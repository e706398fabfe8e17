package com.nornera.android.ads.private_;

import androidx.annotation.Nullable;

/**
 * Enumerator class representing the supported orientation values for forcing orientations.
 */
public enum Orientation
{
    PORTRAIT(1),
    LANDSCAPE(0),
    /**
     * Works only because SCREEN_ORIENTATION_NONE is a compile-time constant and gets inlined. If
     * it were computed at runtime, NONE would read it before initialization and get 0, the same
     * value as LANDSCAPE.
     */
    NONE(Orientation.SCREEN_ORIENTATION_NONE);

    private static final int SCREEN_ORIENTATION_NONE = -1;
    private final int value;

    /**
     * Private constructor with argument.
     */
    private Orientation(int value)
    {
        this.value = value;
    }

    /**
     * Returns the {@link Orientation} enumerator related to a string representation.
     *
     * @param str the string representation describing the desired {@link Orientation}: "portrait",
     *            "landscape" or "none".
     * @return the {@link Orientation} represented by the string parameter, null if the string parameter does not
     * contain
     * a valid representation.
     */
    @Nullable
    public static Orientation fromString(String str)
    {
        // Matching is case-sensitive. A null str throws NullPointerException rather than returning
        // null.
        switch (str)
        {
            case "portrait":
                return PORTRAIT;
            case "landscape":
                return LANDSCAPE;
            case "none":
                return NONE;
            default:
                return null;
        }
    }

    /**
     * Returns the {@link Orientation} enumerator related to an integer value representation.
     *
     * @param code the value representing the desired {@link Orientation}, as the following:
     *             <ul>
     *             <li>{@link #NONE} = -1</li>
     *             <li>{@link #LANDSCAPE} = 0</li>
     *             <li>{@link #PORTRAIT} = 1</li>
     *             </ul>
     * @return the {@link Orientation} represented by the integer parameter, null if the integer parameter does not
     * contain
     * a valid representation.
     */
    public static Orientation fromValue(int code)
    {
        // Inverse of getValue: fromValue(x.getValue()) returns x for every constant. Any other
        // code gives null.
        switch (code)
        {
            case SCREEN_ORIENTATION_NONE:
                return Orientation.NONE;
            case 0:
                return Orientation.LANDSCAPE;
            case 1:
                return Orientation.PORTRAIT;
            default:
                return null;
        }
    }

    public int getValue()
    {
        return value;
    }
}
