/*
 * Holds orientation settings read from a map of string values: whether the orientation may change
 * (default true) and which orientation to force (default NONE). fromMap starts from these defaults
 * and overrides only the keys present in the map.
 */
package com.nornera.android.ads.private_;

import androidx.annotation.NonNull;

import java.util.Map;

public class OrientationProperties
{
    private static final Orientation defaultForceOrientation = Orientation.NONE;
    public boolean allowOrientationChange = true;
    public Orientation forceOrientation = defaultForceOrientation;

    @NonNull
    public static OrientationProperties fromMap(Map<String, Object> properties){
        OrientationProperties orientationProperties = new OrientationProperties();
        if (properties.containsKey("allowOrientationChange"))
            orientationProperties.allowOrientationChange = Boolean.parseBoolean((String)properties.get("allowOrientationChange"));
        if (properties.containsKey("forceOrientation"))
            orientationProperties.forceOrientation = Orientation.fromString((String)properties.get("forceOrientation"));
        return orientationProperties;
    }

    @Override
    public String toString()
    {
        return "[allowOrientationChange: " + allowOrientationChange + ", forceOrientation: " +forceOrientation + "]";
    }
}
