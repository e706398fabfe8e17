/*
 * Turns dumped record buffers, keyed by int, into one transmittable payload, and collects
 * parameters to merge into the records.
 */
package com.nornera.android.core.data.transmission;

import android.util.SparseArray;

import com.nornera.android.core.data.storage.RecordBuffer;

import java.io.Serializable;
import java.util.Map;

public interface DataProcessor
{

    ProcessedData buildPayload(SparseArray<RecordBuffer> data);

    void addCommonParams(Map<String, Serializable> commonParams);

}
