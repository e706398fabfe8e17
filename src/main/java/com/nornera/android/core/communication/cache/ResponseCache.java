package com.nornera.android.core.communication.cache;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.nornera.android.core.DebugConfig;
import com.nornera.android.core.logging.LogTags;

import java.io.File;
import java.io.IOException;

/**
 * Disk cache for response bodies
 */
public final class ResponseCache
{
    private static final String tag = LogTags.getTag(ResponseCache.class);
    /**
     * Singleton; shutdown() clears it, so the next getInstance() builds a fresh cache.
     */
    private static ResponseCache instance;
    private final ByteArrayFileCache cache;
    /**
     * Once set, this instance stays disabled: reads return null and writes are dropped.
     */
    private boolean disabled;

    /**
     * Get the singleton instance for the cache
     * @param context The Application or Activity context
     * @return ResponseCache instance
     */
    public static ResponseCache getInstance(Context context)
    {
        // Double-checked, so only the first caller builds the cache and later callers skip the
        // lock.
        if (instance == null)
        {
            synchronized (ResponseCache.class)
            {
                if (instance == null)
                {
                    // Uses the context's cache directory, which the system may clear when storage
                    // runs low.
                    instance = new ResponseCache(context.getCacheDir());
                }
            }
        }
        return instance;
    }

    /**
     * Create a new ResponseCache with the given cache folder.
     * @param cacheDir The cache folder to be used during cache operations
     */
    private ResponseCache(File cacheDir)
    {
        // Passed as the fileExtension and chunkSeparator arguments of ByteArrayFileCache.
        this.cache = new ByteArrayFileCache(cacheDir, "<ubee name=\"", "\"><\\ubee>");
    }

    /**
     * Check whether the cache contains an entry in key
     * @param key The key to be checked
     * @return <code>true</code> if the key was found,
     * <code>false</code> otherwise.
     */
    public boolean containsKey(String key)
    {
        if(disabled) return false;
        // A read error also gives false, since get() returns null on failure.
        return get(key) != null;
    }

    /**
     * Get an cached entry in key
     * @param key The key to be found
     * @return <code>null</code> if not found,
     * cached value otherwise
     */
    @Nullable
    public byte[] get(String key)
    {
        if (disabled)
            return null;

        byte[] data = null;

        try
        {
            // I/O failures are swallowed; callers see null, the same as a miss, and only debug
            // builds log it.
            data = this.cache.get(key);
        }
        catch (IOException e)
        {
            if(DebugConfig.isDebugEnabled())
                Log.w(tag, "Reading the key '" + key + "' from the cache has failed", e);
        }
        return data;
    }

    /**
     * Cache an entry with the given key and body.
     * @param key The key used as identifier for the given entry.
     * @param body The data to be cached
     */
    public void put(String key, byte[] body)
    {
        if (disabled)
            return;

        try
        {
            // Outside debug mode a failed write is silent; the caller cannot tell that put did not
            // store anything.
            this.cache.put(key,body);
        }
        catch (IOException e)
        {
            if(DebugConfig.isDebugEnabled())
                Log.w(tag, "Writing the key '" + key + "' from the cache has failed", e);
        }
    }

    /**
     * Remove a key from the cache.
     * @param key The key to be removed.
     */
    public void remove(String key)
    {
        if (disabled)
            return;
        cache.remove(key);
    }

    /**
     * Delete all cached responses.
     *
     * @param context The Application or Activity context
     * @throws InterruptedException In case of errors
     */
    public static void clearCache(Context context) throws InterruptedException
    {
        // Creates the singleton if none exists and does not check the disabled flag.
        ResponseCache.getInstance(context).cache.clear();
    }

    /**
     * Flush cache content to disk
     */
    public synchronized void flush()
    {
        // Not guarded by the disabled flag, unlike get, put and remove.
        cache.flush();
    }

    /**
     * Disable the current instance and release the singleton
     */
    @VisibleForTesting
    public static void shutdown()
    {
        synchronized (ResponseCache.class)
        {
            // Disable access to the cache to disable its responses
            if (instance != null)
            {
                // Disabling before releasing means holders of the old reference get misses instead
                // of old data.
                instance.disabled = true;
                instance = null;
            }
        }
    }

    public void setMaxAge(long timeToLive)
    {
        // Replaces the three-day default set in ByteArrayFileCache.
        cache.setMaxAge(timeToLive);
    }
}
