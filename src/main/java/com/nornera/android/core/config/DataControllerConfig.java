/*
 * Holds the limits for a data controller, mapped to JSON under short keys, plus a service request
 * that sits outside that mapping. The no-argument constructor fills built-in defaults through
 * reset, while the JSON constructor takes values from parsing alone. equals and hashCode cover all
 * seven mapped fields and the service, so two configs match only when their endpoints match too.
 */
package com.nornera.android.core.config;

import androidx.annotation.VisibleForTesting;

import com.nornera.android.core.communication.util.HttpRequest;
import com.nornera.android.core.exception.InvalidMappingException;
import com.nornera.android.core.serialization.json.JsonableModel;

import org.json.JSONObject;

public class DataControllerConfig
        extends JsonableModel
{

    @JsonableModel.JsonField(key = "max_transf_3g")
    private int limitWWANSize;

    @JsonableModel.JsonField(key = "tt_interval")
    private long tentativeTransmissionsInterval;

    @JsonableModel.JsonField(key = "min_space_req")
    private long minimumFreeSpaceRequired;

    @JsonableModel.JsonField(key = "max_mem_size")
    private int maxMemorySize;

    @JsonableModel.JsonField(key = "max_file_size")
    private long maxFileSize;

    @JsonableModel.JsonField(key = "max_db_rows")
    private int maxDatabaseRows;

    @JsonableModel.JsonField(key = "enabled")
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    public boolean mEnabled;

    /**
     * This is the only field without a JsonField key, and it is set only through setService.
     */
    private HttpRequest service;

    public DataControllerConfig(JSONObject json) throws
            InvalidMappingException
    {
        super();
        // reset is not called here, so any field the parse leaves untouched keeps its Java default
        // of 0 or false, not the values from reset.
        parseFromJSON(json);
    }

    public DataControllerConfig()
    {
        super();
        reset();
    }

    /**
     * Reset the configuration to its default values
     */
    public void reset()
    {
        limitWWANSize = 30720;
        tentativeTransmissionsInterval = 86400000L;
        minimumFreeSpaceRequired = 10485760L;
        maxMemorySize = 10;
        maxFileSize = 1048576L;
        maxDatabaseRows = 500;
        mEnabled = true;
    }

    public int getLimitWWANSize()
    {
        return limitWWANSize;
    }

    public long getTentativeTransmissionsInterval()
    {
        return tentativeTransmissionsInterval;
    }

    public long getMinimumFreeSpaceRequired()
    {
        return minimumFreeSpaceRequired;
    }

    public int getMaxMemorySize()
    {
        return maxMemorySize;
    }

    public long getMaxFileSize()
    {
        return maxFileSize;
    }

    public int getMaxDatabaseRows()
    {
        return maxDatabaseRows;
    }

    public boolean isEnabled()
    {
        return mEnabled;
    }

    public HttpRequest getService()
    {
        return service;
    }

    /**
     * CriticalErrorManager calls this after construction. The service takes part in equals and
     * hashCode, so changing it while the object is a hash key breaks lookups.
     */
    public void setService(HttpRequest service)
    {
        this.service = service;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // This uses getClass rather than instanceof, so a subclass instance never equals a plain
        // DataControllerConfig.
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        DataControllerConfig that = (DataControllerConfig) o;

        if (limitWWANSize != that.limitWWANSize)
        {
            return false;
        }
        if (tentativeTransmissionsInterval != that.tentativeTransmissionsInterval)
        {
            return false;
        }
        if (minimumFreeSpaceRequired != that.minimumFreeSpaceRequired)
        {
            return false;
        }
        if (maxMemorySize != that.maxMemorySize)
        {
            return false;
        }
        if (maxFileSize != that.maxFileSize)
        {
            return false;
        }
        if (maxDatabaseRows != that.maxDatabaseRows)
        {
            return false;
        }
        if (mEnabled != that.mEnabled)
        {
            return false;
        }
        // The service comparison handles null, and two null services count as equal.
        return service != null ? service.equals(
                that.service) : that.service == null;
    }

    @Override
    public int hashCode()
    {
        int result = limitWWANSize;
        // Folds the 64-bit value into 32 bits by XOR of its two halves. For 1048576 the upper half
        // is zero, so it contributes 1048576 unchanged.
        result = 31 * result + (int) (tentativeTransmissionsInterval ^
                (tentativeTransmissionsInterval >>> 32));
        result = 31 * result + (int) (minimumFreeSpaceRequired ^
                (minimumFreeSpaceRequired >>> 32));
        result = 31 * result + maxMemorySize;
        result = 31 * result + (int) (maxFileSize ^
                (maxFileSize >>> 32));
        result = 31 * result + maxDatabaseRows;
        result = 31 * result + (mEnabled ? 1 : 0);
        result = 31 * result + (service !=
                null ? service.hashCode() : 0);
        return result;
    }

}
