/*
 * Runnable entry point that drives the app on Robolectric without a device. main runs the one test
 * method through JUnit and turns its outcome into the exit code. launch points the twitter4j
 * client at the local server through system properties, starts MainActivity as a first start, and
 * waits for the master-refresh dialog to close. It then prints the visible texts and saves the
 * screen as a PNG, with the catalogue server supplied by CatalogueTest.
 */
package edu.pribeto.comi_list_free.circlechecker;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import edu.pribeto.comi_list_free.circlechecker.activity.MainActivity;
import stubserver.TwitterServer;

/**
 * Starts the app as a user would, with Robolectric as the Android host (not a test; see README):
 * serves the catalogue and Twitter stand-ins, launches MainActivity, prints the texts of the first screen and writes
 * target/main-screen.png. Run by `mvn -q test-compile exec:exec@launch`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher extends CatalogueTest {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launcher.class);
        // Each failure prints its stack trace, and the exit code is 0 only when the test passed.
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        // Set before the activity starts, so any twitter4j configuration built afterwards sees
        // these properties.
        for (Map.Entry<String, String> p : TwitterServer.twitter4jProperties(TwitterServer.DEFAULT_PORT).entrySet()) {
            System.setProperty(p.getKey(), p.getValue());
        }
        TwitterServer.start(TwitterServer.DEFAULT_PORT);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // wait for the first start's master refresh
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        print(activity.getWindow().getDecorView());

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the window size the config qualifiers give, 360 by 640 dp at xhdpi, and
        // native graphics mode makes the drawing produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static void print(View view) {
        // Only TextViews on screen are printed, with newlines turned into spaces so each text
        // stays on one line; the walk goes depth first in child order.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("text: " + ((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
