/*
 * Exercises cart, checkout, payment, order history, bank details, the policy page and the
 * shared-product screens against what TestHost.start() serves before each test. Screens are built
 * with Robolectric from the intent the previous screen started, so cart, shipping, payment,
 * history and detail follow a user's path. State passes between screens through PrefUtils: carts
 * keyed by user id, the customer details saved at checkout, and the invoice fields picked from the
 * history list. Server answers arrive asynchronously, so checks wait with TestHost.pumpUntil on a
 * text, a toast or isFinishing.
 */
package galdevex.reseller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.SearchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import galdevex.reseller.Dialog.OrderCancelDialog;
import galdevex.reseller.Interface.RetrofitInterface;
import galdevex.reseller.Singleton.Constants;
import galdevex.reseller.models.PrefUtils;

@RunWith(RobolectricTestRunner.class)
public class OrderAndAccountScreensTest {
    /**
     * The Robolectric application, used as context for every preference read and write.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestHost.start();
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // A null intent becomes a bare one with no extras; a given intent is used as is, so extras
        // such as from carry over.
        return Robolectric.buildActivity(screen, intent == null ? new Intent(app, screen) : intent).setup().get();
    }

    private static Intent next(Activity activity) {
        // Consumes the queued intent, so the next call returns the following start.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    /** Text of the latest toast, plain or with the app's custom toast view. */
    private static String toast() {
        // t is null when no toast was shown; then, as for a toast without R.id.text, the shadow's
        // recorded text is returned.
        Toast t = ShadowToast.getLatestToast();
        TextView custom = t == null || t.getView() == null ? null : t.getView().findViewById(R.id.text);
        return custom != null ? custom.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    private String userId() {
        // Needs a signed-in user; getUser returns null otherwise and this throws.
        return PrefUtils.getUser(app).getUser().get(0).getUser_id();
    }

    private CartList line() {
        // Reads the guest cart under the null key when nobody is signed in, else the user's cart;
        // always the first line.
        return PrefUtils.getCartList(app, PrefUtils.getUser(app) == null ? null : userId()).getCartListArrayList().get(0);
    }

    /** A cart of one T-shirt (id 202, Rs. 249, shipping 30), as the product screens store it. */
    private void cartWithTShirt(String userId) {
        // A new CartListArray starts empty, so the key ends up with this single line.
        CartListArray cart = new CartListArray();
        cart.cartListArrayList.add(new CartList("202", "Round Neck T-Shirt", "249", "249",
                "https://store.example/images/p202-1.png", "orders@store.example", "M", "1", "Black", "1", "30"));
        PrefUtils.setCartList(cart, app, userId);
    }

    private void customer(String pin) {
        // The same preferences the checkout screen saves after a successful order; the
        // refused-order test opens payment right after this, with no checkout in between.
        PrefUtils.setshfname("Asha Rao", app);
        PrefUtils.setemail("asha@example.com", app);
        PrefUtils.setshmnumber("9876543210", app);
        PrefUtils.setshaddress("12 MG Road", app);
        PrefUtils.setshcity("Chennai", app);
        PrefUtils.setState("Tamil Nadu", app);
        PrefUtils.setshzip(pin, app);
    }

    /**
     * Fills every checkout field with a valid value except the pin code, which decides delivery.
     */
    private static void fillCheckout(Activity ship, String pin) {
        type(ship, R.id.name2, "Asha Rao");
        type(ship, R.id.email, "asha@example.com");
        type(ship, R.id.phoneno2, "9876543210");
        type(ship, R.id.address2, "12 MG Road");
        type(ship, R.id.city, "Chennai");
        type(ship, R.id.state, "Tamil Nadu");
        type(ship, R.id.zip2, pin);
    }

    private static View row(ListView list) {
        // Builds row 0 afresh with no convert view, so each call shows the adapter's current data;
        // the view is detached from the list.
        return list.getAdapter().getView(0, null, list);
    }

    @Test
    public void cartQuantityMarginDeleteAndOrderRouting() {
        cartWithTShirt(null);
        CartActivity cart = open(CartActivity.class,
                new Intent(app, CartActivity.class).putExtra("from", Constants.ACTIVITY_NAVIGATION));
        ListView list = cart.findViewById(R.id.listCart);
        // Ten taps from 1 stop at 9; price is 249 x 9 = 2241 and the total 2241 + 30 x 9 = 2511,
        // shown with a thousands separator.
        for (int i = 0; i < 10; i++) row(list).findViewById(R.id.add).performClick();
        assertEquals("9", line().getQuantity());
        assertEquals(2241.0, Double.parseDouble(line().getProductPrice()), 0.001);
        assertEquals("Total :   Rs. 2,511", text(cart, R.id.totalprice));
        // Ten removes stop at 1, never 0, giving 249 + 30 = 279.
        for (int i = 0; i < 10; i++) row(list).findViewById(R.id.remove).performClick();
        assertEquals("1", line().getQuantity());
        assertEquals("Total :   Rs. 279", text(cart, R.id.totalprice));
        TextView quantity = row(list).findViewById(R.id.quantity);
        // Typing into the quantity field changes nothing; it stays 1.
        quantity.append("5");
        assertEquals("1", quantity.getText().toString());
        // Kept so the margin dialog's result is checked on the same row view that opened it.
        View shown = row(list);
        shown.findViewById(R.id.addMargin).performClick();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.editTextMargin)).setText(".");
        ShadowDialog.getLatestDialog().findViewById(R.id.share).performClick();
        assertEquals("Margin: 0%", ((TextView) shown.findViewById(R.id.productMargin)).getText().toString());
        shown.findViewById(R.id.addMargin).performClick();
        android.app.Dialog margin = ShadowDialog.getLatestDialog();
        ((RadioButton) margin.findViewById(R.id.radio1)).setChecked(true);
        ((TextView) margin.findViewById(R.id.editTextMargin)).setText("10");
        margin.findViewById(R.id.share).performClick();
        assertEquals("Total: Rs. 303.90", ((TextView) shown.findViewById(R.id.productTotal)).getText().toString());
        assertEquals(273.9, line().getFinalTotal(), 0.001);
        // At quantity 2 both double, 547.8 stored and 607.80 shown, so margin and shipping scale
        // with quantity.
        row(list).findViewById(R.id.add).performClick();
        assertEquals("Total: Rs. 607.80", ((TextView) row(list).findViewById(R.id.productTotal)).getText().toString());
        assertEquals(547.8, line().getFinalTotal(), 0.001);

