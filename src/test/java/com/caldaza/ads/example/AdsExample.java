/*
 * Runs a sample host activity against a local HouseAdServer and supplies static helpers that the
 * ad tests share: app builds offer JSON, png makes one-colour images, await polls the main looper,
 * texts gathers visible text and save renders a view to PNG. run serves four banners, a wall
 * configuration and a type 2 popup configuration, then starts HostActivity. Its onCreate adds the
 * offer wall and loads a popup that shows itself from onAdLoaded. Once that dialog is showing and
 * its impression POST has arrived, run prints and saves both screens.
 */
package com.caldaza.ads.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.caldaza.ads.MobAdListener;
import com.caldaza.ads.MobInterstitialAd;
import com.caldaza.ads.OfferWallFragment;
import com.caldaza.ads.standin.HouseAdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/**
 * Example host of the house-ad library: an activity that shows the offer wall and, once loaded,
 * the popup. Run with Robolectric against the ad-server stand-in (README); prints what the screen
 * shows and saves target/caldaza-offerwall.png and target/caldaza-popup.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdsExample {

    /** The example activity: the offer wall fills it; the popup opens over it once loaded. */
    public static class HostActivity extends FragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setTitle("House ads example");
            FrameLayout root = new FrameLayout(this);
            // The container gets a generated id because the fragment transaction adds into a view
            // id; commitNow attaches the wall before the popup starts loading.
            root.setId(View.generateViewId());
            setContentView(root);
            getSupportFragmentManager().beginTransaction()
                    .add(root.getId(), OfferWallFragment.newInstance(null, null)).commitNow();

            final MobInterstitialAd popup = new MobInterstitialAd(this);
            // show is called from onAdLoaded, so the popup appears as soon as it loads, with no
            // other trigger.
            popup.setListener(new MobAdListener() {
                public void onAdLoaded() {
                    popup.show();
                }

                public void onAdClosed() {
                }

                public void onAdOpened() {
                }

                public void onAdError(int code, String message) {
                    System.out.println("popup error " + code + ": " + message);
                }
            });
            popup.load();
        }
    }

    @Test
    public void run() throws Exception {
        HouseAdServer server = new HouseAdServer();
        // Points the library at this server before the activity is built.
        System.setProperty("caldaza.ads.base_url", server.baseUrl());
        for (int i = 1; i <= 4; i++) {
            // Heights grow with the image number, e.g. /img1.png is 600 by 340 and /img4.png is
            // 600 by 460, so the banners differ in size.
            server.answer("/img" + i + ".png", "image/png", png(0xFF1E88E5 + i * 0x303000, 600, 300 + i * 40));
        }
        server.answer("/api/kelc5ol9cv", "{\"status\":1,\"auto_slide\":3,"
                + "\"featured\":[" + app(server, "Star Racer", "12500", 50, 1) + "," + app(server, "Word Garden", "800", 0, 2) + "],"
                + "\"normal\":[" + app(server, "Tile Match", "45000", 0, 3) + "," + app(server, "Sky Chess", "950", 20, 4) + "]}");
        // A popup_type 2 answer with one banner and an impression URL at /imp; the await below
        // looks for the POST to it.
        server.answer("/api/weckrj4vzep", "{\"status\":1,\"popup_type\":2,\"save_imp_url\":\"" + server.url("/imp") + "\","
                + "\"banners\":[{\"title\":\"Star Racer\",\"banner_url\":\"" + server.url("/img1.png")
                + "\",\"open_url\":\"https://play.example/racer\",\"coin\":50}]}");

        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // Waits for both the shown dialog and the impression, so the printed and saved screens
        // include the popup.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && server.requests().toString().contains("POST /imp"));
        Dialog popup = ShadowDialog.getLatestDialog();
        System.out.println("Offer wall shows:" + texts(activity.getWindow().getDecorView()));
        System.out.println("Popup shows:" + texts(popup.getWindow().getDecorView()));
        System.out.println("Stand-in got: " + server.requests());
        save(activity.getWindow().getDecorView(), "target/caldaza-offerwall.png");
        save(popup.getWindow().getDecorView(), "target/caldaza-popup.png");
        server.stop();
    }

    /**
     * Builds one offer object with name and downloaded inserted unescaped, so they must not hold
     * quotes or backslashes; e.g. image 3 gives package com.example.3 and banner /img3.png on the
     * server.
     */
    public static String app(HouseAdServer server, String name, String downloaded, int coin, int image) {
        return "{\"name\":\"" + name + "\",\"package_name\":\"com.example." + image + "\",\"downloaded\":\"" + downloaded
                + "\",\"coin\":" + coin + ",\"banner_url\":\"" + server.url("/img" + image + ".png")
                + "\",\"open_url\":\"https://play.example/" + image + "\"}";
    }

    /** A plain one-colour PNG. */
    public static byte[] png(int color, int width, int height) throws Exception {
        // TYPE_INT_RGB keeps only the low 24 bits, so the alpha byte of color is dropped.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, color);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Runs the main looper until done, for at most 20 seconds. */
    public static void await(Callable<Boolean> done) throws Exception {
        // The deadline is checked only after a false result, so the condition is always tried at
        // least once and a condition that is already true returns without sleeping.
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idling the main looper runs callbacks posted from background work; the short sleep
            // gives that work time before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Depth-first walk: a TextView, buttons included, yields " [text]" and stops there, and any
     * view that is not VISIBLE drops its whole subtree; e.g. a layout holding a shown A and a GONE
     * B gives " [A]".
     */
    public static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return " [" + ((TextView) view).getText() + "]";
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    public static void save(View view, String path) throws Exception {
        // The view must already be laid out, since a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value 100 has no effect; the target directory must
            // exist or the stream fails to open.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
