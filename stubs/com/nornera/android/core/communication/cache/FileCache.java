// Stand-in for the missing com.nornera SDK part FileCache: entries kept one file per key under a folder, dropped after their maximum age.
package com.nornera.android.core.communication.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

abstract class FileCache<K, V>
{
    private final File folder;

    private long maxAge;

    FileCache(File basePath, String fileExtension, String chunkSeparator, long maxAge)
    {
        this.folder = new File(basePath, "nornera_cache");
        this.maxAge = maxAge;
    }

    protected abstract void writeEntry(K key, V element, OutputStream out);

    protected abstract V readEntry(K key, InputStream in);

    private File fileFor(K key) throws IOException
    {
        try
        {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(String.valueOf(key).getBytes(StandardCharsets.UTF_8));
            return new File(folder, new BigInteger(1, digest).toString(16));
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new IOException(e);
        }
    }

    public synchronized V get(K key) throws IOException
    {
        File file = fileFor(key);
        if (!file.exists())
        {
            return null;
        }
        if (System.currentTimeMillis() - file.lastModified() > maxAge)
        {
            file.delete();
            return null;
        }
        try (InputStream in = new FileInputStream(file))
        {
            return readEntry(key, in);
        }
    }

    public synchronized void put(K key, V element) throws IOException
    {
        if (!folder.isDirectory() && !folder.mkdirs())
        {
            throw new IOException("Cannot create " + folder);
        }
        try (OutputStream out = new FileOutputStream(fileFor(key)))
        {
            writeEntry(key, element, out);
        }
    }

    public synchronized void remove(K key)
    {
        try
        {
            fileFor(key).delete();
        }
        catch (IOException ignored)
        {
        }
    }

    public synchronized void clear()
    {
        File[] files = folder.listFiles();
        if (files != null)
        {
            for (File file : files)
            {
                file.delete();
            }
        }
    }

    /**
     * Entries are written at once, so nothing waits here.
     */
    public void flush()
    {
    }

    public void setMaxAge(long maxAge)
    {
        this.maxAge = maxAge;
    }
}
