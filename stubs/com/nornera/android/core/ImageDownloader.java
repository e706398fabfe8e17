// Stand-in for the missing com.nornera SDK part ImageDownloader: downloads a picture through the SDK's request stack.
package com.nornera.android.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nornera.android.core.communication.RequestExecutor;
import com.nornera.android.core.communication.callback.RequestCallback;
import com.nornera.android.core.communication.request.builder.RequestBuilder;
import com.nornera.android.core.communication.requests.TypedRequest;
import com.nornera.android.core.communication.util.HttpRequest;
import com.nornera.android.core.exception.NorneRaException;

public final class ImageDownloader
{
    public static void download(final Context context, final String url, RequestCallback<Bitmap> callback)
    {
        RequestExecutor.executeAsync(new TypedRequest<Bitmap>()
        {
            @Override
            public RequestBuilder build()
            {
                return new RequestBuilder(context.getApplicationContext(), HttpRequest.get(url));
            }

            @Override
            public Bitmap convert(byte[] body) throws NorneRaException
            {
                Bitmap bitmap = body == null ? null : BitmapFactory.decodeByteArray(body, 0, body.length);
                if (bitmap == null)
                {
                    throw new NorneRaException("Not a picture: " + url);
                }
                return bitmap;
            }
        }, callback);
    }
}
