// Stand-in for the missing com.nornera SDK part RecordBuffer: the records of one type waiting to be sent.
package com.nornera.android.core.data.storage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RecordBuffer
{
    private final List<Map<String, Serializable>> records = new ArrayList<>();

    public List<Map<String, Serializable>> getRecords()
    {
        return records;
    }
}
