// Stand-in for the missing com.nornera SDK part MediaScanner: has Android's media scanner add a saved file to the gallery.
package com.nornera.android.core.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient
{
    private final MediaScannerConnection connection;

    private final String path;

    private ScanListener listener;

    public MediaScanner(Context context, String path)
    {
        this.connection = new MediaScannerConnection(context, this);
        this.path = path;
    }

    public void scan(ScanListener listener)
    {
        this.listener = listener;
        connection.connect();
    }

    @Override
    public void onMediaScannerConnected()
    {
        try
        {
            connection.scanFile(path, null);
        }
        catch (IllegalStateException e)
        {
            listener.onFailure();
        }
    }

    @Override
    public void onScanCompleted(String scannedPath, Uri uri)
    {
        connection.disconnect();
        if (uri != null)
        {
            listener.onMediaScanned(scannedPath);
        }
        else
        {
            listener.onFailure();
        }
    }

    public interface ScanListener
    {
        void onMediaScanned(String path);

        void onFailure();
    }
}
