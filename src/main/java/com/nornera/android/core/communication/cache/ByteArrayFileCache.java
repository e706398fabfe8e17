/*
 * Stores raw byte arrays in the generic file cache, writing each value as-is and reading the whole
 * stream back. I/O failures are swallowed and logged only when debug output is enabled.
 */
package com.nornera.android.core.communication.cache;

import android.util.Log;

import com.nornera.android.core.DebugConfig;
import com.nornera.android.core.logging.LogTags;
import com.nornera.android.core.util.StreamUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File cache storing byte arrays under string keys.
 */
class ByteArrayFileCache extends FileCache<String, byte[]>
{
    private static final String TAG = LogTags.getTag(ByteArrayFileCache.class);

    /**
     * The fixed max age passed to the superclass applies to every instance. The caller chooses
     * only the folder, the file extension and the chunk separator.
     */
    ByteArrayFileCache(File basePath, String fileExtension, String chunkSeparator)
    {
        // 259200000 ms = 3 days
        super(basePath, fileExtension, chunkSeparator, 259200000L);
    }

    @Override
    protected void writeEntry(String key, byte[] element, OutputStream out)
    {
        try
        {
            out.write(element);
        }
        catch (IOException e)
        {
            if(DebugConfig.isDebugEnabled())
                Log.w(TAG, "Writing the key '" + key + "' to the cache has failed", e);
        }
    }

    @Override
    protected byte[] readEntry(String key, InputStream in)
    {
        try
        {
            return StreamUtils.toByteArray(in);
        }
        catch (IOException e)
        {
            if(DebugConfig.isDebugEnabled())
                Log.w(TAG, "Reading the key '" + key + "' from the cache has failed", e);
        }
        // Reached only after a read failure, so a failed read yields null.
        return null;
    }
}