        // A guest order goes to OTP sign-in with from set to cart.
        cart.findViewById(R.id.order).performClick();
        Intent otp = next(cart);
        assertEquals(OTPActivity.class.getName(), otp.getComponent().getClassName());
        assertEquals("cart", otp.getStringExtra("from"));

        TestHost.signInByPhone("9876500101");
        // Opened with no extras; the guest line is still there after sign-in, so order now goes
        // straight to shipping.
        cart = open(CartActivity.class, null);
        list = cart.findViewById(R.id.listCart);
        assertEquals(1, list.getAdapter().getCount());
        cart.findViewById(R.id.order).performClick();
        assertEquals(ShippingActivity.class.getName(), next(cart).getComponent().getClassName());

        cart = open(CartActivity.class, null);
        list = cart.findViewById(R.id.listCart);
        // Deleting the only line empties the user's cart, switches to the empty-cart layout and
        // hides the bottom bar.
        row(list).findViewById(R.id.delete).performClick();
        assertEquals(0, PrefUtils.getCartList(app, userId()).getCartListArrayList().size());
        assertEquals(cart.findViewById(R.id.linearLayoutEmptyCart),
                ((ViewSwitcher) cart.findViewById(R.id.viewSwitcherCart)).getCurrentView());
        assertEquals(View.GONE, cart.findViewById(R.id.butooml).getVisibility());

