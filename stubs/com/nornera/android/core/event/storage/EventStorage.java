// Stand-in for the missing com.nornera SDK part EventStorage: a database of events, which is the DataStorage of a DataController.
package com.nornera.android.core.event.storage;

import android.util.SparseArray;

import com.nornera.android.core.data.storage.DataStorage;
import com.nornera.android.core.data.storage.RecordBuffer;

import java.io.Serializable;
import java.util.Map;

public interface EventStorage extends DataStorage
{
    boolean addEvent(int eventId, Map<String, Serializable> values);

    void trimEvents();

    void reset();

    SparseArray<EventGroup> loadEvents();

    @Override
    default boolean addRecord(int type, Map<String, Serializable> values)
    {
        boolean added = addEvent(type, values);
        trimEvents();
        return added;
    }

    /**
     * Loading takes the events out of the database; they are put back until the send is done.
     */
    @Override
    default SparseArray<RecordBuffer> dump()
    {
        SparseArray<EventGroup> events = loadEvents();
        if (events == null)
        {
            return null;
        }
        SparseArray<RecordBuffer> dump = new SparseArray<>();
        for (int i = 0; i < events.size(); i++)
        {
            for (Map<String, Serializable> values : events.valueAt(i).getEvents())
            {
                addEvent(events.keyAt(i), values);
            }
            dump.put(events.keyAt(i), events.valueAt(i));
        }
        return dump;
    }

    @Override
    default void clear()
    {
        reset();
    }

    @Override
    default void rollback()
    {
    }
}
