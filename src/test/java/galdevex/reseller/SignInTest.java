/*
 * Exercises sign-in and routing under Robolectric: the splash screen, phone sign-in through an
 * on-screen keypad, email sign-up and login, Google sign-in and the install referrer. Screens are
 * opened with a from extra. The test pumps with TestHost.pumpUntil and then reads, through the
 * activity shadow, which activity each screen starts next. Results are checked in PrefUtils and in
 * default SharedPreferences keys such as prefowncode and prefwalletamt, opened once per test in
 * setUp. The signUp helper is shared, and it leaves a stored user that later login steps rely on.
 */
package galdevex.reseller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;

import galdevex.reseller.models.PrefUtils;
import galdevex.reseller.models.User_detail;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        TestHost.start();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    /**
     * setup creates, starts and resumes the screen with the given from extra; passing null still
     * adds the extra, with a null value.
     */
    private <T extends Activity> T open(Class<T> type, String from) {
        return Robolectric.buildActivity(type, new Intent(app, type).putExtra("from", from)).setup().get();
    }

    private static Intent routed(Activity a) {
        // Peeking waits without consuming; get then removes the start it found, so the next routed
        // call sees a later one.
        TestHost.pumpUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    private static void toast(String text) {
        // Waits for this exact toast text, since it appears only after asynchronous work.
        TestHost.pumpUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static User_detail user() {
        return PrefUtils.getUser(RuntimeEnvironment.getApplication()).getUser().get(0);
    }

    private void signUp(String email, String password) {
        SignUpActivity a = open(SignUpActivity.class, null);
        type(a, R.id.name, "Asha");
        type(a, R.id.email, email);
        type(a, R.id.password, password);
        a.findViewById(R.id.signUp).performClick();
        // A successful sign-up with no from value is expected to route to NavigationActivity.
        assertEquals(NavigationActivity.class.getName(), routed(a).getComponent().getClassName());
    }

    @Test
    public void splashWithAStoredLoginOpensHomeAfterThreeSecondsOrAtOnceOnATap() throws Exception {
        PrefUtils.setlogin("0", app);
        SplashActivity waited = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With a login stored and no tap, the splash routes to NavigationActivity once its delay
        // has passed.
        assertEquals(NavigationActivity.class.getName(), routed(waited).getComponent().getClassName());

        SplashActivity tapped = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A tap routes at once. After 3500 ms and an idle looper no second start is queued, so the
        // tap leaves no delayed duplicate behind.
        tapped.findViewById(R.id.buttonStart).performClick();
        assertEquals(NavigationActivity.class.getName(), shadowOf(tapped).getNextStartedActivity().getComponent().getClassName());
        Thread.sleep(3500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(tapped).getNextStartedActivity());
    }

    @Test
    public void phoneSignInThroughTheKeypadStoresTheUserAndGoesToCheckout() {
        OTPActivity otp = open(OTPActivity.class, "cart");
        EditText number = otp.findViewById(R.id.contact);
        otp.findViewById(R.id.submit).performClick();
        assertEquals("Enter Phone Number", ShadowToast.getTextOfLatestToast());

        // The keys are ordered so that pressing them in array order types 9 8 7 6 5 4 3 2 1 0.
        int[] keys = {R.id.layout9, R.id.layout8, R.id.layout7, R.id.layout6, R.id.layout5,
                R.id.layout4, R.id.layout3, R.id.layout2, R.id.layout1, R.id.txtzero};
        // Five presses give 98765, which is too short, so submit shows the ten-digit warning.
        for (int i = 0; i < 5; i++) otp.findViewById(keys[i]).performClick();
        otp.findViewById(R.id.submit).performClick();
        toast("Please enter a valid 10 digit mobile number");

        for (int i = 5; i < 10; i++) otp.findViewById(keys[i]).performClick();
        // The other five presses complete 9876543210; an extra 5 followed by backspace leaves that
        // number unchanged, as the next assertion shows.
        otp.findViewById(R.id.layout5).performClick();
        otp.findViewById(R.id.backspace).performClick();
        assertEquals("9876543210", number.getText().toString());
        otp.findViewById(R.id.submit).performClick();

        // With from=cart, phone sign-in routes to ShippingActivity and stores the number both in
        // PrefUtils and under prefphoneno.
        assertEquals(ShippingActivity.class.getName(), routed(otp).getComponent().getClassName());
        assertEquals("9876543210", PrefUtils.getmnumber(app));
        assertEquals("9876543210", prefs.getString("prefphoneno", ""));
        assertEquals(user().getOwnCode(), prefs.getString("prefowncode", ""));
        // The wallet amount may be written after the routing, so the test waits for the key
        // instead of asserting it at once.
        TestHost.pumpUntil(() -> prefs.contains("prefwalletamt"));
    }

    @Test
    public void emailSignUpAndLoginCheckTheirFieldsAndRouteByFrom() {
        SignUpActivity up = open(SignUpActivity.class, null);
        // An empty form shows the fill toast and also sets an error on the email field.
        up.findViewById(R.id.signUp).performClick();
        assertEquals("Fill the details", ShadowToast.getTextOfLatestToast());
        assertEquals("Invalid Email Address", ((EditText) up.findViewById(R.id.email)).getError().toString());
        up.findViewById(R.id.signIn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(up).getNextStartedActivity().getComponent().getClassName());

        signUp("asha@example.com", "secret1");
        assertEquals("asha@example.com", user().getEmail_id());
        assertNotNull(user().getUser_id());

        LoginActivity login = open(LoginActivity.class, "cart");
        login.findViewById(R.id.signIn).performClick();
        assertEquals("Fill the details", ShadowToast.getTextOfLatestToast());
        type(login, R.id.email, "asha@example.com");
        type(login, R.id.password, "wrong");
        // A wrong password gives the incorrect-credentials toast; the right one, with from=cart,
        // goes to ShippingActivity.
        login.findViewById(R.id.signIn).performClick();
        toast("Incorrect email address or password");
        type(login, R.id.password, "secret1");
        login.findViewById(R.id.signIn).performClick();
        assertEquals(ShippingActivity.class.getName(), routed(login).getComponent().getClassName());
        assertEquals("asha@example.com", PrefUtils.getemail(app));
        assertEquals(user().getOwnCode(), prefs.getString("prefowncode", ""));
        TestHost.pumpUntil(() -> prefs.contains("prefwalletamt"));

        // With from=myAccount, login instead routes to NavigationActivity and passes the same from
        // value on.
        login = open(LoginActivity.class, "myAccount");
        type(login, R.id.email, "asha@example.com");
        type(login, R.id.password, "secret1");
        login.findViewById(R.id.signIn).performClick();
        Intent home = routed(login);
        assertEquals(NavigationActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("myAccount", home.getStringExtra("from"));

        login.findViewById(R.id.signUp1).performClick();
        assertEquals(SignUpActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void googleSignInSendsTheAccountToTheStore() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        ViewGroup google = login.findViewById(R.id.btn_sign_in);
        // Clicking the first child of the sign-in button view starts the account picker for a
        // result, with request code 7.
        google.getChildAt(0).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(7, picker.requestCode);
        assertEquals(picker.intent, shadowOf(login).getNextStartedActivity());

        GoogleSignInAccount account = GoogleSignInAccount.zab("g-4711", null, "ravi@example.com", "Ravi",
                null, null, null, 0L, "g-4711", new HashSet<>());
        Intent result = new Intent().putExtra("googleSignInAccount", account);
        // Returning RESULT_OK with the account makes the screen route home, hide the Google
        // button, store the email and fill prefowncode.
        shadowOf(login).receiveResult(picker.intent, Activity.RESULT_OK, result);

        assertEquals(NavigationActivity.class.getName(), routed(login).getComponent().getClassName());
        assertEquals(View.GONE, google.getVisibility());
        assertEquals("ravi@example.com", user().getEmail_id());
        assertEquals("ravi@example.com", PrefUtils.getemail(app));
        assertFalse(prefs.getString("prefowncode", "").isEmpty());
    }

    @Test
    public void installReferrerIsStoredAndSentByTheNextSignUp() {
        signUp("mira@example.com", "pass1");
        String code = prefs.getString("prefowncode", "");

        // Broadcasts an install referrer carrying mira's own code, which is expected to reach
        // prefrefercode before neel signs up.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", code));
        TestHost.pumpUntil(() -> code.equals(prefs.getString("prefrefercode", "")));
        signUp("neel@example.com", "pass2");

        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.email, "mira@example.com");
        type(login, R.id.password, "pass1");
        login.findViewById(R.id.signIn).performClick();
        routed(login);
        // After mira logs in again, her wallet is expected to reach 50 once neel's referred
        // sign-up is credited.
        TestHost.pumpUntil(() -> prefs.getFloat("prefwalletamt", 0) == 50);
    }
}
