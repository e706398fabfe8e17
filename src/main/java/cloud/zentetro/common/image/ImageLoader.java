package cloud.zentetro.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bumptech.glide.Glide;

/**
 * Loads images by URL through Glide, with its memory and disk caches.
 */
public class ImageLoader {

    private static volatile ImageLoader instance = null;

    private final Context context;

    private ImageLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Returns null when there is no context to load with.
     */
    public static ImageLoader getInstance(Context context) {
        if (context == null) {
            return null;
        }
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader(context);
                }
            }
        }
        return instance;
    }

    /**
     * Blocks until the image is loaded, so it must not run on the main thread. Returns null for an
     * empty URL or when the image cannot be loaded.
     */
    public Bitmap loadBitmap(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            return Glide.with(context).asBitmap().load(url).submit().get();
        } catch (Exception e) {
            return null;
        }
    }
}
