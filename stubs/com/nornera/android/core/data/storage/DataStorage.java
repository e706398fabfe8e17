// Stand-in for the missing com.nornera SDK part DataStorage: where DataController keeps records until they are sent.
package com.nornera.android.core.data.storage;

import android.util.SparseArray;

import java.io.Serializable;
import java.util.Map;

public interface DataStorage
{
    /**
     * Returns false when the storage wants its records sent now.
     */
    boolean addRecord(int type, Map<String, Serializable> values);

    /**
     * The stored records by type; they stay stored until clear().
     */
    SparseArray<RecordBuffer> dump();

    /**
     * The dumped records were sent.
     */
    void clear();

    /**
     * Sending the dumped records failed; they stay for the next send.
     */
    void rollback();
}
