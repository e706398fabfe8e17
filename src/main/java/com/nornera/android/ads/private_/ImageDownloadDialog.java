/*
 * Shows a yes/no dialog asking whether to save an ad image, then asks for storage write permission
 * and downloads the image through ImageSaver, reporting each step with a toast. The image URL
 * travels in the fragment arguments set by newInstance and is read in onStart. A failed permission
 * check, cancel and no all call finishActivity. Yes starts the permission request and then cancels
 * the dialog, which runs the cancel listener and so also finishes the activity.
 */
package com.nornera.android.ads.private_;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.nornera.android.ads.R;
import com.nornera.android.core.exception.NorneRaException;
import com.nornera.android.core.logging.LogTags;
import com.nornera.android.core.permissions.PermissionCallback;
import com.nornera.android.core.permissions.PermissionResult;
import com.nornera.android.core.permissions.PermissionsManager;

import java.util.HashMap;

public class ImageDownloadDialog extends BaseAdFragment
{

  private static final String logTag = LogTags.getTag(ImageDownloadDialog.class);

  /**
   * The URL goes into the fragment arguments so that it is still available when the fragment is
   * re-created.
   */
  public static ImageDownloadDialog newInstance(String imageUrl)
  {
    Bundle bundle = new Bundle();
    bundle.putSerializable("url", imageUrl);
    ImageDownloadDialog imageToGalleryDialog = new ImageDownloadDialog();
    imageToGalleryDialog.setArguments(bundle);

    return imageToGalleryDialog;
  }

  @Override public void onStart()
  {
    super.onStart();

    // The dialog appears only when hasStoragePermission returns true. Otherwise nothing is shown
    // and the activity closes.
    if(!ImageSaver.hasStoragePermission(getActivity()))
    {
      finishActivity();
      return;
    }

    // getArguments returns the bundle set by newInstance when the fragment was created through it.
    String url = getArguments().getString("url");

    showDialog(url);
  }

  private void showDialog(final String url)
  {
    final Context context = getActivity();

    new AlertDialog.Builder(context)
        .setTitle(R.string.ilm_store_image_dialog_title)
        .setMessage(R.string.ilm_store_image_dialog_message)
        .setOnCancelListener(new DialogInterface.OnCancelListener()
        {
          @Override public void onCancel(DialogInterface dialog)
          {
            finishActivity();
          }
        })
        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
        {
          @Override public void onClick(DialogInterface dialog, int which)
          {
            finishActivity();
          }
        })
        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
        {
          @Override public void onClick(DialogInterface dialog, int which)
          {
            // The permission request is started before cancel, because cancel fires the cancel
            // listener, which finishes the activity.
            requestPermission(context, url);
            dialog.cancel();
          }
        })
        .setCancelable(true)
        .show();
  }

  /**
   * Static, so the callbacks capture only the context and URL, not the fragment. Only a granted
   * write-storage result leads to a download; any other result shows the not-granted toast.
   */
  private static void requestPermission(final Context context, @NonNull final String url)
  {

    String[] permission = new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE };

    PermissionsManager.getInstance()
        .requestPermissions(context, permission, true,
            new PermissionCallback()
            {
              @Override public void onPermissionRequestCompleted(
                  HashMap<String, PermissionResult> result
              )
              {
                if(result.get(android.Manifest.permission.WRITE_EXTERNAL_STORAGE).isGranted())
                {
                  downloadImage(context, url);
                }
                else
                {
                  Toast.makeText(context, R.string.ilm_store_image_toast_not_granted_permission, Toast.LENGTH_LONG).show();
                }
              }
            });
  }

  /**
   * Shows a short downloading toast first, then a long toast for the success or failure that
   * ImageSaver reports.
   */
  private static void downloadImage(final Context context, @NonNull String url)
  {
    Toast.makeText(context, R.string.ilm_store_image_toast_downloading, Toast.LENGTH_SHORT).show();

    ImageSaver.saveImage(context, url, new ImageSaver.ImageSaveListener()
    {
      @Override public void onSuccess(String result)
      {
        Toast.makeText(context, R.string.ilm_store_image_toast_successful, Toast.LENGTH_LONG).show();
      }

      @Override public void onFailure(NorneRaException exception)
      {
        Toast.makeText(context, R.string.ilm_store_image_toast_failure, Toast.LENGTH_LONG).show();
      }
    });
  }
}
