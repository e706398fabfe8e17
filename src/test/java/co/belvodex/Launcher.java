/*
 * A single test that reads the app's manifest class and launch intent, builds that activity with
 * Robolectric and pumps the main looper. It then walks the view tree of the window and of any
 * dialog that is showing, printing each non-empty text, and draws the window into a PNG. Native
 * graphics mode is what makes the drawn bitmap hold real pixels.
 */
package co.belvodex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app the way Android does: the Application named in the manifest, then the activity
 * of its MAIN/LAUNCHER intent filter. It prints the texts on the screen and saves a screenshot to
 * target/home-screen.png. Run with: mvn -B test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        PackageManager packageManager = application.getPackageManager();
        ApplicationInfo info = packageManager.getApplicationInfo(application.getPackageName(), 0);
        // info.className is the class named in the manifest and the second name is the one
        // Robolectric actually runs, so a mismatch shows up here.
        System.out.println("Application: " + info.className + " (running: " + application.getClass().getName() + ")");

        // Needs a MAIN/LAUNCHER activity in the manifest; without one the intent is null and the
        // next line throws.
        Intent launch = packageManager.getLaunchIntentForPackage(application.getPackageName());
        String activityName = launch.getComponent().getClassName();
        System.out.println("Launcher activity: " + activityName);
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> activityClass = Class.forName(activityName).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(activityClass, launch).setup().get();
        // Lets work that the start handed to other threads post its results.
        for (int i = 0; i < 20; i++) {
            // Twenty rounds of idling plus a 50 ms sleep give background work about one second in
            // all.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        View decor = activity.getWindow().getDecorView();
        System.out.println("Texts on screen:");
        printTexts(decor);
        // A dialog draws in its own window, not under the activity's decor view, so its texts are
        // walked separately.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("Dialog on top:");
                printTexts(dialog.getWindow().getDecorView());
            }
        }

        // The qualifiers set 360×640 dp at xhdpi, 2 px per dp, so the screen is 720×1280 px.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // A relative path, resolved against the working directory, which is the project root when
        // the test runs through Maven.
        File file = new File("target/home-screen.png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot of the activity's window: " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not visible, so hidden subtrees are
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