        // Reseeds the user's cart, then appends a saree with an empty size.
        cartWithTShirt(userId());
        CartListArray two = PrefUtils.getCartList(app, userId());
        two.cartListArrayList.add(new CartList("103", "Silk Saree", "1299", "1299",
                "https://store.example/images/p103-1.png", "orders@store.example", "", "1", "Green", "2", "0"));
        PrefUtils.setCartList(two, app, userId());
        ListView lines = open(CartActivity.class, null).findViewById(R.id.listCart);
        // Row 0's view is reused for row 1, so the size view shown for M must be hidden for the
        // empty size.
        View reused = lines.getAdapter().getView(1, row(lines), lines);
        assertEquals(View.GONE, reused.findViewById(R.id.productSize).getVisibility());
        assertEquals("Color: Green", ((TextView) reused.findViewById(R.id.productColor)).getText().toString());
    }

    @Test
    public void checkoutChecksThePinCodeAndContinuesToPayment() {
        ShippingActivity ship = open(ShippingActivity.class, null);
        // The empty form stops at its first field, the name.
        ship.findViewById(R.id.order).performClick();
        assertEquals("Please enter Customer's Name", toast());

        fillCheckout(ship, "999999");
        TextView available = ship.findViewById(R.id.textViewAvailable);
        // The label becomes visible only once the availability answer arrives.
        ship.findViewById(R.id.checkAvail).performClick();
        TestHost.pumpUntil(() -> available.getVisibility() == View.VISIBLE);
        assertEquals("! Delivery not available at this Pin Code", available.getText().toString());

        type(ship, R.id.zip2, "600001");
        ship.findViewById(R.id.checkAvail).performClick();
        TestHost.pumpUntil(() -> available.getText().toString().equals("-Delivery Available"));
        // Changing the pin after a passed check and ordering runs a fresh check that fails,
        // instead of reusing the earlier pass.
        type(ship, R.id.zip2, "999999");
        ship.findViewById(R.id.order).performClick();
        TestHost.pumpUntil(() -> available.getText().toString().startsWith("! Delivery not available"));
        type(ship, R.id.zip2, "600001");
        ship.findViewById(R.id.checkAvail).performClick();
        TestHost.pumpUntil(() -> available.getText().toString().equals("-Delivery Available"));
        // With the current pin checked, order moves on to payment and saves the customer details.
        ship.findViewById(R.id.order).performClick();
        assertEquals(PaymentActivity.class.getName(), next(ship).getComponent().getClassName());
        assertEquals("Asha Rao", PrefUtils.getshfname(app));
        assertEquals("9876543210", PrefUtils.getshmnumber(app));
        assertEquals("12 MG Road", PrefUtils.getshaddress(app));
        assertEquals("Chennai", PrefUtils.getshcity(app));
        assertEquals("600001", PrefUtils.getshzip(app));
    }

    @Test
    public void checkoutNamesEachMissingOrInvalidField() {
        ShippingActivity ship = open(ShippingActivity.class, null);
        // Fields in the order they are validated; null in invalid skips the bad-value step, and
        // null in valid leaves the pin code bad at the end.
        int[] fields = {R.id.name2, R.id.email, R.id.phoneno2, R.id.address2, R.id.city, R.id.zip2};
        // asha@ has no domain, 12345 has five digits, 012345 starts with zero.
        String[] invalid = {null, "asha@", "12345", null, null, "012345"};
        String[] valid = {"Asha Rao", "asha@example.com", "9876543210", "12 MG Road", "Chennai", null};
        String[] messages = {"Please enter Customer's Name", "Please Enter Valid Email Address",
                "Please Enter Valid Phone Number", "Please enter your Address", "Please enter your City",
                "Please Enter Valid Pincode"};
        // Each round checks the message for the empty field, then for a bad value, then fills it
        // validly so the next click reaches the following field.
        for (int i = 0; i < fields.length; i++) {
            ship.findViewById(R.id.order).performClick();
            assertEquals(messages[i], toast());
            if (invalid[i] != null) {
                type(ship, fields[i], invalid[i]);
                ship.findViewById(R.id.order).performClick();
                assertEquals(messages[i], toast());
            }
            if (valid[i] != null) type(ship, fields[i], valid[i]);
        }
    }

    @Test
    public void orderPlacedFromTheCartShowsInTheHistoryAndCanBeCancelled() {
        TestHost.signInByPhone("9876500102");
        // The title is awaited because the code lookup is asynchronous.
        SearchImageProduct search = open(SearchImageProduct.class, null);
        ((SearchView) search.findViewById(R.id.searchingqr)).setQuery("SH201", false);
        TestHost.pumpUntil(() -> text(search, R.id.pro_title).equals("Formal Check Shirt"));
        search.findViewById(R.id.addtocart).performClick();
        search.findViewById(R.id.viewcart).performClick();
        // Each screen is opened from the intent the previous one started, with its extras.
        CartActivity cart = open(CartActivity.class, next(search));
        cart.findViewById(R.id.order).performClick();

        ShippingActivity ship = open(ShippingActivity.class, next(cart));
        fillCheckout(ship, "560001");
        ship.findViewById(R.id.order).performClick();
        // The shipping screen finishes itself once the order click succeeds.
        TestHost.pumpUntil(ship::isFinishing);
        assertEquals("asha@example.com", PrefUtils.getemail(app));
        PaymentActivity pay = open(PaymentActivity.class, next(ship));
        assertEquals("Step 3/3", text(pay, R.id.step));
        assertTrue(text(pay, R.id.items).startsWith("Formal Check Shirt"));
        assertEquals("Total :   Rs. 649", text(pay, R.id.totalprice));
        pay.findViewById(R.id.placeOrder).performClick();
        TestHost.pumpUntil(pay::isFinishing);
        // The invoice id in the toast starts with INV, and the cart is then empty.
        assertTrue(toast().startsWith("Order placed: INV"));
        assertEquals(0, PrefUtils.getCartList(app, userId()).getCartListArrayList().size());

        HistoryActivity history = open(HistoryActivity.class, next(pay));
        ListView orders = history.findViewById(R.id.listview);
        TestHost.pumpUntil(() -> orders.getAdapter() != null);
        assertEquals(1, orders.getAdapter().getCount());
        // Tapping the order stores its invoice total, customer name and status, which the detail
        // screen shows.
        orders.performItemClick(null, 0, 0);
        assertEquals("649", PrefUtils.getInvoice_Total(app));
        assertEquals("Asha Rao", PrefUtils.getCustName(app));
        assertEquals("pending", PrefUtils.getOrderStatus(app));

        HistoryDetailActivity detail = open(HistoryDetailActivity.class, next(history));
        ListView items = detail.findViewById(R.id.listview);
        TestHost.pumpUntil(() -> items.getAdapter() != null);
        assertEquals(1, items.getAdapter().getCount());
        assertEquals(PrefUtils.getInvoice_ID(app), text(detail, R.id.order_id));
        assertEquals("649", text(detail, R.id.bill));
        assertEquals("Express Courier", text(detail, R.id.scompany));
        assertTrue(text(detail, R.id.awbno).startsWith("AWB"));

        // Yes in the confirmation dialog sends the cancel; once it succeeds the label changes and
        // the button is disabled.
        detail.findViewById(R.id.textViewCancel).performClick();
        OrderCancelDialog dialog = (OrderCancelDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.buttonYes).performClick();
        TestHost.pumpUntil(() -> text(detail, R.id.textViewCancel).equals("Order Cancelled"));
        assertFalse(detail.findViewById(R.id.textViewCancel).isEnabled());
        assertEquals("Order Cancelled", toast());

        // A return on a cancelled order is refused with a toast.
        detail.findViewById(R.id.textViewReturn).performClick();
        TestHost.pumpUntil(() -> "A cancelled order cannot be returned".equals(toast()));
    }

    @Test
    public void refusedOrderKeepsTheCartAndAReturnedOrderCannotBeCancelled() {
        TestHost.signInByPhone("9876500103");
        // Two lines: the T-shirt (249, shipping 30) then a kurti (399, shipping 40).
        cartWithTShirt(userId());
        CartListArray two = PrefUtils.getCartList(app, userId());
        two.cartListArrayList.add(new CartList("102", "Printed Straight Kurti", "399", "399",
                "https://store.example/images/p102-1.png", "orders@store.example", "M", "1", "Yellow", "1", "40"));
        PrefUtils.setCartList(two, app, userId());
        // Pin 999999 is the one the delivery check rejects in the checkout test.
        customer("999999");
        PaymentActivity refused = open(PaymentActivity.class, null);
        refused.findViewById(R.id.placeOrder).performClick();
        TestHost.pumpUntil(() -> "Delivery not available at this Pin Code".equals(toast()));
        // A refused order leaves the payment screen open and both cart lines kept.
        assertFalse(refused.isFinishing());
        assertEquals(2, PrefUtils.getCartList(app, userId()).getCartListArrayList().size());

        // As in the cart, shipping is the first line's: 249 + 399 + 30, on payment, history and bill.
        PrefUtils.setshzip("110001", app);
        PaymentActivity pay = open(PaymentActivity.class, null);
        assertEquals("Total :   Rs. 678", text(pay, R.id.totalprice));
        pay.findViewById(R.id.placeOrder).performClick();
        TestHost.pumpUntil(pay::isFinishing);
        HistoryActivity history = open(HistoryActivity.class, null);
        ListView orders = history.findViewById(R.id.listview);
        TestHost.pumpUntil(() -> orders.getAdapter() != null);
        orders.performItemClick(null, 0, 0);
        assertEquals("678", PrefUtils.getInvoice_Total(app));

        HistoryDetailActivity detail = open(HistoryDetailActivity.class, next(history));
        // Waits for the bill to load before pressing return.
        TestHost.pumpUntil(() -> text(detail, R.id.bill).equals("678"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.textViewReturn).getVisibility());
        detail.findViewById(R.id.textViewReturn).performClick();
        TestHost.pumpUntil(() -> text(detail, R.id.textViewReturn).equals("Return request Sent"));
        // After a return request the cancel is refused and the cancel button stays enabled.
        detail.findViewById(R.id.textViewCancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonYes).performClick();
        TestHost.pumpUntil(() -> "This order can no longer be cancelled".equals(toast()));
        assertTrue(detail.findViewById(R.id.textViewCancel).isEnabled());
    }

    @Test
    public void bankDetailsAreSavedOnTheServerAndFetchedAgain() {
        TestHost.signInByPhone("9876500105");
        MyAccountActivity account = open(MyAccountActivity.class, null);
        type(account, R.id.paytm, "9876500105");
        type(account, R.id.accNum, "123456789012");
        type(account, R.id.ifscCode, "SBIN0001234");
        account.findViewById(R.id.buttonSave).performClick();
        TestHost.pumpUntil(() -> "Details Saved".equals(toast()));

        // A new screen shows the saved values, so they are read back from the server, not from the
        // earlier form.
        MyAccountActivity again = open(MyAccountActivity.class, null);
        TestHost.pumpUntil(() -> text(again, R.id.accNum).equals("123456789012"));
        assertEquals("SBIN0001234", text(again, R.id.ifscCode));
        assertEquals("9876500105", text(again, R.id.paytm));
        assertEquals("9876500105", text(again, R.id.phone));
        // Back starts the home screen with id 0 rather than just finishing.
        again.onBackPressed();
        Intent home = next(again);
        assertEquals(NavigationActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("0", home.getStringExtra("id"));
    }

    @Test
    public void policyPageLoadsFromTheStore() throws Exception {
        PolicyActivity policy = open(PolicyActivity.class, null);
        // The policy screen's content is the WebView itself, the first child of
        // android.R.id.content.
        WebView web = (WebView) ((ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("https://store.example/sellerpolicy.php", url);
        // Reads the same URL directly to confirm the page served there holds the policy title.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Seller Policy"));
        }
    }

    @Test
    public void sharedProductsAreListedAndOpenTheirVariants() {
        open(SharedHistoryActivity.class, null);
        // As a guest no dialog is shown, or only one already dismissed.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        TestHost.signInByPhone("9876500106");
        // Opened with no extras naming a share, the screen reports an error.
        open(SharedViewHistoryActivity.class, null);
        TestHost.pumpUntil(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
        // A one-element array, so the anonymous callback can set it.
        boolean[] recorded = {false};
        // Records a share of product 102 with margin 50 straight through the Retrofit interface,
        // so the list below has one entry; success sets the flag the wait polls.
        new RestAdapter.Builder().setEndpoint("http://api.example").build().create(RetrofitInterface.class)
                .sendShareProduct("go", "102", "", userId(), "50", new Callback<Response>() {
                    public void success(Response result, Response response) {
                        recorded[0] = true;
                    }

                    public void failure(RetrofitError error) {
                    }
                });
        TestHost.pumpUntil(() -> recorded[0]);

        SharedHistoryActivity shared = open(SharedHistoryActivity.class, null);
        ListView list = shared.findViewById(R.id.listview);
        TestHost.pumpUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        View row = row(list);
        assertEquals("Printed Straight Kurti", ((TextView) row.findViewById(R.id.sharedName)).getText().toString());
        assertEquals("Margin: 50", ((TextView) row.findViewById(R.id.sharedMargin)).getText().toString());

        // The row's tap starts the variants screen with that share's extras.
        SharedViewHistoryActivity view = open(SharedViewHistoryActivity.class, next(shared));
        ListView products = view.findViewById(R.id.lvSharedProduct);
        TestHost.pumpUntil(() -> products.getAdapter() != null);
        assertEquals(1, products.getAdapter().getCount());
        // Tapping a variant stores both the unique id and the product id before the product list
        // starts.
        products.performItemClick(null, 0, 0);
        assertEquals(ProductListActivity.class.getName(), next(view).getComponent().getClassName());
        assertEquals("U102", PrefUtils.getUniquePro_ID(app));
        assertEquals("102", PrefUtils.getePro_ID(app));

        // Navigation buttons paired with the screens they must start.
        int[] buttons = {R.id.nav_collections, R.id.nav_view_all, R.id.nav_history, R.id.nav_logout};
        Class<?>[] screens = {NavigationActivity.class, ViewAllProdActivity.class, HistoryActivity.class,
                AccSettingsActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            view.findViewById(buttons[i]).performClick();
            // Advances the main looper 400 ms so a start posted with a delay runs before the
            // check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            assertEquals(screens[i].getName(), next(view).getComponent().getClassName());
        }
    }
}
