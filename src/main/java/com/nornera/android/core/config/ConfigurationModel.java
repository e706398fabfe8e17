/*
 * Base for a persisted JSON configuration. Each instance starts from the subclass defaults, then
 * takes whatever restore loads over them. It reports itself outdated once the self-update interval
 * has passed since mLastUpdateTimestamp.
 */
package com.nornera.android.core.config;

import android.content.Context;

import com.nornera.android.core.logging.LogTags;
import com.nornera.android.core.serialization.json.JsonableModel;
import com.nornera.android.core.serialization.json.PersistentJsonableModel;

import java.util.concurrent.TimeUnit;

public abstract class ConfigurationModel extends PersistentJsonableModel
{
    public static final String TAG = LogTags.getTag(ConfigurationModel.class);

    protected static final long DEFAULT_SELF_UPDATE_TIME = TimeUnit.DAYS.toMillis(1);

    @JsonableModel.JsonField(key = "lst_up_ts")
    public long mLastUpdateTimestamp;

    @JsonableModel.JsonField(key = "su_time")
    public long mSelfUpdateInterval = DEFAULT_SELF_UPDATE_TIME;

    public ConfigurationModel(Context context, int version)
    {
        super(version, true);

        // Defaults must be set before restore, because running reset afterwards would overwrite
        // the restored values.
        reset();
        restore(context);
    }

    @Override
    public boolean clear(Context context)
    {
        boolean cleared = super.clear(context);
        if (cleared)
        {
            mLastUpdateTimestamp = 0;
            reset();
        }
        return cleared;
    }

    public boolean isOutdated()
    {
        // With a zero timestamp and the one-day default, this is true at once. A model stamped at
        // T turns outdated after T plus 86,400,000 ms.
        return System.currentTimeMillis() > (mLastUpdateTimestamp + mSelfUpdateInterval);
    }

    public abstract void reset();
}
