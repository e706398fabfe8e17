/*
 * Groups helpers used across the ad code: JSON checks, hashing, string trimming, device and
 * network facts, bitmap decoding and sizing, launching an app or URL, and dp/px conversion. Two
 * static fields hold shared state. One caches the advertising id, which is fetched on a worker
 * thread. The other is a launched-package marker that launchAppOrUrl sets when it opens an
 * installed app. Most methods catch every exception, print it and return a neutral default such as
 * an empty string, zero or false, while decodeBase64Image and bitmapToPng catch nothing and sha1
 * and md5 catch only named exceptions.
 */
package com.caldaza.ads.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {
    /**
     * Set to "1" by launchAppOrUrl when it opens an installed app and read back through
     * getLaunchedPackage; nothing in this class clears it.
     */
    static String launchedPackage = "";
    /**
     * Cache for getAdvertisingId; it stays empty until a lookup succeeds, so each call retries the
     * lookup until then.
     */
    private static String advertisingId = "";

    /**
     * Strings longer than 15 characters become their first 13 plus "...", so a 20-character name
     * turns into 16 characters; a null input throws inside the try and yields an empty string.
     */
    public static String truncate(String s) {
        try {
            if (s.length() > 15)
                return s.substring(0, 13) + "...";
            else
                return s;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Null or empty text is rejected up front; otherwise the text counts as an object only if
     * JSONObject can parse it.
     */
    public static boolean isJsonObject(String objectStr) {
        try {
            if (TextUtils.isEmpty(objectStr))
                return false;

            try {
                new JSONObject(objectStr);
                return true;
            } catch (JSONException e) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same check as isJsonObject, but the text must parse as a JSON array.
     */
    public static boolean isJsonArray(String objectStr) {
        try {
            if (TextUtils.isEmpty(objectStr))
                return false;

            try {
                new JSONArray(objectStr);
                return true;
            } catch (JSONException e) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the cached id at once when present; otherwise it runs the lookup on a new thread and
     * blocks the caller in join until that thread ends. If the lookup fails, the cache stays empty
     * and the empty value is returned.
     */
    public static String getAdvertisingId(final Context context) {
        try {

            if (!TextUtils.isEmpty(advertisingId))
                return advertisingId;

            Thread idThread = new Thread(new Runnable() {
                public void run() {
                    try {

                        String advertId = AdIdHelper.getInstance(context).getAdvertisingId();
                        Log.i("Google Advertising id:", "GA ID :" + advertId);
                        // Written from the worker thread; the join below makes this write visible
                        // to the caller before it reads the field.
                        advertisingId = advertId;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            idThread.start();
            try {
                idThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return advertisingId + "";
    }

    public static String getOsVersion(Context context) {
        String osVersion;
        String device = "android-";
        try {
            osVersion = Build.VERSION.RELEASE;
            Log.d("version OS :", "version OS :" + osVersion);
            return device + osVersion;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return device;
    }

    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
            if (activeNetwork != null) {
                // Type names are lowercased with a fixed locale, so "WIFI" becomes "wifi"; with no
                // active network, or on failure, the result is empty.
                return activeNetwork.getTypeName().toLowerCase(Locale.US);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String normalizeString(String input) {
        String output = "";
        try {
            // NFD splits accented letters into a base letter plus combining marks, and the pattern
            // then deletes every non-ASCII character, so "é" becomes "e" while characters with no
            // ASCII base disappear.
            String nfdNormalizedString = Normalizer.normalize(input, Normalizer.Form.NFD);

            Pattern pattern = Pattern.compile("[^\\x00-\\x7F]");

            output = pattern.matcher(nfdNormalizedString).replaceAll("");
            Log.d("CaldazaADS", "stringNormalize: " + output);
            return output + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }

    public static String getDeviceLanguage(Context context) {
        String language = "";
        try {
            language = Locale.getDefault().getLanguage();
            Log.d("language device :", "language device :" + language);
            return language;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return language;
    }

    /**
     * Has no catch: malformed Base64 throws, and bytes that are not an image make BitmapFactory
     * return null.
     */
    public static Bitmap decodeBase64Image(String base64) {
        byte[] decodedString = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
    }

    public static String sha1(String input) {
        try {

            MessageDigest mDigest = MessageDigest.getInstance("SHA1");
            // getBytes uses the platform default charset, so the hash of non-ASCII text depends on
            // that charset.
            mDigest.update(input.getBytes());

            byte[] result = mDigest.digest();

            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < result.length; i++) {
                // Adding 0x100 forces three hex digits and substring(1) drops the leading 1,
                // keeping two digits per byte; byte 0x0a gives 10 + 256 = 266, "10a", then "0a".
                sb.append(Integer.toString((result[i] & 0xff) + 0x100, 16).substring(1));
            }

            return sb.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String md5(final byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(data, 0, data.length);
            // Signum 1 makes the digest read as a positive number, so no byte produces a minus
            // sign.
            BigInteger hash = new BigInteger(1, digest.digest());
            // The width comes from a fresh 16-byte digest, giving the format %032x, which
            // zero-pads the hex so leading zero bytes are kept.
            return String.format("%0" + (digest.digest().length << 1) + "x", hash);
        } catch (NoSuchAlgorithmException e) {
            return null;
        } catch (NullPointerException e) {
            return null;
        }
    }

    /**
     * Scales the bitmap to fit the screen area left after subtracting 104 dp from the height,
     * keeping its aspect ratio; returns {width, height}, or zeros if anything throws.
     */
    public static float[] computeFitSize(Context mContext, Bitmap bitmap) {
        float[] size = new float[2];
        try {

            float displayDensity = AdSettings.getDensity(mContext);
            float deviceWidth = AdSettings.getScreenWidth(mContext);

            float deviceHeight = AdSettings.getScreenHeight(mContext);
            float offset = 104 * displayDensity;
            deviceHeight = deviceHeight - offset;

            // Comparing ratios picks the limiting side: an image relatively narrower than the area
            // has the smaller width/height ratio and is bound by height, otherwise by width.
            float deviceRatio = deviceWidth / deviceHeight;
            float imageRatio = (float) bitmap.getWidth() / (float) bitmap.getHeight();


            if (AdSettings.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
                Log.d("portrait", "portrait");
                if (imageRatio < deviceRatio) { // Height is the bottleneck (ideally, perfectly fits the screen)
                    // Portrait keeps a 60 dp margin on the limiting side; with density 2, a 1080 x
                    // 1920 screen leaves height 1712, so a 500 x 1000 image (0.5 < 0.63) gets
                    // height 1712 - 120 = 1592 and width 796.
                    float scaledHeight = deviceHeight - 60 * displayDensity;
                    float scaledWidth = imageRatio * scaledHeight;
                    size[0] = scaledWidth;
                    size[1] = scaledHeight;
                } else {
                    float scaledWidth = deviceWidth - 60 * displayDensity;
                    float scaledHeight = scaledWidth / imageRatio;
                    size[0] = scaledWidth;
                    size[1] = scaledHeight;
                }
            } else {
                Log.d("landscape", "landscape");
                if (imageRatio < deviceRatio) { // Height is the bottleneck (ideally, perfectly fits the screen)
                    // Landscape uses the full remaining height, or in the else branch the full
                    // width, with no margin.
                    float scaledHeight = deviceHeight;
                    float scaledWidth = imageRatio * scaledHeight;
                    size[0] = scaledWidth;
                    size[1] = scaledHeight;
                } else {
                    float scaledHeight = deviceWidth / imageRatio;
                    size[0] = deviceWidth;
                    size[1] = scaledHeight;
                }

            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return size;

    }

    /**
     * Fills the full screen width and derives the height from the bitmap's aspect ratio, so a 1200
     * x 600 bitmap on a 1080-wide screen gives {1080, 540}; zeros if anything throws.
     */
    public static float[] computeFullWidthSize(Context mContext, Bitmap bitmap) {
        float[] size = new float[2];
        try {

            float deviceWidth = AdSettings.getScreenWidth(mContext);

            float imageRatio = (float) bitmap.getWidth() / (float) bitmap.getHeight();

            float scaledHeight = deviceWidth / imageRatio;
            size[0] = deviceWidth;
            size[1] = scaledHeight;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return size;

    }

    /**
     * getPackageInfo throws NameNotFoundException for an unknown package, which maps to false;
     * other exceptions are not caught here.
     */
    public static boolean isPackageInstalled(Context context, String packagename) {
        try {
            PackageManager pm = context.getPackageManager();
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    public static String getPackageName(Context mContext) {
        try {
            return mContext.getApplicationContext().getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getLaunchedPackage() {
        return launchedPackage;
    }

    /**
     * Opens the installed app through its launch intent, otherwise opens url with ACTION_VIEW; any
     * failure to start is printed and swallowed.
     */
    public static void launchAppOrUrl(Activity mContext, String packageName, String url) {

        try {
            if (AppUtils.isPackageInstalled(mContext, packageName)) {
                // The marker is set before startActivity, so it stays "1" even if the start then
                // fails.
                launchedPackage = "1";
                Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
                mContext.startActivity(intent);
            } else {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                mContext.startActivity(browserIntent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static int getDayOfYear() {
        try {
            // Day number in the device's default time zone, 1 to 365 or 366; 0 only if the lookup
            // throws.
            Calendar now = Calendar.getInstance(TimeZone.getDefault());
            return now.get(Calendar.DAY_OF_YEAR);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    public static byte[] bitmapToPng(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 0 is ignored and no detail is lost.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
        return stream.toByteArray();
    }

    /**
     * Undecodable bytes make BitmapFactory return null without throwing; the white 100 x 100
     * placeholder comes back only when decoding throws, such as for a null array.
     */
    public static Bitmap decodeBitmap(byte[] b) {
        try {
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        } catch (Exception e) {
            e.printStackTrace();
            Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);

            bitmap.eraseColor(Color.WHITE);

            return bitmap;
        }

    }

    /**
     * False when no network is active, when the active one is not connected, or when the lookup
     * fails.
     */
    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni == null) {
                return false;
            } else {
                return ni.isConnected();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Scales by the physical horizontal dpi over the 160 baseline rather than by the logical
     * density: xdpi 320 gives factor 2, so 10 dp becomes 20 px; pxToDp applies the inverse, and
     * both round to the nearest integer.
     */
    public static int dpToPx(Context mContext, int dp) {
        try {
            DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
            return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static int pxToDp(Context mContext, int px) {
        try {
            DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
            return Math.round(px / (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one, such as the main thread; the dialog becomes cancelable only after the delay.
     */
    public static void delayEnableCancel(long delayInMillis, final ProgressDialog dialog) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    dialog.setCancelable(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, delayInMillis);

    }

}
