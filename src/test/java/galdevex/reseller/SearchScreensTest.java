/*
 * Drives the product search screens under Robolectric: keyword search in SearchProdActivity,
 * image-code search in SearchImageProduct, the variant list, the image slider, and the margin and
 * share dialogs. Each test begins with TestHost.start. Asynchronous work is advanced with
 * TestHost.pumpUntil until a visible condition holds, rather than assuming it has already
 * finished. Started intents are read from the activity shadow, and each read consumes one, so
 * helpers drain that queue before the step under test. The chosen product and the cart, which the
 * screens share, are checked through PrefUtils.
 */
package galdevex.reseller;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import galdevex.reseller.Dialog.CustomDialogMargin;
import galdevex.reseller.Dialog.CustomDialogShare;
import galdevex.reseller.models.PrefUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchScreensTest {

    @Before
    public void setUp() {
        TestHost.start();
    }

    /**
     * The return type is inferred at the call site, so callers assign straight to the widget type
     * they need without a cast; a mismatched type fails there with ClassCastException.
     */
    private static <T extends View> T view(Activity a, int id) {
        return a.findViewById(id);
    }

    /** The next screen or app started so far, past the permission prompts; null when none. */
    private static Intent startedNow(Activity a) {
        Intent next;
        // getNextStartedActivity removes each intent it returns. This loop therefore consumes the
        // permission requests and also the first real start it finds, so a second call sees the
        // following start, not the same one.
        do {
            next = shadowOf(a).getNextStartedActivity();
        } while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction()));
        return next;
    }

    private static Intent nextStarted(Activity a) {
        // A one-element array lets the lambda keep the intent it found, because a captured local
        // must be effectively final.
        Intent[] next = new Intent[1];
        TestHost.pumpUntil(() -> (next[0] = startedNow(a)) != null);
        return next[0];
    }

    private static void forgetStarted(Activity a) {
        // Empties the started-activity queue, so later startedNow or nextStarted calls see only
        // starts caused by the next action.
        while (startedNow(a) != null) {
        }
    }

    private static SearchProdActivity searchKeyword(ActivityController<SearchProdActivity> c, String keyword, int results) {
        SearchProdActivity search = c.setup().get();
        AutoCompleteTextView box = view(search, R.id.autoCompleteSearch);
        // Waits for the suggestion adapter before typing, so the search does not race the screen's
        // own setup.
        TestHost.pumpUntil(() -> box.getAdapter() != null);
        search(search, keyword);
        ListView list = view(search, R.id.expandable_listview);
        // Waits for the exact row count, not just an adapter, so an empty or partial list cannot
        // pass; searching Kurtis must settle on 2 rows.
        TestHost.pumpUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == results);
        return search;
    }

    private static SearchImageProduct searchCode(String code, String name) {
        // setQuery with submit false only changes the text, so the lookup is expected to start
        // from the text change itself.
        SearchImageProduct screen = Robolectric.buildActivity(SearchImageProduct.class).setup().get();
        ((SearchView) view(screen, R.id.searchingqr)).setQuery(code, false);
        TextView title = view(screen, R.id.pro_title);
        // The code search counts as done once the title shows the expected name and the latest
        // dialog is a CustomDialogShare; callers then read or dismiss that dialog.
        TestHost.pumpUntil(() -> title.getText().toString().equals(name) && ShadowDialog.getLatestDialog() instanceof CustomDialogShare);
        return screen;
    }

    private static void typeMargin(Dialog dialog, String margin) {
        ((EditText) dialog.findViewById(R.id.editTextMargin)).setText(margin);
    }

    private static String finalPrice(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.editTextfinalPrice)).getText().toString();
    }

    @Test
    public void keywordSearchListsProductsAndOpensTheChosenProduct() {
        SearchProdActivity search = searchKeyword(Robolectric.buildActivity(SearchProdActivity.class), "Kurtis", 2);
        ListView list = view(search, R.id.expandable_listview);
        // getView with a null convertView inflates a fresh row for position 1, the second result,
        // outside any on-screen layout.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Printed Straight Kurti", ((TextView) row.findViewById(R.id.product_titleShared)).getText().toString());

        // Clicking position 1 is expected to store unique id U102 in PrefUtils and start
        // ProductListActivity.
        list.performItemClick(row, 1, 1);
        assertEquals(ProductListActivity.class.getName(), nextStarted(search).getComponent().getClassName());
        assertEquals("U102", PrefUtils.getUniquePro_ID(search));

        // A keyword after the sub-category "Kurtis" is looked up at its own level: its sizes fill the filter.
        LinearLayout sizes = view(search, R.id.sizeFilter);
        // Kurtis gives four size chips and the following keyword Frock gives three, so the count
        // drop shows the filter was rebuilt, not appended to.
        TestHost.pumpUntil(() -> sizes.getChildCount() == 4);
        search(search, "Frock");
        TestHost.pumpUntil(() -> sizes.getChildCount() == 3);

        // An exact product name skips the result list and goes straight to that product, storing
        // U101.
        search(search, "Cotton Anarkali Kurti");
        assertEquals(ProductListActivity.class.getName(), nextStarted(search).getComponent().getClassName());
        assertEquals("U101", PrefUtils.getUniquePro_ID(search));
    }

    private static void search(SearchProdActivity search, String keyword) {
        AutoCompleteTextView box = view(search, R.id.autoCompleteSearch);
        box.setText(keyword);
        // Sends IME_ACTION_SEARCH to the view, which runs the screen's editor-action listener as
        // the keyboard's search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void codeSearchShowsTheProductAndAddsItToTheCart() {
        SearchImageProduct screen = searchCode("KU101", "Cotton Anarkali Kurti");
        TextView mrp = view(screen, R.id.mrp);
        assertEquals("499 Rs", ((TextView) view(screen, R.id.price)).getText().toString());
        assertEquals("899 Rs", mrp.getText().toString());
        // Bitwise check of the strike-through flag: the MRP of 899 must be drawn crossed out
        // beside the selling price of 499.
        assertTrue((mrp.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("Free Shipping", ((TextView) view(screen, R.id.scharge)).getText().toString());
        // Dismisses the share dialog the code search opened, so the getLatestDialog calls below
        // see only dialogs opened by the clicks that follow.
        ShadowDialog.getLatestDialog().dismiss();

        view(screen, R.id.features).performClick();
        assertEquals("Cotton", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.variant_value4)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        // Adding KU101 to the cart stores product id 101 and shows 1 on the count badge.
        view(screen, R.id.addtocart).performClick();
        assertEquals("101", PrefUtils.getCartList(screen, null).getCartListArrayList().get(0).getProductId());
        assertEquals("1", ((TextView) view(screen, R.id.count)).getText().toString());
    }

    @Test
    public void addingWhileTheCartHasALineAsksToReplaceIt() {
        // Runs the same scenario twice: the first pass declines the replace question and the
        // second accepts it.
        for (boolean replace : new boolean[]{false, true}) {
            // Clearing the cart at the start of each pass means the second pass starts empty
            // instead of from the first pass's result.
            PrefUtils.clearCartListArray(RuntimeEnvironment.getApplication());
            searchCode("KU101", "Cotton Anarkali Kurti").findViewById(R.id.addtocart).performClick();
            SearchImageProduct screen = searchCode("KU102", "Printed Straight Kurti");
            ShadowDialog.getLatestDialog().dismiss();
            // Drops earlier starts so that the decline branch can assert that nothing at all was
            // started.
            forgetStarted(screen);
            view(screen, R.id.buynow).performClick();
            AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("You already have 1 item in cart. Do you want to replace it?",
                    ((TextView) question.findViewById(android.R.id.message)).getText().toString());
            question.getButton(replace ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
            // Idles the main looper so work posted by the button click runs before the cart is
            // read.
            shadowOf(Looper.getMainLooper()).idle();

            CartListArray cart = PrefUtils.getCartList(screen, null);
            assertEquals(1, cart.getCartListArrayList().size());
            // Declining keeps the first line (101), while accepting replaces it with 102 and opens
            // CartActivity; either way the cart holds exactly one line.
            assertEquals(replace ? "102" : "101", cart.getCartListArrayList().get(0).getProductId());
            if (replace) {
                assertEquals(CartActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
            } else {
                assertNull(startedNow(screen));
            }
        }
    }

    @Test
    public void fewerThanTwoCharactersHideTheResult() {
        SearchImageProduct screen = Robolectric.buildActivity(SearchImageProduct.class).setup().get();
        ((SearchView) view(screen, R.id.searchingqr)).setQuery("K", false);
        // A one-character query is rejected: the toast appears and the result layout stays GONE.
        assertEquals("Please Search Product by Image Code", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, view(screen, R.id.lineardata).getVisibility());

        // A code with no product leaves the result area empty: its shares ask for a search.
        ((SearchView) view(screen, R.id.searchingqr)).setQuery("ZZ9", false);
        // Waits until the most recent dialog is no longer showing before the share icons are
        // clicked.
        TestHost.pumpUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Each of the three share icons is checked on its own. Resetting the toast record first
        // means the assertion sees that click's toast, not the previous one.
        for (int id : new int[]{R.id.imageViewWhatsapp, R.id.imageViewShare, R.id.shareothers}) {
            ShadowToast.reset();
            view(screen, id).performClick();
            assertEquals("Please Search Product by Image Code", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void variantsScreenListsVariantsAndBuyNowReachesTheCart() {
        // Stores U103 before the screen is built; the test expects the screen to list that
        // product's variants.
        PrefUtils.setUniquePro_ID("U103", RuntimeEnvironment.getApplication());
        ProductListActivity screen = Robolectric.buildActivity(ProductListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class).putExtra("from", 11)).setup().get();
        RecyclerView list = view(screen, R.id.recyclerViewProductList);
        // Waits for a bound view holder at position 0, not only an adapter, because the click
        // below needs a laid-out row.
        TestHost.pumpUntil(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(3, list.getAdapter().getItemCount());

        // Buy now on the first variant is expected to put product 103 in the cart and open
        // CartActivity.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageBuynow).performClick();
        CartListArray cart = PrefUtils.getCartList(screen, null);
        assertEquals("103", cart.getCartListArrayList().get(0).getProductId());
        assertEquals(CartActivity.class.getName(), nextStarted(screen).getComponent().getClassName());

        // A row bound again to another variant shows add and buy again.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        // Rebinds the holder used for position 0 to position 1, then checks that add and buy both
        // show as VISIBLE on that reused row.
        list.getAdapter().bindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.imageAddtocart).getVisibility());
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.imageBuynow).getVisibility());
    }

    @Test
    public void sliderShowsThePassedImagesAtThePassedPosition() {
        // Two images are passed, each with its flag set, plus imagePos 2. The pager is expected to
        // have 2 pages with index 1 selected, so imagePos counts from 1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageSliderActivity.class)
                .putExtra("image", "https://store.example/images/p103-1.png").putExtra("img1", true)
                .putExtra("image2", "https://store.example/images/p103-2.png").putExtra("img2", true)
                .putExtra("imagePos", 2);
        ImageSliderActivity slider = Robolectric.buildActivity(ImageSliderActivity.class, intent).setup().get();
        ViewPager pager = view(slider, R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // Both pages must exist and both image views must hold a drawable, which may load
        // asynchronously.
        TestHost.pumpUntil(() -> pager.getChildCount() == 2
                && ((ImageView) pager.getChildAt(0)).getDrawable() != null && ((ImageView) pager.getChildAt(1)).getDrawable() != null);
    }

    @Test
    public void marginDialogShowsTheFinalPriceAndSharesItToWhatsApp() {
        TestHost.signInByPhone("9876500011");
        SearchImageProduct screen = searchCode("KU101", "Cotton Anarkali Kurti");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With the margin empty, the final price equals the selling price of 499.00; a 10 percent
        // margin adds 49.90, giving 548.90.
        assertEquals("499.00", finalPrice(dialog));
        typeMargin(dialog, "10");
        assertEquals("548.90", finalPrice(dialog));

        // Clears earlier starts so that nextStarted returns the intent caused by the share click.
        forgetStarted(screen);
        dialog.findViewById(R.id.share).performClick();
        Intent share = nextStarted(screen);
        // After signInByPhone, the WhatsApp share is expected to target com.whatsapp.w4b with an
        // image type and a text ending in the final price.
        assertEquals("com.whatsapp.w4b", share.getPackage());
        assertEquals("image/*", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("Price: 548.90 Rs."));
    }

    @Test
    public void shareDialogAddsTheMarginInPercentOrRupeesAndSharesToOtherApps() {
        SearchImageProduct screen = searchCode("SA103", "Silk Saree");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Silk Saree sells at 1299, so a 10 percent margin gives 1428.90; selecting radio2 reads
        // the same 10 as rupees, giving 1309.00.
        typeMargin(dialog, "10");
        assertEquals("1428.90", finalPrice(dialog));
        dialog.findViewById(R.id.radio2).performClick();
        assertEquals("1309.00", finalPrice(dialog));
        // A margin of just a dot adds nothing, leaving 1299.00.
        typeMargin(dialog, ".");
        assertEquals("1299.00", finalPrice(dialog));

        // Sharing to other apps sends a plain ACTION_SEND whose text includes the product
        // description.
        dialog.findViewById(R.id.shareOthers).performClick();
        Intent other = nextStarted(screen);
        assertEquals(Intent.ACTION_SEND, other.getAction());
        assertTrue(other.getStringExtra(Intent.EXTRA_TEXT).contains("Art silk with blouse piece"));
    }

    @Test
    public void catalogueShareSendsTheVariantImagesThenTheDescriptionToWhatsApp() {
        TestHost.signInByPhone("9876500012");
        ActivityController<SearchProdActivity> controller = Robolectric.buildActivity(SearchProdActivity.class);
        SearchProdActivity search = searchKeyword(controller, "Saree", 1);
        ListView list = view(search, R.id.expandable_listview);
        forgetStarted(search);
        // The WhatsApp icon on the single Saree row is expected to send 3 image streams to
        // com.whatsapp in one ACTION_SEND_MULTIPLE.
        list.getAdapter().getView(0, null, list).findViewById(R.id.whatsappSearch).performClick();
        Intent images = nextStarted(search);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, images.getAction());
        assertEquals("com.whatsapp", images.getPackage());
        ArrayList<Uri> streams = images.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(3, streams.size());

        // Pausing and resuming the activity is what the margin dialog is expected to appear on,
        // after the images went out.
        controller.pause().resume();
        Dialog margin = ShadowDialog.getLatestDialog();
        assertTrue(margin instanceof CustomDialogMargin);
        typeMargin(margin, "10");
        margin.findViewById(R.id.share).performClick();
        AlertDialog describe = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the description question sends the text as a second WhatsApp intent; 10
        // percent on 1299 makes it end in Rs. 1428.90.
        describe.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent text = nextStarted(search);
        assertEquals("com.whatsapp", text.getPackage());
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nRs. 1428.90"));
    }
}
