/*
 * Keeps one lazily created GeofenceManager, which initializes SdkCore with the supplied context
 * when it is first built. The nested listener routes each geofence event to that shared instance.
 */
package com.nornera.android.ads.private_;

import android.content.Context;

import com.nornera.android.core.SdkCore;
import com.nornera.android.core.annotations.RuntimeAnnotation;
import com.nornera.android.location.geofencing.GeofencingEventsListener;
import com.nornera.android.location.geofencing.SimpleGeofence;

import java.util.Collection;

public class GeofenceManager {

    @RuntimeAnnotation
    private static GeofenceManager instance;

    /**
     * Only the context from the first call is used to build the instance; later calls ignore their
     * context.
     */
    public static GeofenceManager getInstance(Context context) {
        if (instance == null) {
            instance = new GeofenceManager(context);
        }
        return instance;
    }

    private GeofenceManager(Context context) {
        SdkCore.initialize(context);
    }

    private void handleGeofenceEvent(int geofenceTransition, Collection<SimpleGeofence> triggeringGeofences) {
    }

    public static class GeofenceListener implements GeofencingEventsListener
    {

        @Override
        public void onGeofenceEvent(Context context, int geofenceTransition, Collection<SimpleGeofence> triggeringGeofences)
        {
            // Each event fetches the shared instance, so the first event alone may be what creates
            // it and initializes SdkCore.
            GeofenceManager.getInstance(context).handleGeofenceEvent(geofenceTransition, triggeringGeofences);
        }

    }

    public String getName()
    {
        return "cpv";
    }
}
