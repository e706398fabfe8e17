package com.nornera.android.core.communication.image;

import android.graphics.Bitmap;

import com.nornera.android.core.exception.NorneRaAPIException;

public interface ImageCallback
{

    /**
     * Called when the requested bitmap is loaded
     */
    void onImageLoaded(Bitmap bitmap);

    /**
     * Called instead of onImageLoaded when the bitmap cannot be obtained.
     */
    void onImageFailed(NorneRaAPIException ex);

}
