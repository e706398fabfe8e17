/*
 * Builds a JSON payload from record buffers. Every record in every buffer, with the common
 * parameters merged in, becomes one object in a records array, and the document is returned as
 * bytes of type one. Nested lists and maps are converted recursively into JSON arrays and objects.
 */
package com.nornera.android.core.data.transmission;

import android.util.SparseArray;

import androidx.annotation.VisibleForTesting;

import com.nornera.android.core.data.storage.RecordBuffer;
import com.nornera.android.core.logging.LogTags;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordsProcessor implements DataProcessor
{

    // Constants

    private static final String TAG = LogTags.getTag(RecordsProcessor.class);


    // Global Attributes

    private Map<String, Serializable> commonParams;


    // Constructors

    public RecordsProcessor()
    {
        commonParams = new HashMap<String, Serializable>();
    }


    // Public Methods

    @Override
    public ProcessedData buildPayload(SparseArray<RecordBuffer> data)
    {
        JSONArray records = new JSONArray();
        // SparseArray.clone is shallow, so the buffers and record maps are the stored ones, and
        // putAll below writes the common parameters into them.
        SparseArray<RecordBuffer> dataClone = data.clone();

        for(int x =0; x<dataClone.size(); x++)
        {
            List<Map<String, Serializable>> buffer = dataClone.get(dataClone.keyAt(x)).getRecords();

            for (Map<String, Serializable> record : buffer)
            {
                // Common parameters overwrite record values under the same key; for example,
                // record {id: 5, a: 1} with common {id: 9} becomes {id: 9, a: 1}.
                record.putAll(commonParams);
                records.put(toJsonObject(record));
            }
        }

        JSONObject document = new JSONObject();

        try
        {
            document.put("records", records);
        }
        catch (JSONException e)
        {
        }

        // The bytes hold the document {"records": [...]}; an empty dump yields an empty array.
        return new ProcessedData(document.toString().getBytes(), ProcessedData.TYPE_ONE);
    }

    @Override
    public void addCommonParams(Map<String, Serializable> commonParams)
    {
        // Merges into the existing parameters, and later calls overwrite earlier values under the
        // same key.
        this.commonParams.putAll(commonParams);
    }


    // Private Methods

    private Object convertValue(Serializable value)
    {
        Object jsonValue;
        if (value instanceof List)
        {
            jsonValue = toJsonArray((List) value);
        }
        else if (value instanceof Map)
        {
            jsonValue = toJsonObject((Map) value);
        }
        else
        {
            // Other values are handed to JSONObject and JSONArray as they are.
            jsonValue = value;
        }

        return jsonValue;
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    JSONObject toJsonObject(Map<String, Serializable> record)
    {
        JSONObject recordObject = new JSONObject();
        for (Map.Entry<String, Serializable> entry : record.entrySet())
        {
            try
            {
                // An entry that JSONObject.put rejects is skipped, and the remaining entries are
                // still written.
                recordObject.put(entry.getKey(), convertValue(entry.getValue()));
            }
            catch (JSONException e)
            {
            }
        }

        return recordObject;
    }

    private JSONArray toJsonArray(List<Serializable> list)
    {
        JSONArray jsonArray = new JSONArray();

        for (Serializable value : list)
        {
            jsonArray.put(convertValue(value));
        }

        return jsonArray;
    }

}
