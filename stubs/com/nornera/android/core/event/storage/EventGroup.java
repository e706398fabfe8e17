// Stand-in for the missing com.nornera SDK part EventGroup: the events of one id with the time each was added.
package com.nornera.android.core.event.storage;

import com.nornera.android.core.data.storage.RecordBuffer;

import java.io.Serializable;
import java.util.IdentityHashMap;
import java.util.Map;

public class EventGroup extends RecordBuffer
{
    private final Map<Map<String, Serializable>, Long> timestamps = new IdentityHashMap<>();

    public void add(long timestamp, Map<String, Serializable> values)
    {
        getRecords().add(values);
        timestamps.put(values, timestamp);
    }

    public Iterable<Map<String, Serializable>> getEvents()
    {
        return getRecords();
    }

    public long getTimestamp(Map<String, Serializable> values)
    {
        return timestamps.get(values);
    }
}
