/*
 * Blurs bitmaps with RenderScript's intrinsic blur and loads ad images into a MobImageView. Each
 * blur call first copies the source into a new mutable ARGB_8888 bitmap through copyPixels. It
 * then runs the blur on static allocations that are built once and rebuilt only when the bitmap
 * size changes, and writes the result back into that copy. The RenderScript context, allocations,
 * scratch bitmap and pixel buffer are shared static state for all callers. loadImage uses isGif to
 * choose between decoding a still image and handing raw GIF bytes to the view.
 */
package com.caldaza.ads.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;

import com.caldaza.ads.views.MobImageView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BlurUtils {
    private static final float BLUR_RADIUS = 25f;
    private static boolean initialized;
    private static RenderScript renderScript;
    private static Allocation inputAllocation;
    private static Allocation outputAllocation;
    private static ScriptIntrinsicBlur blurScript;
    private static Bitmap scratchBitmap;
    private static int[] pixelBuffer;


    /**
     * Reads up to six bytes into a header string and checks that it starts with "GIF". A read past
     * the end of the array is caught and appended as char 0, so arrays shorter than three bytes
     * return false instead of throwing. Null returns false.
     */
    public static boolean isGif(byte[] data) {
        if (data == null) return false;
        try {
            String header = "";
            ByteBuffer buf = ByteBuffer.wrap(data);
            buf.rewind();
            buf.order(ByteOrder.LITTLE_ENDIAN);
            for (int i = 0; i < 6; i++) {
                int c = 0;
                try {
                    c = 0xff & buf.get();
                } catch (Exception ignored) {
                }
                header += (char) c;
            }
            return header.startsWith("GIF");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The caller's bitmap is never modified: the blur runs on and returns the copy made by
     * copyPixels.
     */
    @SuppressLint("NewApi")
    public static Bitmap blur(Activity activity, Bitmap source) {
        if (source == null) return null;
        source = copyPixels(activity, source);
        // On the first call this creates the context, allocations sized to this bitmap and a blur
        // script with radius 25, the largest radius the intrinsic accepts.
        if (!initialized) {
            renderScript = RenderScript.create(activity);
            inputAllocation = Allocation.createFromBitmap(renderScript, source);
            outputAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
            blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
            blurScript.setRadius(BLUR_RADIUS);
            initialized = true;
        } else if (inputAllocation.getType().getX() != source.getWidth() || inputAllocation.getType().getY() != source.getHeight()) {
            inputAllocation = Allocation.createFromBitmap(renderScript, source);
            outputAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
        } else {
            inputAllocation.copyFrom(source);
        }

        blurScript.setInput(inputAllocation);
        blurScript.forEach(outputAllocation);
        // Overwrites the copy's pixels with the blurred output, which is why the copy must be
        // mutable.
        outputAllocation.copyTo(source);

        return source;
    }


    /**
     * Follows the same flow as the two-argument blur, but the copy is made at the given width and
     * height. Any exception, including one thrown from RenderScript, yields a 100×100 white bitmap
     * instead of propagating.
     */
    @SuppressLint("NewApi")
    public static Bitmap blur(Activity activity, Bitmap source, int width, int height) {
        if (source == null) return null;
        try {
            source = copyPixels(activity, source, width, height);
            if (!initialized) {
                renderScript = RenderScript.create(activity);
                inputAllocation = Allocation.createFromBitmap(renderScript, source);
                outputAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
                blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
                blurScript.setRadius(BLUR_RADIUS);
                initialized = true;
            } else if (inputAllocation.getType().getX() != source.getWidth() || inputAllocation.getType().getY() != source.getHeight()) {
                inputAllocation = Allocation.createFromBitmap(renderScript, source);
                outputAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
            } else {
                inputAllocation.copyFrom(source);
            }

            blurScript.setInput(inputAllocation);
            blurScript.forEach(outputAllocation);
            outputAllocation.copyTo(source);
        } catch (Exception e) {
            e.printStackTrace();
            source = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
            source.eraseColor(Color.WHITE);
        }
        return source;
    }

    /**
     * Reuses the scratch bitmap and int buffer while the size stays the same and reallocates both
     * when it changes; for example, 200×100 gives a buffer of 20,000 ints. The returned value is a
     * fresh mutable copy, so the blur never writes into the shared scratch bitmap. Any failure
     * returns a 100×100 white bitmap.
     */
    private static Bitmap copyPixels(Activity activity, Bitmap source) {
        try {
            final int width = source.getWidth();
            final int height = source.getHeight();
            final int size = width * height;
            if (scratchBitmap == null || scratchBitmap.getWidth() != width || scratchBitmap.getHeight() != height) {
                scratchBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
                Log.i("TAG Blur", "width:" + source.getWidth() + ", heght:" + source.getHeight());
                pixelBuffer = new int[size];
            }
            source.getPixels(pixelBuffer, 0, source.getWidth(), 0, 0, source.getWidth(), source.getHeight());
            scratchBitmap.setPixels(pixelBuffer, 0, scratchBitmap.getWidth(), 0, 0, scratchBitmap.getWidth(), scratchBitmap.getHeight());
            return scratchBitmap.copy(Bitmap.Config.ARGB_8888, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        return bitmap;
    }


    /**
     * The buffer holds width × height ints, but the source is read at its own size. A source with
     * more pixels than that therefore throws inside getPixels and produces the white fallback
     * bitmap.
     */
    public static Bitmap copyPixels(Activity activity, Bitmap source, int width, int height) {
        final int size = width * height;
        try {
            if (scratchBitmap == null || scratchBitmap.getWidth() != width || scratchBitmap.getHeight() != height) {
                scratchBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Log.i("TAG Blur", "width:" + source.getWidth() + ", heght:" + source.getHeight());
                pixelBuffer = new int[size];
            }
            source.getPixels(pixelBuffer, 0, source.getWidth(), 0, 0, source.getWidth(), source.getHeight());
            scratchBitmap.setPixels(pixelBuffer, 0, scratchBitmap.getWidth(), 0, 0, scratchBitmap.getWidth(), scratchBitmap.getHeight());
            return scratchBitmap.copy(Bitmap.Config.ARGB_8888, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        return bitmap;
    }




    /**
     * Returns the fitted width and height from AppUtils.computeFitSize for a still image, or {0,
     * 0} for GIF data or on any failure. The still-image size is computed even when the view is
     * null.
     */
    public static float[] loadImage(Context context, byte[] data, MobImageView gestureImageView, boolean scaleImage) {
        float[] size = new float[]{0, 0};
        try {
            if (!isGif(data)) {
                Bitmap bm = AppUtils.decodeBitmap(data);
                size = AppUtils.computeFitSize(context, bm);
                if (scaleImage)
                    bm = Bitmap.createScaledBitmap(bm, (int) size[0], (int) size[1], true);
                if (gestureImageView != null) gestureImageView.setImageBitmap(bm);
            } else {
                if (gestureImageView != null) {
                    // GIF data is passed to the view as raw bytes, and the view's own animation is
                    // started instead of a decoded bitmap being set.
                    gestureImageView.setBytes(data);
                    gestureImageView.startAnimation();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }
}
