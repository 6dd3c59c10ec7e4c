/*
 * Shows a splash screen, subscribes the device to a push-notification topic, and then routes the
 * user according to the stored login flag. Routing happens after a three-second background delay,
 * or sooner if the start button is tapped. A non-empty login flag opens NavigationActivity; an
 * empty one opens OTPActivity with "from" set to "logout". Both paths reset the category id to "0"
 * and finish the splash. A local broadcast receiver is registered only between onResume and
 * onPause.
 */
package galdevex.reseller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessaging;

import galdevex.reseller.FirebasePushNotification.NotificationUtils;
import galdevex.reseller.models.PrefUtils;
import galdevex.reseller.models.User;

public class SplashActivity extends AppCompatActivity {
    private TextView mButtonStart;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    User userArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        UIReferences();
        UIEventListeners();
        // This runs on every launch; the subscription lets topic-wide messages for this name reach
        // the device.
        FirebaseMessaging.getInstance().subscribeToTopic("GaldeVex");
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The receiver's onReceive does nothing, so the two broadcast actions it is registered for
        // below cause no change here.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

            }
        };

        // The thread sleeps three seconds and then routes exactly as the start button does. Any
        // exception, including an interrupted sleep, is swallowed, and in that case no screen is
        // opened.
        Thread background = new Thread() {
            public void run() {
                try {
                    sleep(3 * 1000);
                    // If the start button has already called finish, isFinishing is true and this
                    // return stops a second screen from being launched.
                    if (isFinishing()) return;
                    String lo = PrefUtils.getlogin(SplashActivity.this);
                    userArray = PrefUtils.getUser(SplashActivity.this);
                    // Any non-empty value, such as the "0" written after sign-up, counts as signed
                    // in. An empty stored value leads to OTPActivity.
                    if (!lo.equalsIgnoreCase("") && !lo.equalsIgnoreCase(null)) {
                        PrefUtils.setlogin("0", SplashActivity.this);
                        PrefUtils.setCat_ID("0", SplashActivity.this);
                        Intent i = new Intent(SplashActivity.this, NavigationActivity.class);
                        startActivity(i);
                    } else {
                        PrefUtils.setlogin("", SplashActivity.this);
                        PrefUtils.setCat_ID("0", SplashActivity.this);
                        Intent i2 = new Intent(SplashActivity.this, OTPActivity.class);
                        i2.putExtra("from", "logout");
                        startActivity(i2);
                    }
                    finish();
                } catch (Exception e) {

                }
            }
        };
        background.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both actions share one receiver, and the single unregister call in onPause removes it
        // for both.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        // register new push message receiver
        // by doing this, the activity will be notified each time a new message arrives
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

        // clear the notification area when the app is opened
        NotificationUtils.clearNotifications(getApplicationContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
    }

    @Override
    public void onBackPressed() {
        // Pressing back moves the task to the background and terminates the process.
        moveTaskToBack(true);
        Process.killProcess(Process.myPid());
        System.exit(1);
        finish();
    }

    private void UIReferences() {
        mButtonStart = (TextView) findViewById(R.id.buttonStart);

    }

    private void UIEventListeners() {
        mButtonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This repeats the background thread's routing without the delay. Its finish call
                // is what makes the thread's isFinishing check stop a second launch.
                String lo = PrefUtils.getlogin(SplashActivity.this);
                userArray = PrefUtils.getUser(SplashActivity.this);
                if (!lo.equalsIgnoreCase("") && !lo.equalsIgnoreCase(null)) {
                    PrefUtils.setlogin("0", SplashActivity.this);
                    PrefUtils.setCat_ID("0", SplashActivity.this);
                    Intent i = new Intent(SplashActivity.this, NavigationActivity.class);
                    startActivity(i);
                } else {
                    PrefUtils.setlogin("", SplashActivity.this);
                    PrefUtils.setCat_ID("0", SplashActivity.this);
                    Intent i2 = new Intent(SplashActivity.this, OTPActivity.class);
                    i2.putExtra("from", "logout");
                    startActivity(i2);
                }
                finish();
            }
        });
    }
}
