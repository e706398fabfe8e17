package co.belvodex.common.util;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;

/**
 * Loads pictures from their URL into image views, with Glide.
 */
public class ImageLoader {

    /**
     * Shows the placeholder until the picture has loaded; the listener is told of the result.
     */
    @SuppressWarnings("unchecked")
    public static void loadImage(Context context, ImageView imageView, String url, @DrawableRes int placeholder,
                                 RequestListener listener) {
        Glide.with(context).load(url).placeholder(placeholder).listener(listener).into(imageView);
    }
}
