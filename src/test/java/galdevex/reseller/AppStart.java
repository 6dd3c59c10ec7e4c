/*
 * Drives the launch path in one test: the splash screen is built and made visible, then the test
 * waits until it asks to start another activity. That activity is built from the very intent so
 * its extras apply. Real time passes before the visible texts are walked and printed, and a PNG is
 * written only under native graphics.
 */
package galdevex.reseller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: launches the manifest's launcher activity against the store stand-in, lets it
 * route as a user who waits sees it, prints the screen that opened and its texts, and writes its
 * screenshot to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        TestHost.start();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().visible().get();
        // peek leaves the intent queued, so the next line can still take it.
        TestHost.pumpUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The class comes from the intent's component; asSubclass throws ClassCastException if it
        // is not an Activity.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().visible().get();
        // One and a half seconds of real time pass before the views are read.
        Thread.sleep(1500);
        TestHost.pumpUntil(() -> true);
        System.out.println("On screen: " + screen.getClass().getSimpleName());
        printTexts(screen.getWindow().getDecorView());
        View root = screen.getWindow().getDecorView();
        // Only native graphics mode renders real pixels, so other modes skip the screenshot.
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            // createBitmap rejects a zero size, so a decor view that was never laid out still
            // gives a 1x1 image.
            Bitmap shot = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                    Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
            File png = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        }
    }

    /**
     * Depth-first; buttons and edit fields print too as TextView subclasses, and an invisible or
     * gone view hides its whole subtree.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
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
