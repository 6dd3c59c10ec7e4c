/*
 * Checks the browsing screens against whatever TestHost.start() serves before each test: home
 * lists and arrows, category and sub category narrowing, the all-products filter, account routing
 * for guests and signed-in users, image sharing and saving, and the home screen's follow-up
 * routes. Lists load asynchronously, so each check first waits with TestHost.pumpUntil for an
 * adapter to appear or be replaced. Started activities come from the Robolectric shadow, where
 * getNextStartedActivity removes the intent it returns and peekNextStartedActivity leaves it
 * queued.
 */
package galdevex.reseller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import galdevex.reseller.adapter.AdapterRecyclerView;
import galdevex.reseller.adapter.ExpandableListAdapter;
import galdevex.reseller.models.PrefUtils;

@RunWith(RobolectricTestRunner.class)
public class BrowseScreensTest {

    @Before
    public void setUp() {
        TestHost.start();
    }

    /**
     * The adapter is set only once loading finishes; callers count items right after this without
     * their own wait.
     */
    private static RecyclerView products(Activity activity) {
        final RecyclerView rv = activity.findViewById(R.id.rvProducts);
        TestHost.pumpUntil(() -> rv.getAdapter() != null);
        return rv;
    }

    /**
     * Consumes the next started intent, so two calls in a row see two different starts; throws a
     * NullPointerException if nothing was started.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeShowsTheStoreAndACategoryTapOpensIt() {
        NavigationActivity home = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        ListView categories = home.findViewById(R.id.lvCategory);
        RecyclerView featured = home.findViewById(R.id.rvFeatures);
        RecyclerView products = products(home);
        TestHost.pumpUntil(() -> categories.getAdapter() != null && featured.getAdapter() != null);

        // Counts follow the served data: seven products, four featured, three categories.
        assertEquals(7, products.getAdapter().getItemCount());
        assertEquals(4, featured.getAdapter().getItemCount());
        assertEquals(3, categories.getAdapter().getCount());

        // A short slow drag of the featured row shows both arrows while it snaps back; the left
        // arrow then stops at the first product, and the right one steps on from there.
        TestHost.pumpUntil(() -> featured.getChildCount() > 0);
        // All events share one down time; moving from x 200 to 170 over three seconds keeps the
        // velocity far below a fling.
        long t = SystemClock.uptimeMillis();
        featured.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 50, 0));
        featured.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 180, 50, 0));
        featured.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, 170, 50, 0));
        featured.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, 170, 50, 0));
        View left = home.findViewById(R.id.tv_left_arrow);
        assertEquals(View.VISIBLE, left.getVisibility());
        left.performClick();
        home.findViewById(R.id.tv_right_arrow).performClick();
        assertEquals(View.VISIBLE, left.getVisibility());

        // Position 1 is the second category, whose id "2" is stored before the category screen
        // starts; the clicked view is null.
        categories.performItemClick(null, 1, 1);
        assertEquals("2", PrefUtils.getCat_ID(home));
        assertEquals(ViewAllByCategoryActivity.class.getName(), started(home));
    }

    @Test
    public void categoryScreenListsSubCategoriesAndASubCategoryNarrowsTheProducts() {
        // With category id 1 in preferences before the screen is built, the expectations are two
        // sub categories and three products.
        PrefUtils.setCat_ID("1", RuntimeEnvironment.getApplication());
        ViewAllByCategoryActivity screen = Robolectric.buildActivity(ViewAllByCategoryActivity.class).setup().get();
        ListView subCategories = screen.findViewById(R.id.lvSubCategory);
        RecyclerView rv = products(screen);
        TestHost.pumpUntil(() -> subCategories.getAdapter() != null);
        assertEquals(2, subCategories.getAdapter().getCount());
        assertEquals(3, rv.getAdapter().getItemCount());

        // The sub category tap brings a new adapter, not a changed one, so the wait compares by
        // identity.
        RecyclerView.Adapter<?> before = rv.getAdapter();
        subCategories.performItemClick(null, 1, 1);
        TestHost.pumpUntil(() -> rv.getAdapter() != before);
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    @Test
    public void allProductsFilterNarrowsTheList() {
        ViewAllProdActivity screen = Robolectric.buildActivity(ViewAllProdActivity.class).setup().get();
        ExpandableListView filter = screen.findViewById(R.id.filterList);
        RecyclerView rv = products(screen);
        TestHost.pumpUntil(() -> filter.getExpandableListAdapter() != null);
        assertEquals(7, rv.getAdapter().getItemCount());

        // A card reused from U101 (two images) shows none of them for U102 (one image), and its
        // third slot again for U103 (three images).
        TestHost.pumpUntil(() -> rv.findViewHolderForAdapterPosition(0) != null);
        // onBindViewHolder is called directly on position 0's holder, so reuse is tested without
        // any scrolling.
        AdapterRecyclerView.ViewHolder card = (AdapterRecyclerView.ViewHolder) rv.findViewHolderForAdapterPosition(0);
        ImageView second = card.itemView.findViewById(R.id.grid_image2);
        // The second image from the first binding must have loaded first, so the null check after
        // rebinding proves it was cleared, not merely not yet loaded.
        TestHost.pumpUntil(() -> second.getDrawable() != null);
        ((AdapterRecyclerView) rv.getAdapter()).onBindViewHolder(card, 1);
        assertNull(second.getDrawable());
        ((AdapterRecyclerView) rv.getAdapter()).onBindViewHolder(card, 2);
        assertEquals(View.VISIBLE, card.itemView.findViewById(R.id.layoutimage3).getVisibility());

        ExpandableListAdapter adapter = (ExpandableListAdapter) filter.getExpandableListAdapter();
        // Group 0 holds the sizes and group 1 the colors; ticks are keyed by group index and child
        // text.
        assertEquals("Color", adapter.getGroup(1));
        tick(adapter, filter, 0, "M", true);
        tick(adapter, filter, 1, "Yellow", true);
        // An untick takes out its own pair only: Size M with Color Yellow stays.
        tick(adapter, filter, 0, "L", true);
        tick(adapter, filter, 0, "L", false);
        // Captured before applying, since the filtered result arrives as a new adapter.
        RecyclerView.Adapter<?> before = rv.getAdapter();
        // The floating button brings up the filter and buttonSet applies it; of the seven products
        // only one matches size M in yellow.
        screen.findViewById(R.id.floatingFilterButton).performClick();
        screen.findViewById(R.id.buttonSet).performClick();
        TestHost.pumpUntil(() -> rv.getAdapter() != before);
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    private static void tick(ExpandableListAdapter adapter, ExpandableListView filter, int group, String child, boolean checked) {
        // Every child whose text matches is ticked; a text missing from the group ticks nothing.
        for (int i = 0; i < adapter.getChildrenCount(group); i++) {
            if (adapter.getChild(group, i).equals(child)) {
                // The row is built fresh with no convert view and no list click is sent, so the
                // filter state must follow from the checkbox change alone.
                View row = adapter.getChildView(group, i, false, null, filter);
                ((CheckBox) row.findViewById(R.id.lstcheckBox)).setChecked(checked);
            }
        }
    }

    @Test
    public void accountRoutesBySignInAndLogOutForgetsTheUser() {
        AccSettingsActivity guest = Robolectric.buildActivity(AccSettingsActivity.class).setup().get();
        // As a guest both entries start the login screen, tagged with a from extra.
        guest.findViewById(R.id.bankDetails).performClick();
        // peek, then started: the same intent is checked for its extra and then consumed for its
        // class.
        assertEquals("myAccount", shadowOf(guest).peekNextStartedActivity().getStringExtra("from"));
        assertEquals(LoginActivity.class.getName(), started(guest));
        guest.findViewById(R.id.refer).performClick();
        assertEquals("refer", shadowOf(guest).getNextStartedActivity().getStringExtra("from"));

        // After a phone sign-in a user record exists, so the same buttons act directly.
        TestHost.signInByPhone("9876543210");
        AccSettingsActivity acc = Robolectric.buildActivity(AccSettingsActivity.class).setup().get();
        acc.findViewById(R.id.bankDetails).performClick();
        assertEquals(MyAccountActivity.class.getName(), started(acc));
        acc.findViewById(R.id.refer).performClick();
        // Refer now opens a chooser; the wrapped send intent's text must contain the user's own
        // code.
        Intent chooser = shadowOf(acc).getNextStartedActivity();
        String ownCode = PrefUtils.getUser(acc).getUser().get(0).getOwnCode();
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains(ownCode));

        // After logout the login flag and mobile number read back as empty strings, not null.
        acc.findViewById(R.id.logout).performClick();
        assertNull(PrefUtils.getUser(acc));
        assertEquals("", PrefUtils.getlogin(acc));
        assertEquals("", PrefUtils.getmnumber(acc));
        Intent otp = shadowOf(acc).getNextStartedActivity();
        assertEquals(OTPActivity.class.getName(), otp.getComponent().getClassName());
        assertEquals("logout", otp.getStringExtra("from"));
    }

    @Test
    public void whatsAppShareSendsTheVariantImages() {
        NavigationActivity home = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        RecyclerView rv = products(home);
        // Measured and laid out by hand at 1080x4000 so holders exist; without layout
        // findViewHolderForAdapterPosition(0) returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        // The first product (U101) has two variants.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.whatsapp).performClick();
        TestHost.pumpUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent share = shadowOf(home).getNextStartedActivity();
        // The share targets one fixed app package and carries one image URI per variant.
        assertEquals("com.whatsapp.w4b", share.getPackage());
        ArrayList<Uri> images = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, images.size());

        // The featured row's WhatsApp shares the tapped product's image only, tap after tap.
        RecyclerView featured = home.findViewById(R.id.rvFeatures);
        TestHost.pumpUntil(() -> featured.getChildCount() > 1);
        // Two taps on different cards; each share holds a single image, so images do not pile up
        // from tap to tap.
        for (int i = 0; i < 2; i++) {
            featured.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.whatsappFeatured).performClick();
            TestHost.pumpUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
            assertEquals(1, shadowOf(home).getNextStartedActivity().getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        }
    }

    @Test
    public void saveWaitsForStoragePermissionAndAMissingAppIsToldOf() {
        NavigationActivity home = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        // Without storage permission the call with 1 only requests it.
        home.getProductVarient("U103", 1, 0);
        assertTrue(Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        // After the grant the same call ends in the saved-images toast, which is waited for
        // because it comes asynchronously.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.getProductVarient("U103", 1, 0);
        TestHost.pumpUntil(() -> "Images saved to gallery".equals(ShadowToast.getTextOfLatestToast()));

        // With that app's package removed, the call with 2 shows its not-installed toast at once,
        // with no wait.
        shadowOf(home.getPackageManager()).removePackage("com.facebook.katana");
        home.getProductVarient("U103", 2, 0);
        assertEquals("Facebook is not currently installed on your phone", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeOpensBankDetailsOrSharesTheOwnCodeAfterALogin() {
        Context app = RuntimeEnvironment.getApplication();
        // No sign-in happens here; the own code is read from default shared preferences under this
        // key.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("prefowncode", "OWN42").apply();
        // The from extra picks the follow-up: myAccount opens bank details, refer opens the share
        // chooser.
        NavigationActivity fromAccount = Robolectric.buildActivity(NavigationActivity.class,
                new Intent(app, NavigationActivity.class).putExtra("from", "myAccount")).setup().get();
        assertEquals(MyAccountActivity.class.getName(), started(fromAccount));
        NavigationActivity fromRefer = Robolectric.buildActivity(NavigationActivity.class,
                new Intent(app, NavigationActivity.class).putExtra("from", "refer")).setup().get();
        Intent chooser = shadowOf(fromRefer).getNextStartedActivity();
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("OWN42"));
    }
}
