// Stand-in for the missing com.nornera SDK part BitmapStorage: writes a picture to a public folder of the shared storage.
package com.nornera.android.core.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;

import com.nornera.android.core.exception.NorneRaException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public final class BitmapStorage
{
    /**
     * Whether the app declares the storage permission, so that it can be asked for.
     */
    public static boolean hasStoragePermission(Context context)
    {
        try
        {
            String[] requested = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
            return requested != null && Arrays.asList(requested).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    public static void saveBitmap(final Bitmap bitmap, final String directory, final String fileName,
                                  final Bitmap.CompressFormat format, final SaveListener listener)
    {
        ThreadPool.runInBackground(new Runnable()
        {
            @Override
            public void run()
            {
                File folder = Environment.getExternalStoragePublicDirectory(directory);
                File file = new File(folder, fileName);
                try (FileOutputStream out = new FileOutputStream(file))
                {
                    if (!(folder.isDirectory() || folder.mkdirs()) || !bitmap.compress(format, 100, out))
                    {
                        throw new IOException("Could not write " + file);
                    }
                }
                catch (IOException e)
                {
                    listener.onFailure(new NorneRaException(e.getMessage(), e));
                    return;
                }
                listener.onSuccess(file.getAbsolutePath());
            }
        });
    }

    public interface SaveListener
    {
        void onSuccess(String path);

        void onFailure(NorneRaException e);
    }
}
