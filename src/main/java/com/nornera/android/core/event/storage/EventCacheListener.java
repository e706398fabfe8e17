/*
 * Receives schema creation, upgrade and downgrade callbacks forwarded by the event database.
 */
package com.nornera.android.core.event.storage;

public interface EventCacheListener
{

    void onCreate(EventDatabase db);

    void onUpgrade(EventDatabase db, int oldVersion, int newVersion);

    void onDowngrade(EventDatabase db, int oldVersion, int newVersion);

}
