/*
 * Downloads an image by URL, writes it as a PNG into the shared Pictures directory, runs a media
 * scan on the file and then posts a notification that opens it. Each stage starts the next from
 * its success callback: download, saveBitmap, scanSavedImage, onImageScanned. Every result the
 * listener gets, success or failure, is delivered through ThreadPool.post, and a failure at any
 * stage ends the chain with no notification.
 */
package com.nornera.android.ads.private_;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.nornera.android.ads.R;
import com.nornera.android.core.ImageDownloader;
import com.nornera.android.core.communication.callback.RequestCallback;
import com.nornera.android.core.exception.NorneRaException;
import com.nornera.android.core.logging.LogTags;
import com.nornera.android.core.util.BitmapStorage;
import com.nornera.android.core.util.IntentUtils;
import com.nornera.android.core.util.MediaScanner;
import com.nornera.android.core.util.ThreadPool;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageSaver
{

  private static final String TAG = LogTags.getTag(ImageSaver.class);

  private static final Bitmap.CompressFormat COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;
  /**
   * Quoted text is literal, so names are "IMG_" followed by date and time digits, then a dot and
   * the enum name of the format, "PNG"; two saves in the same second produce the same name.
   */
  private static final SimpleDateFormat FILE_NAME_FORMAT = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss.'" + COMPRESS_FORMAT.toString() + "'", Locale.getDefault());

  public static boolean hasStoragePermission(Context context)
  {
    return BitmapStorage.hasStoragePermission(context);
  }

  /**
   * The listener may be null; every stage checks it before calling, so the save still runs without
   * one.
   */
  public static void saveImage(@NonNull final Context context, @NonNull final String imageUrl, @Nullable final ImageSaveListener listener)
  {
    downloadAndSave(context, imageUrl, listener);
  }

  private static void downloadAndSave(@NonNull final Context context, @NonNull String imageUrl, @Nullable final ImageSaveListener listener)
  {
    ImageDownloader.download(context, imageUrl, new RequestCallback<Bitmap>()
    {
      @Override
      public void onRequestFinished(Bitmap result)
      {
        onBitmapDownloaded(result);
      }

      private void onBitmapDownloaded(Bitmap bitmap)
      {
        saveBitmap(context, bitmap, listener);
      }

      @Override
      public void onRequestFailed(final NorneRaException e)
      {
        ThreadPool.post(new Runnable()
        {
          @Override
          public void run()
          {
            if (listener != null)
            {
              listener.onFailure(e);
            }
          }
        });
      }
    });
  }

  private static void saveBitmap(@NonNull final Context context, @NonNull final Bitmap bitmap, @Nullable final ImageSaveListener listener)
  {
    // The name is taken from the time the bitmap is saved, after the download has finished.
    String fileName = FILE_NAME_FORMAT.format(new Date());

    BitmapStorage.saveBitmap(bitmap, Environment.DIRECTORY_PICTURES, fileName, COMPRESS_FORMAT, new BitmapStorage.SaveListener()
    {
      @Override
      public void onSuccess(String path)
      {
        scanSavedImage(context, bitmap, path, listener);
      }

      @Override
      public void onFailure(final NorneRaException e)
      {
        ThreadPool.post(new Runnable()
        {
          @Override
          public void run()
          {
            if (listener != null)
            {
              listener.onFailure(e);
            }
          }
        });
      }
    });
  }

  /**
   * The scan hands back a path, and that path, not the one passed in here, is what the
   * notification and onSuccess receive.
   */
  private static void scanSavedImage(@NonNull final Context context, @NonNull final Bitmap bitmap, @NonNull String path, @Nullable final ImageSaveListener listener)
  {
    MediaScanner scanner = new MediaScanner(context, path);
    scanner.scan(new MediaScanner.ScanListener()
    {
      @Override
      public void onMediaScanned(String path)
      {
        onImageScanned(context, bitmap, path, listener);
      }

      @Override
      public void onFailure()
      {
        ThreadPool.post(new Runnable()
        {
          @Override
          public void run()
          {
            if (listener != null)
            {
              listener.onFailure(new NorneRaException("The media scanning has failed."));
            }
          }
        });
      }
    });
  }

  private static void onImageScanned(@NonNull final Context context, @NonNull final Bitmap bitmap, @NonNull final String path, @Nullable final ImageSaveListener listener)
  {
    // Notification and listener run in one posted task, so onSuccess is called only after the
    // notification has been posted.
    ThreadPool.post(new Runnable()
    {
      @Override
      public void run()
      {
        showSavedNotification(context, bitmap, path);

        if (listener != null)
        {
          listener.onSuccess(path);
        }
      }
    });
  }

  private static void showSavedNotification(@NonNull Context context, @NonNull Bitmap bitmap, @NonNull String path)
  {
    // Request code 0 with FLAG_CANCEL_CURRENT replaces a matching earlier PendingIntent, and newer
    // Android releases require each PendingIntent to state its mutability. The same intent serves
    // both a tap on the notification and its action button.
    PendingIntent viewImagePendingIntent = PendingIntent.getActivity(context, 0,
        IntentUtils.createViewIntent(context, Uri.fromFile(new File(path))), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

    // Build notification
    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, TAG);
    notificationBuilder.setAutoCancel(true);
    notificationBuilder.setContentIntent(viewImagePendingIntent);
    notificationBuilder.setContentTitle(context.getString(R.string.ilm_store_image_notification_title));
    notificationBuilder.setSmallIcon(android.R.drawable.ic_menu_gallery);
    notificationBuilder.setLargeIcon(bitmap);
    notificationBuilder.addAction(android.R.drawable.ic_menu_gallery, context.getString(R.string.ilm_store_image_notification_action), viewImagePendingIntent);
    // Constructing the style with the builder attaches it, so build() yields the expanded big
    // picture layout without a separate setStyle call.
    NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle(notificationBuilder);
    style.bigPicture(bitmap);
    // In the expanded view the large icon switches from the saved bitmap to the gallery icon,
    // since the bitmap already fills the big picture.
    style.bigLargeIcon(BitmapFactory.decodeResource(context.getResources(), android.R.drawable.ic_menu_gallery));
    style.setSummaryText(context.getString(R.string.ilm_store_image_notification_summary));
    Notification notification = notificationBuilder.build();

    // Show notification
    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    // From Android O a notification needs an existing channel; its id is TAG, the same id given to
    // the builder, and creating it again on later saves is harmless.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
    {
      notificationManager.createNotificationChannel(new NotificationChannel(TAG, context.getString(R.string.ilm_store_image_notification_title), NotificationManager.IMPORTANCE_DEFAULT));
    }
    // The id is the bitmap's generation id, so different bitmaps get separate notifications, while
    // posting the same bitmap again replaces its earlier one.
    notificationManager.notify(TAG, bitmap.getGenerationId(), notification);
  }
  

  public interface ImageSaveListener
  {
    void onSuccess(String path);

    void onFailure(NorneRaException e);
  }
}
