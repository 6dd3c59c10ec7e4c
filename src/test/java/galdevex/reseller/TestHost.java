/*
 * Prepares the Robolectric device for the app's tests and drives them. start brings up the local
 * store server and Firebase, gives the app's package a signature, makes three packages accept
 * share intents and backs media-store URIs with memory streams. pumpUntil advances the main looper
 * until a condition holds or twenty seconds pass. signInByPhone opens OTPActivity, enters a phone
 * number and pumps until a user is saved.
 */
package galdevex.reseller;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import com.google.firebase.FirebaseApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import galdevex.reseller.models.PrefUtils;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The harness's part of the device: the store stand-in, Firebase's start, the app's signature and the
 * apps that a share goes to. Tests call {@link #start()} first.
 */
public final class TestHost {
    /**
     * start registers a ShareActivity for each of these packages that answers ACTION_SEND and
     * ACTION_SEND_MULTIPLE for any MIME type, so share intents can resolve to them.
     */
    static final String[] SHARE_APPS = {"com.whatsapp", "com.whatsapp.w4b", "com.facebook.katana"};

    private TestHost() {
    }

    public static void start() {
        // StoreServer.start returns early once its started flag is set, so calling start from
        // every test does not start a second server.
        store.StoreServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // FirebaseApp.initializeApp throws if the default app already exists, so it is only called
        // while no app is registered.
        if (FirebaseApp.getApps(app).isEmpty()) {
            FirebaseApp.initializeApp(app);
        }
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo own = pm.getInternalMutablePackageInfo(app.getPackageName());
        // The package info is changed in place, so later package-manager lookups for the app see
        // this single signature.
        own.signatures = new Signature[]{new Signature("308201a0308201".getBytes())};
        for (String pkg : SHARE_APPS) {
            ComponentName share = new ComponentName(pkg, pkg + ".ShareActivity");
            pm.addActivityIfNotPresent(share);
            for (String action : new String[]{Intent.ACTION_SEND, Intent.ACTION_SEND_MULTIPLE}) {
                IntentFilter filter = new IntentFilter(action);
                filter.addCategory(Intent.CATEGORY_DEFAULT);
                try {
                    // addDataType declares the checked MalformedMimeTypeException, which is why
                    // the call is wrapped in a RuntimeException.
                    filter.addDataType("*/*");
                    pm.addIntentFilterForActivity(share, filter);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        // the device's media store, where saved images go
        for (int i = 1; i <= 20; i++) {
            // Covers EXTERNAL_CONTENT_URI/1 to /20; opening any of them for writing gives a new
            // ByteArrayOutputStream, so the written bytes stay in memory.
            shadowOf(app.getContentResolver()).registerOutputStreamSupplier(
                    Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + i), ByteArrayOutputStream::new);
        }
    }

    /**
     * Runs the main looper, with its clock, until {@code done} holds; answers from the stand-in arrive
     * through it.
     */
    public static void pumpUntil(BooleanSupplier done) {
        // The deadline is 20 seconds of wall-clock time. Each round advances the looper's clock 20
        // ms, then checks done, then sleeps 20 ms so other threads can post to the looper.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps looping. From then on each sleep throws at
                // once, so the loop runs without pausing until done holds or the deadline passes.
                Thread.currentThread().interrupt();
            }
        }
        // fail throws an AssertionError, so a timeout ends the calling test.
        fail("timed out waiting for the app");
    }

    /** Signs in with a phone number through OTPActivity, as a user does. */
    public static void signInByPhone(String phone) {
        Application app = RuntimeEnvironment.getApplication();
        // setup takes the activity through create, start and resume, so its views exist before the
        // text is set.
        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class,
                new Intent(app, OTPActivity.class).putExtra("from", "logout")).setup().get();
        ((EditText) otp.findViewById(R.id.contact)).setText(phone);
        otp.findViewById(R.id.submit).performClick();
        // Both conditions must hold: a user saved in PrefUtils and the activity finishing.
        pumpUntil(() -> PrefUtils.getUser(app) != null && otp.isFinishing());
    }
}
