/*
 * Searches for a product by the code typed into the search view, shows its details and lets the
 * user add it to a cart stored on the device, buy it, or share it. Each change of two or more
 * characters calls the product-detail service. A successful answer is parsed with Gson into
 * product_info_data, which then fills the title, prices, description, size and colour spinners,
 * and sets the cart buttons. Most handlers read product_info_data.getDetail().get(0), so they
 * depend on an earlier successful search; the share and margin dialogs check for null first. The
 * cart is kept through PrefUtils under the user id, and tool refreshes the toolbar counter after
 * each change.
 */
package galdevex.reseller;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Layout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

import galdevex.reseller.Dialog.CustomDialog;
import galdevex.reseller.Dialog.CustomDialogShare;
import galdevex.reseller.Interface.RetrofitInterface;
import galdevex.reseller.NetworkChecking.ConnectionDetector;
import galdevex.reseller.Singleton.Constants;
import galdevex.reseller.adapter.ProductDetailImageAdapter;
import galdevex.reseller.models.PrefUtils;
import galdevex.reseller.models.Product_Data;
import galdevex.reseller.models.Product_info_Data;
import galdevex.reseller.models.User;

/**
 * Screen state lives in fields: views found once in UIReferences, the last search result, the
 * chosen size and colour, and the image paths and uris used while sharing. On Android, Retrofit
 * callbacks and Picasso targets are delivered on the main thread, so these fields are read and
 * written there without locking.
 */
public class SearchImageProduct extends AppCompatActivity {

    /**
     * getProduct_Detail fills the variant type and value pairs from the product's sizes and hides
     * a pair whose size is blank; openFeatureDialog copies the text of all eight pairs into its
     * own dialog.
     */
    TextView pro_title, mrp, price, desc, variant_type1, variant_type2, variant_type3, variant_type4, variant_type5, variant_type6, variant_type7,
            variant_type8, product, features, viewcart, addtocart, buynow, count, variant_value1,
            variant_value2, variant_value3, variant_value4, variant_value5, variant_value6,
            variant_value7, variant_value8;

    ImageView imageView, imageView1, imageView2, imageView3;
    RecyclerView.LayoutManager recylerViewLayoutManager;
    LinearLayout l1, l2, l3;
    /**
     * Pro_ID and uniquePro_ID are read from PrefUtils once in UIReferences; getProductVarient
     * sends uniquePro_ID, while the search sends the typed text instead.
     */
    String Pro_ID, Seller_emailTxt;
    Spinner s1;
    Toolbar toolbar;
    ImageView back, imgback;
    /**
     * Stays null when no user is stored. Every cart lookup and save through PrefUtils.getCartList
     * and setCartList passes this value as the key.
     */
    private String user_ID;
    String productIdTxt;

    String productTitleTxt;
    String productImageTxt;
    String productPriceTxt, productTotalPriceTxt;
    FrameLayout cart_activity;
    LinearLayout product1, features1;
    /**
     * One progress dialog shared by the service calls: shown before a request and dismissed in
     * both its success and failure callbacks. It is created non-cancelable in UIReferences, and
     * startServiceShareProduct puts a new instance in this field.
     */
    ProgressDialog loading;
    /**
     * Set once in onCreate and not refreshed afterwards; the search listener uses this value to
     * choose between calling the service and showing the no-connection alert.
     */
    boolean isInternetPresent = false;
    ConnectionDetector cd;
    JSONObject jObj;
    /**
     * Written by the service callbacks from the response JSON. Only the status text "1" is treated
     * as success; any other value skips parsing the body.
     */
    String status, message;
    Product_Data product_data;
    /**
     * Filled by getProductVarient with the variant image entries that feed the horizontal image
     * list.
     */
    Product_info_Data product_image_data;
    /**
     * The last product returned by a successful search, or null before one. Readers take
     * getDetail().get(0), so they rely on the detail list holding at least one entry.
     */
    Product_info_Data product_info_data;
    private ProductDetailImageAdapter productDetailImageAdapter;
    private RecyclerView mRecyclerViewImages;
    private TextView mTextViewPDesc, view;
    private String uniquePro_ID;
    private FloatingActionButton mImageViewWhatsApp;
    private RelativeLayout imageViewShare;
    private ImageView mImageViewBuyProd1;
    private ImageView mImageViewBuyProd2;
    private ImageView mImageViewBuyProd3;
    /**
     * The int extra "from" of the starting intent, or 0 when the extra is missing.
     */
    private int index;
    /**
     * The current size and colour spinner choices. Both start as empty strings and are stored in
     * each new cart line, so a line added before any choice carries empty values.
     */
    private String producttitlesize = "";
    private String productSelectedColor = "";
    private TextView shareothers;
    private Spinner pColor;
    private LinearLayout linearLayout;
    private SearchView mSearching;
    /**
     * Set to true once image1 has been given to Picasso; passed to the image slider with the image
     * URL.
     */
    private boolean img1;
    private ImageView imageViewWhatsappMessage;
    /**
     * Image URLs for sharing. A path that is null, empty or the text "null" is skipped when the
     * share images are loaded.
     */
    private String mPath1, mPath2, mPath3, mPath4, mPath5, mPath6, mPath7, mPath8;
    private boolean img2;
    private boolean img3;
    /**
     * Content uris of the downloaded share images, cleared before each share and filled by the
     * Picasso targets as images arrive; sendShare adds the non-null ones in order one to eight.
     */
    private Uri uri1, uri2, uri3, uri4, uri5, uri6, uri7, uri8;
    // Picasso holds targets only weakly: a share keeps the targets of its images here until they
    // arrive, and sendShare sends it once none is left.
    private final List<Target> shareTargets = new ArrayList<>();
    /**
     * Built only after all image loads have been started, then run exactly once per share: either
     * straight away when no load is pending, or by imageArrived when the last pending target
     * reports.
     */
    private Runnable sendShare;
    private Bitmap bitmapImage1;

    /**
     * Request code sent with the runtime permission request in checkAndRequestPermissions.
     */
    private static final int MY_CAMERA_REQUEST_CODE = 100;
    private static final int MY_PERMISSIONS_REQUEST_ACCOUNTS = 1;
    /**
     * Set to this activity in onCreate; used by Picasso in shareOnWhatsApp and for the share
     * progress dialog.
     */
    private Context context;
    private TextView scharge;
    private TextView shareWhatsapp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_image_product);
        context = this;
        // The toolbar must be found before UIReferences, which looks up back and cart_activity
        // inside it; tool later finds count there too.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // Read with a default of 0, so starting this screen without the extra gives index 0.
        index = getIntent().getIntExtra("from", 0);
        // UIReferences must run first: UIEventListeners attaches listeners to the fields it
        // assigns, and a field still null would throw NullPointerException.
        UIReferences();
        UIEventListeners();

        // The returned flag is not used; the screen goes on loading while the system permission
        // dialog may be showing.
        checkAndRequestPermissions();

        /*for showing network connectivity Status*/
        cd = new ConnectionDetector(this);
        // Sampled once here; the search listener reads this value for every query.
        isInternetPresent = cd.isConnectingToInternet();

    }

    private boolean checkAndRequestPermissions() {

        // Gathers each permission not yet granted and asks for all of them in a single request,
        // returning true only when nothing had to be requested.
        int cameraAccess = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int readStorageAccess = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        List<String> permissionsAllList = new ArrayList<>();
        if (readStorageAccess != PackageManager.PERMISSION_GRANTED) {
            permissionsAllList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (cameraAccess != PackageManager.PERMISSION_GRANTED) {
            permissionsAllList.add(Manifest.permission.CAMERA);
        }

        if (cameraAccess != PackageManager.PERMISSION_GRANTED) {
            permissionsAllList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }


        // When nothing is missing no dialog is shown and the method returns true straight away.
        if (!permissionsAllList.isEmpty()) {

            // The presized array gives a String[] the length of the list; for example, with
            // neither storage read nor camera granted it holds three entries.
            ActivityCompat.requestPermissions(this, permissionsAllList.toArray(new String[permissionsAllList.size()]), MY_CAMERA_REQUEST_CODE);
            return false;

        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        // Only MY_PERMISSIONS_REQUEST_ACCOUNTS is matched here; for any other request code nothing
        // happens after the super call.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_ACCOUNTS: {

                if (grantResults.length > 0) {

                    int storage = grantResults[0];
                }
                return;
            }

        }
    }

    private void UIReferences() {

        // Non-cancelable so a back press cannot hide it while a request is in flight; the
        // callbacks close it.
        loading = new ProgressDialog(this, R.style.MyTheme);
        loading.setCancelable(false);
        Pro_ID = PrefUtils.getePro_ID(this);
        uniquePro_ID = PrefUtils.getUniquePro_ID(this);
        User user = PrefUtils.getUser(this);

        // With no stored user this block is skipped and user_ID stays null.
        if (PrefUtils.getUser(this) != null) {
            // Takes the id from the first entry of the stored user's list.
            user_ID = user.getUser().get(0).getUser_id();
        }

        linearLayout = (LinearLayout) findViewById(R.id.lineardata);
        mImageViewWhatsApp = (FloatingActionButton) findViewById(R.id.imageViewWhatsapp);
        imageViewShare = (RelativeLayout) findViewById(R.id.imageViewShare);

        pro_title = (TextView) findViewById(R.id.pro_title);
        price = (TextView) findViewById(R.id.price);
        mrp = (TextView) findViewById(R.id.mrp);
        desc = (TextView) findViewById(R.id.desc);

        imageView = (ImageView) findViewById(R.id.imageView);
        imageView1 = (ImageView) findViewById(R.id.imageView1);
        imageView2 = (ImageView) findViewById(R.id.imageView2);
        imageView3 = (ImageView) findViewById(R.id.imageView3);

        l1 = (LinearLayout) findViewById(R.id.l1);
        l2 = (LinearLayout) findViewById(R.id.l2);
        l3 = (LinearLayout) findViewById(R.id.l3);


        variant_type1 = (TextView) findViewById(R.id.variant_type1);
        variant_type2 = (TextView) findViewById(R.id.variant_type2);
        variant_type3 = (TextView) findViewById(R.id.variant_type3);
        variant_type4 = (TextView) findViewById(R.id.variant_type4);
        variant_type5 = (TextView) findViewById(R.id.variant_type5);
        variant_type6 = (TextView) findViewById(R.id.variant_type6);
        variant_type7 = (TextView) findViewById(R.id.variant_type7);
        variant_type8 = (TextView) findViewById(R.id.variant_type8);

        variant_value1 = (TextView) findViewById(R.id.variant_value1);
        variant_value2 = (TextView) findViewById(R.id.variant_value2);
        variant_value3 = (TextView) findViewById(R.id.variant_value3);
        variant_value4 = (TextView) findViewById(R.id.variant_value4);
        variant_value5 = (TextView) findViewById(R.id.variant_value5);
        variant_value6 = (TextView) findViewById(R.id.variant_value6);
        variant_value7 = (TextView) findViewById(R.id.variant_value7);
        variant_value8 = (TextView) findViewById(R.id.variant_value8);

        product = (TextView) findViewById(R.id.product);
        features = (TextView) findViewById(R.id.features);

        product1 = (LinearLayout) findViewById(R.id.product1);
        features1 = (LinearLayout) findViewById(R.id.features1);

        addtocart = (TextView) findViewById(R.id.addtocart);
        buynow = (TextView) findViewById(R.id.buynow);
        viewcart = (TextView) findViewById(R.id.viewcart);

        // Both views are part of the toolbar layout and are looked up from the toolbar view.
        back = (ImageView) toolbar.findViewById(R.id.back);
        cart_activity = (FrameLayout) toolbar.findViewById(R.id.cart_activity);


        s1 = (Spinner) findViewById(R.id.psize);
        // Both spinners start visible; getProduct_Detail hides a spinner when the product has no
        // sizes or no colours.
        s1.setVisibility(View.VISIBLE);
        pColor = (Spinner) findViewById(R.id.pColor);
        pColor.setVisibility(View.VISIBLE);

        imageViewWhatsappMessage = (ImageView) findViewById(R.id.imageViewWhatsappMessage);

        // Horizontal list for the product images
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);

        // The list gets its adapter only from getProductVarient.
        mRecyclerViewImages = (RecyclerView) findViewById(R.id.recyclerviewImages);
        mRecyclerViewImages.setLayoutManager(manager);
        mTextViewPDesc = (TextView) findViewById(R.id.pro_desc);
        // The view-more link; getProduct_Detail makes it visible when the last line of the
        // description is ellipsized.
        view = (TextView) findViewById(R.id.viewmore);
        shareothers = (TextView) findViewById(R.id.shareothers);
        shareWhatsapp = (TextView) findViewById(R.id.shareWhatsapp);

        scharge = findViewById(R.id.scharge);
        // The search box drives the whole screen through the text listener set in
        // UIEventListeners.
        mSearching=findViewById(R.id.searchingqr);
        mSearching.setQueryHint("Search Product");
    }

    private void UIEventListeners() {
        //Searching on the basis of query string


        mSearching.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView; searching happens on
                // text changes, not on submit.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                // Every change of two or more characters sends a request, so typing "AB12" sends
                // three, for "AB", "AB1" and "AB12". The answers can arrive in any order, and the
                // last to arrive fills the screen.
                if (newText.length() >= 2) {
                    /*
                     * Only when the search keyword length is >= 2 the search query is performed
                     * */
                    linearLayout.setVisibility(View.VISIBLE);
                    // A missing connection shows the alert on every change instead of calling the
                    // service.
                    if (isInternetPresent) {
                        getProduct_Detail(newText);
                    } else {
                        cd.showAlertDialog(SearchImageProduct.this, "Internet Connection",
                                "You don't have internet connection.", true);
                    }
                } else if (newText.length() < 2) {
                    // Fewer than two characters, including clearing the box, hides the details and
                    // shows the toast on each such change.
                    linearLayout.setVisibility(View.GONE);
                    Toast.makeText(SearchImageProduct.this, "Please Search Product by Image Code", Toast.LENGTH_SHORT).show();
                } else {
                    linearLayout.setVisibility(View.GONE);
                }
                // Returning false marks the change as not handled here, keeping the SearchView's
                // default behaviour for it.
                return false;
            }

        });
        product.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openProductDialog();


            }
        });

        features.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openFeatureDialog();
            }
        });
        viewcart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the cart and finishes this screen, so it is taken off the back stack.
                Intent i = new Intent(SearchImageProduct.this, CartActivity.class);
                i.putExtra("from", Constants.ACTIVITY_PRODUCT_DETAIL);
                startActivity(i);
                SearchImageProduct.this.finish();
            }
        });
        //Back Button Click Listener
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The toolbar arrow goes through onBackPressed, so it also ends on the search list
                // screen.
                SearchImageProduct.this.onBackPressed();
            }
        });
        //Cart Button Click Listener
        cart_activity.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the cart only when this user's stored list has at least one line; a
                // missing list and an empty list both show the same custom toast.
                if (PrefUtils.getCartList(SearchImageProduct.this, user_ID) != null) {
                    if (PrefUtils.getCartList(SearchImageProduct.this, user_ID).getCartListArrayList().size() != 0) {
                        Intent i = new Intent(SearchImageProduct.this, CartActivity.class);
                        i.putExtra("from", Constants.ACTIVITY_PRODUCT_DETAIL);
                        startActivity(i);
                        SearchImageProduct.this.finish();
                    } else {
                        CustomToast("Your Shopping Cart is empty");
                    }
                } else {
                    CustomToast("Your Shopping Cart is empty");
                }

            }
        });


        // createMarginPopUp reads product_info_data; before a product has loaded it asks for a
        // search.
        mImageViewWhatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                createMarginPopUp();

            }
        });
        imageViewShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                createSharePopUp();
            }
        });
        //DropDown size
        s1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A spinner reports a selection after a new adapter is set, so this also runs
                // right after a search fills the sizes, with the first size selected. Empty
                // choices skip the cart check.
                producttitlesize = s1.getSelectedItem().toString();
                if (producttitlesize != null && !producttitlesize.equals("")) {
                    checkIfAlreadyExists(s1.getSelectedItem().toString());
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        pColor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Runs when a colour is picked, including the first colour chosen after the
                // adapter is set, and rechecks the buttons against the cart by colour.
                productSelectedColor = pColor.getSelectedItem().toString();
                if (productSelectedColor != null && !productSelectedColor.equals("")) {
                    checkIfColorAlreadyExists(pColor.getSelectedItem().toString());
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        imageViewWhatsappMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                String url = "https://api.whatsapp.com/send?phone=" + "910000000000";
                // Opens a chat URL through ACTION_VIEW; if no installed app handles it,
                // startActivity throws ActivityNotFoundException.
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });

        mTextViewPDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the description or the view-more link opens the same description dialog.
                openProductDialog();
            }

        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProductDialog();
            }

        });

        shareothers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                otherShareDesc();
            }
        });

        shareWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createSharePopUp();
            }
        });
    }

    /**
     * The raw description is rendered into desc first, so the shared text is the visible text with
     * the HTML tags removed. Until a product has loaded, it asks for a search; product_info_data
     * must then hold at least one detail entry, because get(0) is read before the size check.
     */
    public void otherShareDesc() {
        if (product_info_data == null) {
            Toast.makeText(SearchImageProduct.this, "Please Search Product by Image Code", Toast.LENGTH_SHORT).show();
            return;
        }

        String description = product_info_data.getDetail().get(0).getProduct_description();
        desc.setText(Html.fromHtml(description));

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setAction(Intent.ACTION_SEND);
        share.setType("text/plain");

        if (product_info_data.getDetail() != null && product_info_data.getDetail().size() > 0) {
            share.putExtra(Intent.EXTRA_TEXT,
                    "" + desc.getText().toString());
        }

        // Sent without a chooser, so the system's own handling of ACTION_SEND decides which app
        // gets the text.
        startActivity(share);
    }


    private void shareOnWhatsApp() {

        String mPathImage1;

        ArrayList<Uri> stringUri = new ArrayList<>();

        mPathImage1 = mPath1;

        if (mPathImage1 != null && !mPathImage1.equalsIgnoreCase("") && !mPathImage1.equalsIgnoreCase("null")) {
            Picasso.with(context).load(mPathImage1).into(new Target() {
                @Override
                public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {

                    uri1 = getLocalBitmapUri(bitmap);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {


                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            });
        }

        if (uri1 != null) {
            stringUri.add(uri1);
        }



        Intent share = new Intent(Intent.ACTION_SEND);
        share.setAction(Intent.ACTION_SEND);
        share.setType("text/plain");

        String message = mTextViewPDesc.getText().toString();
        // Reads the price of the first detail entry, so product_info_data must be set with at
        // least one entry.
        String price = product_info_data.getDetail().get(0).getPrice();

        if (message != null && !message.equalsIgnoreCase("")) {
            share.putExtra(Intent.EXTRA_TEXT, message + "\n\nPrice: " + price + " Rs.");
        }
        share.setType("image/*");
        share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, stringUri);
        // Limits the intent to the com.whatsapp package; when that package is not installed,
        // startActivity throws ActivityNotFoundException.
        share.setPackage("com.whatsapp");
        startActivity(share);

    }

    public void shareProductIntent(String price, String message) {
        // The business package is preferred: when com.whatsapp.w4b is installed, flag 0 is passed
        // even if com.whatsapp is installed too. Flag 1 is passed only when just com.whatsapp is
        // present, and with neither a toast is shown.
        boolean whatsAppInstalled = appInstalledOrNot("com.whatsapp");
        if (appInstalledOrNot("com.whatsapp.w4b"))
            shareOnWhatsAppNow(price, message, 0);
        else
        if (whatsAppInstalled){
            shareOnWhatsAppNow(price, message, 1);
        }
        else
        Toast.makeText(this, "WhatsApp is not currently installed on your phone", Toast.LENGTH_SHORT).show();
    }

    /**
     * Does nothing when no user is stored. The share is first recorded on the server, then the
     * intent is built; with images, it is sent once they have arrived. Any non-null image path
     * takes the multi-image branch; otherwise only the product page link is sent.
     */
    private void shareOnWhatsAppNow(String price, String message, int flag) {

        String packageName;
        // Flag 1 picks com.whatsapp; any other value, including 0, picks com.whatsapp.w4b.
        if (flag == 1)
            packageName = "com.whatsapp";
        else
            packageName = "com.whatsapp.w4b";
        if (PrefUtils.getUser(this) != null) {
            // The server record is sent first and completes on its own; the share does not wait
            // for its answer or its status.
            saveSharedProd(price, message);
            // The link names the product on display, the last search result.
            String url = Constants.BASE_URL + "/store7/product.php?id=" + product_info_data.getDetail().get(0).getProduct_id();
            String image_url = Constants.BASE_URL ;
            if (mPath1 != null || mPath2 != null || mPath3 != null || mPath4 != null || mPath5 != null
                    || mPath6 != null || mPath7 != null || mPath8 != null) {

                final String mPathImage1, mPathImage2, mPathImage3, mPathImage4, mPathImage5, mPathImage6, mPathImage7, mPathImage8;


                mPathImage1 = mPath1;
                mPathImage2 = mPath2;
                mPathImage3 = mPath3;
                mPathImage4 = mPath4;
                mPathImage5 = mPath5;
                mPathImage6 = mPath6;
                mPathImage7 = mPath7;
                mPathImage8 = mPath8;

                // Created once per share and filled only inside sendShare, after the downloads
                // have finished.
                ArrayList<Uri> stringUri = new ArrayList<>();
                // The share waits for every image below: it goes out once each has arrived or failed.
                shareTargets.clear();
                // sendShare is null while the loads are being started, so a load that finishes at
                // once from Picasso's memory cache can empty shareTargets without sending early.
                // Resetting the uris also stops images from an earlier share leaking in: after a
                // product with three images, a product with two would otherwise still send the old
                // third.
                sendShare = null;
                uri1 = uri2 = uri3 = uri4 = uri5 = uri6 = uri7 = uri8 = null;

                if (mPathImage1 != null && !mPathImage1.equalsIgnoreCase("") && !mPathImage1.equalsIgnoreCase("null")) {
                    // awaited runs as the argument, so each target is registered before into()
                    // starts its load. The application context is used, so these loads are not
                    // bound to this activity.
                    Picasso.with(getApplicationContext()).load(mPathImage1).into(awaited(new Target() {
                        @Override
                        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                            // getLocalBitmapUri writes a new image to the media store on the main
                            // thread and returns null when that fails; a null uri is simply left
                            // out of the share.
                            uri1 = getLocalBitmapUri(bitmap);
                            bitmapImage1 = bitmap;
                            imageArrived(this);
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                            // A failed download still counts as arrived, so the share is not held
                            // back by it and goes out without that image.
                            imageArrived(this);

                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                        }
                    }));
                }

                if (mPathImage2 != null && !mPathImage2.equalsIgnoreCase("") && !mPathImage2.equalsIgnoreCase("null")) {
                    Picasso.with(getApplicationContext()).load(mPathImage2).into(awaited(new Target() {
                        @Override
                        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                            uri2 = getLocalBitmapUri(bitmap);
                            imageArrived(this);
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                            imageArrived(this);

                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                        }
                    }));
                }

                if (mPathImage3 != null && !mPathImage3.equalsIgnoreCase("") && !mPathImage3.equalsIgnoreCase("null")) {
                    Picasso.with(getApplicationContext()).load(mPathImage3).into(awaited(new Target() {
                        @Override
                        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                            uri3 = getLocalBitmapUri(bitmap);
                            imageArrived(this);
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                            imageArrived(this);

                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                        }
                    }));
                }

                if (mPathImage4 != null && !mPathImage4.equalsIgnoreCase("") && !mPathImage4.equalsIgnoreCase("null")) {
                    Picasso.with(getApplicationContext()).load(mPathImage4).into(awaited(new Target() {
                        @Override
                        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                            uri4 = getLocalBitmapUri(bitmap);
                            imageArrived(this);
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                            imageArrived(this);

                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                        }
                    }));
                }

                if (mPathImage5 != null && !mPathImage5.equalsIgnoreCase("") && !mPathImage5.equalsIgnoreCase("null")) {
                    Picasso.with(getApplicationContext()).load(mPathImage5).into(awaited(new Target() {
                        @Override
                        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                            uri5 = getLocalBitmapUri(bitmap);
                            imageArrived(this);
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                            imageArrived(this);

                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                        }
                    }));
                }

                if (mPathImage6 != null && !mPathImage6.equalsIgnoreCase("") && !mPathImage6.equalsIgnoreCase("null")) {
                    Picasso.with(getApplicationContext()).load(mPathImage6).into(awaited(new Target() {
                        @Override
                        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                            uri6 = getLocalBitmapUri(bitmap);
                            imageArrived(this);
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                            imageArrived(this);

                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                        }
                    }));
                }

                if (mPathImage7 != null && !mPathImage7.equalsIgnoreCase("") && !mPathImage7.equalsIgnoreCase("null")) {
                    Picasso.with(getApplicationContext()).load(mPathImage7).into(awaited(new Target() {
                        @Override
                        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                            uri7 = getLocalBitmapUri(bitmap);
                            imageArrived(this);
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                            imageArrived(this);

                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                        }
                    }));
                }

                if (mPathImage8 != null && !mPathImage8.equalsIgnoreCase("") && !mPathImage8.equalsIgnoreCase("null")) {
                    Picasso.with(getApplicationContext()).load(mPathImage8).into(awaited(new Target() {
                        @Override
                        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                            uri8 = getLocalBitmapUri(bitmap);
                            imageArrived(this);
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                            imageArrived(this);

                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                        }
                    }));
                }


                // Adds the present uris in order: with images one and three loaded and two failed,
                // the stream list holds uri1 then uri3, and the intent goes to the package chosen
                // by flag.
                sendShare = new Runnable() {
                    @Override
                    public void run() {
                        if (uri1 != null) {
                            stringUri.add(uri1);
                        }

                        if (uri2 != null) {
                            stringUri.add(uri2);
                        }

                        if (uri3 != null) {
                            stringUri.add(uri3);
                        }

                        if (uri4 != null) {
                            stringUri.add(uri4);
                        }

                        if (uri5 != null) {
                            stringUri.add(uri5);
                        }

                        if (uri6 != null) {
                            stringUri.add(uri6);
                        }

                        if (uri7 != null) {
                            stringUri.add(uri7);
                        }

                        if (uri8 != null) {
                            stringUri.add(uri8);
                        }

                        Intent share = new Intent();
                        share.setAction(Intent.ACTION_SEND_MULTIPLE);
                        share.setType("text/plain");

                        // The description is read when the share is sent, that is, after the last
                        // image has arrived, not when the share was started.
                        String message1 = mTextViewPDesc.getText().toString();

                        if (message1 != null && !message1.equalsIgnoreCase("")) {
                            // price is the value passed in, not the product's stored price; with
                            // "550" passed in, the text ends with "Price: 550 Rs.".
                            share.putExtra(Intent.EXTRA_TEXT, message1 + "\n\nPrice: " + price + " Rs.");
                        }

                        // The later setType replaces the "text/plain" set above, so the intent goes out
                        // with type "image/*".
                        share.setType("image/*");
                        share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, stringUri);
                        share.setPackage(packageName);
                        startActivity(share);
                    }
                };
                // When nothing was queued, because each path was null, empty or "null", or every
                // load finished at once, the share is sent here immediately, possibly with an
                // empty stream list.
                if (shareTargets.isEmpty()) {
                    sendShare.run();
                }

            } else {
                // Text-only branch: the product link alone is sent through a chooser titled "Share
                // Via", with the intent limited to the chosen package.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, url);
                share.setPackage(packageName);
                startActivity(Intent.createChooser(share, "Share Via"));
            }
        }
    }

    /**
     * Keeps the target of a share image until its image arrives.
     */
    private Target awaited(Target target) {
        shareTargets.add(target);
        return target;
    }

    /**
     * A share image arrived or failed. Once no image is awaited, the built share goes out.
     */
    private void imageArrived(Target target) {
        if (shareTargets.remove(target) && shareTargets.isEmpty() && sendShare != null) {
            sendShare.run();
        }
    }

    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed;
        try {
            // getPackageInfo throws NameNotFoundException when the package is not found, so
            // reaching the next line means it is installed.
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    private void saveSharedProd(String price, String message) {

        // Reads id, name, price and image of the first detail entry; only the id and message are
        // sent on, the rest goes to the log.
        String prodId = product_info_data.getDetail().get(0).getProduct_id();

        String prodName = product_info_data.getDetail().get(0).getProduct_name();
        String prodPrice = product_info_data.getDetail().get(0).getPrice();
        String prodURL = product_info_data.getDetail().get(0).getImage1();

        Log.i("prodName", prodId + " " + prodName + " " + prodPrice + " " + price + " " + message + " " + prodURL);

        // Only the product id and message reach the server; the price argument is only logged.
        startServiceShareProduct(prodId, message);

    }

    private void startServiceShareProduct(String prodID, String shareWithWhatsApp) {
        String BaseURL = "http://api.example";
        // A new RestAdapter and service proxy are built for each share record.
        RestAdapter adapter = new RestAdapter.Builder().setEndpoint(BaseURL).build();
        User user = PrefUtils.getUser(this);
        // With no stored user the method returns before showing a dialog or sending anything.
        String user_Id = null;
        if (PrefUtils.getUser(this) != null) {
            user_Id = user.getUser().get(0).getUser_id();
        } else {
            return;
        }

        try {
            // A new ProgressDialog replaces the one in loading; any exception while showing it is
            // caught and ignored, and the request still goes out.
            loading = new ProgressDialog(context);
            loading.setMessage("Please Wait Loading data ....");
            loading.show();
            loading.setCancelable(false);
        } catch (Exception e) {
        }

        RetrofitInterface ri = adapter.create(RetrofitInterface.class);
        // The user id and message are joined with empty strings, so a null message is sent as the
        // text "null".
        ri.sendShareProduct("go", prodID, "", "" + user_Id, shareWithWhatsApp + "", new Callback<Response>() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void success(Response responsee, Response response) {
                // The body is cast to TypedByteArray and decoded with the platform's default
                // charset.
                TypedByteArray typedByteArray = (TypedByteArray) responsee.getBody();
                String result = new String(typedByteArray.getBytes());
                jObj = null;
                try {
                    jObj = new JSONObject(result);
                    // getString throws JSONException when status or message is missing, which
                    // closes the dialog and shows the generic error toast.
                    status = jObj.getString("status");
                    message = jObj.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                    loading.dismiss();
                    Toast.makeText(SearchImageProduct.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only a status other than "1" is reported, using the server's own message;
                // success closes the dialog without any notice.
                if (!status.equals("1")) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }

                loading.dismiss();

            }

            @Override
            public void failure(RetrofitError error) {
                String response = error.toString();
                // A network or HTTP failure only closes the dialog; the user is not told that the
                // record failed.
                loading.dismiss();

            }
        });
    }

    /**
     * The price is parsed to a float and passed on as text, so "499" reaches the dialog as
     * "499.0". A non-numeric price throws NumberFormatException. Until a product has loaded, it
     * asks for a search instead, since product_info_data is read here.
     */
    public void createMarginPopUp() {
        if (product_info_data == null) {
            Toast.makeText(SearchImageProduct.this, "Please Search Product by Image Code", Toast.LENGTH_SHORT).show();
            return;
        }

        final float currentPrice = Float.parseFloat(product_info_data.getDetail().get(0).getPrice());
        CustomDialog customDialog = new CustomDialog(SearchImageProduct.this, "" + currentPrice);
        // The transparent background lets the dialog layout's own shape show; setLayout after show
        // makes it full width with height fitting its content.
        customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        customDialog.show();
        customDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


    }

    public Uri getLocalBitmapUri(Bitmap bmp) {
        Uri bmpUri = null;
        try {
            // insertImage adds a new image to the device's media store on every call and returns
            // its content uri as text, or null when the insert fails; Uri.parse then throws on
            // null and the catch returns null.
            File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            // Stores the bitmap in the media store and shares it by its content uri
            bmpUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bmp, "Title", null));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    private void checkIfAlreadyExists(String ProdSize) {

        // Shows view-cart in place of add-to-cart and buy-now only when a cart line has the same
        // product id and, ignoring case, the same size as ProdSize; every other path shows add and
        // buy.
        if (PrefUtils.getCartList(this, user_ID) != null) {
            if (PrefUtils.getCartList(this, user_ID).getCartListArrayList().size() != 0) {
                CartListArray arrays = PrefUtils.getCartList(this, user_ID);

                if (product_info_data != null) {
                    // Reads the first detail entry of the last search, so the check is against the
                    // product now shown.
                    String productId = product_info_data.getDetail().get(0).getProduct_id();
                    String prodSize = arrays.getCartListArrayList().get(0).getProductsize();
                    for (int i = 0; i < arrays.getCartListArrayList().size(); i++) {

                        String cartProdId = arrays.getCartListArrayList().get(i).getProductId();

                        String currentProdSize = arrays.getCartListArrayList().get(i).getProductsize();

                        Log.i("current prod ", cartProdId + " " + productId);
                        Log.i("current size ", currentProdSize + " " + prodSize);

                        // Each non-matching line resets the buttons, and the break keeps later
                        // lines from undoing a match: with lines (P1, M) and (P2, L) and current
                        // product P1 in size M, the loop stops at the first line with view-cart
                        // shown. A cart line with a null size throws NullPointerException here.
                        if (productId.equalsIgnoreCase(cartProdId) && currentProdSize.equalsIgnoreCase(ProdSize)) {
                            addtocart.setVisibility(View.GONE);
                            viewcart.setVisibility(View.VISIBLE);
                            buynow.setVisibility(View.GONE);
                            break;
                        } else {
                            addtocart.setVisibility(View.VISIBLE);
                            viewcart.setVisibility(View.GONE);
                            buynow.setVisibility(View.VISIBLE);
                        }

                    }
                } else {
                    addtocart.setVisibility(View.VISIBLE);
                    viewcart.setVisibility(View.GONE);
                    buynow.setVisibility(View.VISIBLE);
                }

            } else {
                addtocart.setVisibility(View.VISIBLE);
                viewcart.setVisibility(View.GONE);
                buynow.setVisibility(View.VISIBLE);
            }
        } else {
            addtocart.setVisibility(View.VISIBLE);
            viewcart.setVisibility(View.GONE);
            buynow.setVisibility(View.VISIBLE);
        }
        // Refreshes the toolbar counter on every path.
        tool();
    }

    /**
     * Same check as checkIfAlreadyExists, but it matches the cart line's colour against colorName.
     */
    private void checkIfColorAlreadyExists(String colorName) {

        if (PrefUtils.getCartList(this, user_ID) != null) {
            if (PrefUtils.getCartList(this, user_ID).getCartListArrayList().size() != 0) {
                CartListArray arrays = PrefUtils.getCartList(this, user_ID);

                if (product_info_data != null) {
                    String productId = product_info_data.getDetail().get(0).getProduct_id();
                    String prodColor = arrays.getCartListArrayList().get(0).getProdColor();
                    for (int i = 0; i < arrays.getCartListArrayList().size(); i++) {

                        String cartProdId = arrays.getCartListArrayList().get(i).getProductId();
                        String currentProdColor = arrays.getCartListArrayList().get(i).getProdColor();
                        Log.i("current prod ", cartProdId + " " + productId);
                        Log.i("current size ", currentProdColor + " " + prodColor);
                        // colorName is never empty here, since the listener skips empty choices,
                        // so a cart line saved before any colour was picked never matches.
                        if (productId.equalsIgnoreCase(cartProdId) && currentProdColor.equalsIgnoreCase(colorName)) {
                            addtocart.setVisibility(View.GONE);
                            viewcart.setVisibility(View.VISIBLE);
                            buynow.setVisibility(View.GONE);
                            break;
                        } else {
                            addtocart.setVisibility(View.VISIBLE);
                            viewcart.setVisibility(View.GONE);
                            buynow.setVisibility(View.VISIBLE);
                        }

                    }
                } else {
                    addtocart.setVisibility(View.VISIBLE);
                    viewcart.setVisibility(View.GONE);
                    buynow.setVisibility(View.VISIBLE);
                }
            } else {
                addtocart.setVisibility(View.VISIBLE);
                viewcart.setVisibility(View.GONE);
                buynow.setVisibility(View.VISIBLE);
            }
        } else {
            addtocart.setVisibility(View.VISIBLE);
            viewcart.setVisibility(View.GONE);
            buynow.setVisibility(View.VISIBLE);
        }
        // Refreshes the toolbar counter on every path.
        tool();
    }

    private void openProductDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_product_spec);

        TextView textViewProductSpec = (TextView) dialog.findViewById(R.id.textViewProdSpec);
        // desc holds the raw description, which fromHtml turns into styled text; joining it with a
        // String keeps only its characters, so the dialog shows the description with tags removed
        // but without styling.
        textViewProductSpec.setText("Product Description:" + "\n\n" + Html.fromHtml(desc.getText().toString()));

        dialog.setCanceledOnTouchOutside(true);
        // The size is set before show so the dialog is sized to its content on both axes.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    private void openFeatureDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_feature_spec);


        TextView variantType1Dial, variantType2Dial, variantType3Dial, variantType4Dial, variantType5Dial,
                variantType6Dial, variantType7Dial, variantType8Dial;

        variantType1Dial = (TextView) dialog.findViewById(R.id.variant_type1);
        variantType2Dial = (TextView) dialog.findViewById(R.id.variant_type2);
        variantType3Dial = (TextView) dialog.findViewById(R.id.variant_type3);
        variantType4Dial = (TextView) dialog.findViewById(R.id.variant_type4);
        variantType5Dial = (TextView) dialog.findViewById(R.id.variant_type5);
        variantType6Dial = (TextView) dialog.findViewById(R.id.variant_type6);
        variantType7Dial = (TextView) dialog.findViewById(R.id.variant_type7);
        variantType8Dial = (TextView) dialog.findViewById(R.id.variant_type8);


        TextView variantValue1Dial, variantValue2Dial, variantValue3Dial, variantValue4Dial, variantValue5Dial,
                variantValue6Dial, variantValue7Dial, variantValue8Dial;

        variantValue1Dial = (TextView) dialog.findViewById(R.id.variant_value1);
        variantValue2Dial = (TextView) dialog.findViewById(R.id.variant_value2);
        variantValue3Dial = (TextView) dialog.findViewById(R.id.variant_value3);
        variantValue4Dial = (TextView) dialog.findViewById(R.id.variant_value4);
        variantValue5Dial = (TextView) dialog.findViewById(R.id.variant_value5);
        variantValue6Dial = (TextView) dialog.findViewById(R.id.variant_value6);
        variantValue7Dial = (TextView) dialog.findViewById(R.id.variant_value7);
        variantValue8Dial = (TextView) dialog.findViewById(R.id.variant_value8);

        // Copies whatever the screen's variant pairs hold, including hidden ones, so the dialog
        // shows the text from the last search for each pair.
        variantType1Dial.setText(variant_type1.getText());
        variantValue1Dial.setText(variant_value1.getText());

        variantType2Dial.setText(variant_type2.getText());
        variantValue2Dial.setText(variant_value2.getText());

        variantType3Dial.setText(variant_type3.getText());
        variantValue3Dial.setText(variant_value3.getText());

        variantType4Dial.setText(variant_type4.getText());
        variantValue4Dial.setText(variant_value4.getText());

        variantType5Dial.setText(variant_type5.getText());
        variantValue5Dial.setText(variant_value5.getText());

        variantType6Dial.setText(variant_type6.getText());
        variantValue6Dial.setText(variant_value6.getText());

        variantType7Dial.setText(variant_type7.getText());
        variantValue7Dial.setText(variant_value7.getText());

        variantType8Dial.setText(variant_type8.getText());
        variantValue8Dial.setText(variant_value8.getText());


        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Web Servise call to get the Product Detail
     */
    private void getProduct_Detail(final String id) {

        String BaseURL = "http://api.example";
        // A new RestAdapter and service proxy are built on every keystroke search.
        RestAdapter adapter = new RestAdapter.Builder().setEndpoint(BaseURL).build();
        try {
            loading.show();
        } catch (Exception e) {
        }
        final RetrofitInterface ri = adapter.create(RetrofitInterface.class);
        String proid = Pro_ID + "";
        Log.e("id", id);
        // id is the typed search text, sent unchanged; the callbacks capture it only for logging.
        ri.Get_pro_detail_stu(id, "go", new Callback<Response>() {

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void success(Response responsee, Response response) {
                TypedByteArray typedByteArray = (TypedByteArray) responsee.getBody();
                String result = new String(typedByteArray.getBytes());
                Log.e("result", result);
                Log.e("did", id);
                try {
                    JSONObject jO = new JSONObject(result);
                    // A body that is not JSON, or has no status, closes the dialog and shows the
                    // generic error toast.
                    status = jO.getString("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                    loading.dismiss();
                    Toast.makeText(SearchImageProduct.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Only status "1" parses the body; any other status leaves the previous product on
                // screen and just closes the dialog.
                if (status != null && status.equals("1") && !result.equalsIgnoreCase("")) {
                    Gson gson = new GsonBuilder().create();
                    // Gson maps the same body into Product_info_Data and replaces the field at
                    // once, before getDetail() is checked.
                    product_info_data = gson.fromJson(result, Product_info_Data.class);


                    if (product_info_data.getDetail() != null) {
                        // The parsed product is also saved through PrefUtils.
                        PrefUtils.setproduct_info_data(product_info_data, SearchImageProduct.this);

                        pro_title.setText(product_info_data.getDetail().get(0).getProduct_name());
                        // The product id goes into the title's tag; the cart handlers read it back
                        // with getTag().toString().
                        pro_title.setTag(product_info_data.getDetail().get(0).getProduct_id());


                        // DecimalFormat "#,###,###" groups thousands and rounds to a whole number
                        // half-even: "1499" shows as "1,499 Rs" and "1234.5" as "1,234 Rs". A
                        // price that is not a number throws NumberFormatException.
                        float a = Float.parseFloat(product_info_data.getDetail().get(0).getPrice());
                        DecimalFormat formatter = new DecimalFormat("#,###,###");
                        String yourFormattedString = formatter.format(a);

                        price.setText(yourFormattedString + " Rs");

                        // The ship charge must not be null. Only the exact text "0" shows Free
                        // Shipping; "40" shows "Shipping Charge: 40", and "0.00" shows "Shipping
                        // Charge: 0.00".
                        if(product_info_data.getDetail().get(0).getShipCharge().equalsIgnoreCase("0")){
                            scharge.setText("Free Shipping");
                        }
                        else {
                            scharge.setText("Shipping Charge: "+product_info_data.getDetail().get(0).getShipCharge());
                        }

                        // The MRP is parsed as an int, so it must be a whole number: "999" shows
                        // "999 Rs" struck through, "999.00" throws NumberFormatException. A null
                        // or empty MRP hides the view but keeps its space.
                        if (product_info_data.getDetail().get(0).getMrp() != null && !product_info_data.getDetail().get(0).getMrp().equalsIgnoreCase("")) {
                            int b = Integer.parseInt(product_info_data.getDetail().get(0).getMrp());
                            DecimalFormat form = new DecimalFormat("#,###,###");
                            String formattedStringMRP = form.format(b);

                            mrp.setVisibility(View.VISIBLE);
                            mrp.setText(formattedStringMRP + " Rs");
                            mrp.setPaintFlags(mrp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        } else {
                            mrp.setVisibility(View.INVISIBLE);
                        }

                        // desc keeps the raw HTML text for the description dialog and sharing,
                        // while the preview shows it rendered.
                        desc.setText(product_info_data.getDetail().get(0).getProduct_description());
                        mTextViewPDesc.setText(Html.fromHtml(product_info_data.getDetail().get(0).getProduct_description()));

                        // getLayout is null while the view has not been laid out yet, and the
                        // view-more link then keeps its current visibility.
                        Layout l = mTextViewPDesc.getLayout();
                        if (l != null) {
                            int lines = l.getLineCount();
                            if (lines > 0)
                                if (l.getEllipsisCount(lines - 1) > 0) {
                                    view.setVisibility(View.VISIBLE);
                                }
                        }

                        // A product with a first image shows it in the main view and makes it the
                        // first share path; otherwise the share path is cleared and the first
                        // thumbnail slot is hidden.
                        if (product_info_data.getDetail().get(0).getImage1() != null && !product_info_data.getDetail().get(0).getImage1().equalsIgnoreCase("")) {
                            Picasso.with(SearchImageProduct.this).load(product_info_data.getDetail().get(0).getImage1()).into(imageView);
                            img1 = true;
                            mPath1 = product_info_data.getDetail().get(0).getImage1();
                        } else {
                            mPath1 = null;
                            imageView1.setVisibility(View.INVISIBLE);
                            l1.setVisibility(View.INVISIBLE);
                        }

                        // The share dialog opens after every successful search, before the
                        // spinners and cart buttons are set up.
                        createSharePopUp();
                        // The slider receives position 1, the first image URL and the img1 flag.
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(SearchImageProduct.this, ImageSliderActivity.class);
                                intent.putExtra("imagePos", 1);
                                intent.putExtra("image", product_info_data.getDetail().get(0).getImage1());
                                intent.putExtra("img1", img1);
                                startActivity(intent);
                            }
                        });

                        ArrayList<String> spinnersizelist = new ArrayList<>();
                        ArrayList<String> spinnerColorlist = new ArrayList<>();
                        // A size counts when it is non-null, not empty and not the text "null".
                        // Sizes one to ten are checked in that order, and each one that counts is
                        // added to the size list in the same order.
                        if (product_info_data.getDetail().get(0).getSize1() != null && !product_info_data.getDetail().get(0).getSize1().equalsIgnoreCase("") && !product_info_data.getDetail().get(0).getSize1().equalsIgnoreCase("null")) {
                            String str = product_info_data.getDetail().get(0).getSize1();
                            variant_type1.setVisibility(View.VISIBLE);
                            variant_type1.setText(product_info_data.getDetail().get(0).getSize1());
                            variant_value1.setVisibility(View.VISIBLE);
                            variant_value1.setText(product_info_data.getDetail().get(0).getSize1());
                            if (product_info_data.getDetail().get(0).getSize1()!=null &&product_info_data.getDetail().get(0).getSize1()!="")
                                spinnersizelist.add(product_info_data.getDetail().get(0).getSize1());
                        } else {
                            variant_type1.setVisibility(View.GONE);
                            variant_value1.setVisibility(View.GONE);

                        }
                        if (product_info_data.getDetail().get(0).getSize2() != null && !product_info_data.getDetail().get(0).getSize2().equalsIgnoreCase("") && !product_info_data.getDetail().get(0).getSize2().equalsIgnoreCase("null")) {
                            variant_type2.setVisibility(View.VISIBLE);
                            variant_type2.setText(product_info_data.getDetail().get(0).getSize2());
                            variant_value2.setVisibility(View.VISIBLE);
                            variant_value2.setText(product_info_data.getDetail().get(0).getSize2());
                            if (product_info_data.getDetail().get(0).getSize2()!=null &&product_info_data.getDetail().get(0).getSize2()!="")
                                spinnersizelist.add(product_info_data.getDetail().get(0).getSize2());
                        } else {
                            variant_type2.setVisibility(View.GONE);
                            variant_value2.setVisibility(View.GONE);

                        }

                        if (product_info_data.getDetail().get(0).getSize3() != null && !product_info_data.getDetail().get(0).getSize3().equalsIgnoreCase("") && !product_info_data.getDetail().get(0).getSize3().equalsIgnoreCase("null")) {
                            variant_type3.setVisibility(View.VISIBLE);
                            variant_type3.setText(product_info_data.getDetail().get(0).getSize3());
                            variant_value3.setVisibility(View.VISIBLE);
                            variant_value3.setText(product_info_data.getDetail().get(0).getSize3());
                            if (product_info_data.getDetail().get(0).getSize3()!=null &&product_info_data.getDetail().get(0).getSize3()!="")
                                spinnersizelist.add(product_info_data.getDetail().get(0).getSize3());

                        } else {
                            variant_type3.setVisibility(View.GONE);
                            variant_value3.setVisibility(View.GONE);

                        }
                        if (product_info_data.getDetail().get(0).getSize4() != null && !product_info_data.getDetail().get(0).getSize4().equalsIgnoreCase("") && !product_info_data.getDetail().get(0).getSize4().equalsIgnoreCase("null")) {
                            variant_type4.setVisibility(View.VISIBLE);
                            variant_type4.setText(product_info_data.getDetail().get(0).getVariant_type4());
                            variant_value4.setVisibility(View.VISIBLE);
                            variant_value4.setText(product_info_data.getDetail().get(0).getVariant_value4());
                            if (product_info_data.getDetail().get(0).getSize4()!=null &&product_info_data.getDetail().get(0).getSize4()!="")
                                spinnersizelist.add(product_info_data.getDetail().get(0).getSize4());

                        } else {
                            variant_type4.setVisibility(View.GONE);
                            variant_value4.setVisibility(View.GONE);

                        }
                        if (product_info_data.getDetail().get(0).getSize5() != null && !product_info_data.getDetail().get(0).getSize5().equalsIgnoreCase("") && !product_info_data.getDetail().get(0).getSize5().equalsIgnoreCase("null")) {
                            variant_type5.setVisibility(View.VISIBLE);
                            variant_type5.setText(product_info_data.getDetail().get(0).getVariant_type5());
                            variant_value5.setVisibility(View.VISIBLE);
                            variant_value5.setText(product_info_data.getDetail().get(0).getVariant_value5());
                            if (product_info_data.getDetail().get(0).getSize5()!=null &&product_info_data.getDetail().get(0).getSize5()!="")
                                spinnersizelist.add(product_info_data.getDetail().get(0).getSize5());

                        } else {
                            variant_type5.setVisibility(View.GONE);
                            variant_value5.setVisibility(View.GONE);

                        }
                        if (product_info_data.getDetail().get(0).getSize6() != null && !product_info_data.getDetail().get(0).getSize6().equalsIgnoreCase("") && !product_info_data.getDetail().get(0).getSize6().equalsIgnoreCase("null")) {
                            variant_type6.setVisibility(View.VISIBLE);
                            variant_type6.setText(product_info_data.getDetail().get(0).getSize6());
                            variant_value6.setVisibility(View.VISIBLE);
                            variant_value6.setText(product_info_data.getDetail().get(0).getSize6());
                            if (product_info_data.getDetail().get(0).getSize6()!=null &&product_info_data.getDetail().get(0).getSize6()!="")
                                spinnersizelist.add(product_info_data.getDetail().get(0).getSize6());


                        } else {
                            variant_type6.setVisibility(View.GONE);
                            variant_value6.setVisibility(View.GONE);

                        }
                        if (product_info_data.getDetail().get(0).getSize7() != null && !product_info_data.getDetail().get(0).getSize7().equalsIgnoreCase("") && !product_info_data.getDetail().get(0).getSize7().equalsIgnoreCase("null")) {
                            variant_type7.setVisibility(View.VISIBLE);
                            variant_type7.setText(product_info_data.getDetail().get(0).getSize7());
                            variant_value7.setVisibility(View.VISIBLE);
                            variant_value7.setText(product_info_data.getDetail().get(0).getSize7());
                            if (product_info_data.getDetail().get(0).getSize7()!=null &&product_info_data.getDetail().get(0).getSize7()!="")
                                spinnersizelist.add(product_info_data.getDetail().get(0).getSize7());

                        } else {
                            variant_type7.setVisibility(View.GONE);
                            variant_value7.setVisibility(View.GONE);

                        }
                        if (product_info_data.getDetail().get(0).getSize8() != null && !product_info_data.getDetail().get(0).getSize8().equalsIgnoreCase("") && !product_info_data.getDetail().get(0).getSize8().equalsIgnoreCase("null")) {
                            variant_type8.setVisibility(View.VISIBLE);
                            variant_type8.setText(product_info_data.getDetail().get(0).getSize8());
                            variant_value8.setVisibility(View.VISIBLE);
                            variant_value8.setText(product_info_data.getDetail().get(0).getSize8());
                            if (product_info_data.getDetail().get(0).getSize8()!=null &&product_info_data.getDetail().get(0).getSize8()!="")
                                spinnersizelist.add(product_info_data.getDetail().get(0).getSize8());
                        } else {
                            variant_type8.setVisibility(View.GONE);
                            variant_value8.setVisibility(View.GONE);

                        }
                        if (product_info_data.getDetail().get(0).getSize9() != null && !product_info_data.getDetail().get(0).getSize9().equalsIgnoreCase("") && !product_info_data.getDetail().get(0).getSize9().equalsIgnoreCase("null")) {
                            variant_type8.setVisibility(View.VISIBLE);
                            variant_type8.setText(product_info_data.getDetail().get(0).getSize9());
                            variant_value8.setVisibility(View.VISIBLE);
                            variant_value8.setText(product_info_data.getDetail().get(0).getSize9());
                            if (product_info_data.getDetail().get(0).getSize9()!=null &&product_info_data.getDetail().get(0).getSize9()!="")
                                spinnersizelist.add(product_info_data.getDetail().get(0).getSize9());
                        } else {
                            variant_type8.setVisibility(View.GONE);
                            variant_value8.setVisibility(View.GONE);

                        }
                        if (product_info_data.getDetail().get(0).getSize10() != null && !product_info_data.getDetail().get(0).getSize10().equalsIgnoreCase("") && !product_info_data.getDetail().get(0).getSize10().equalsIgnoreCase("null")) {
                            variant_type8.setVisibility(View.VISIBLE);
                            variant_type8.setText(product_info_data.getDetail().get(0).getSize10());
                            variant_value8.setVisibility(View.VISIBLE);
                            variant_value8.setText(product_info_data.getDetail().get(0).getSize10());
                            if (product_info_data.getDetail().get(0).getSize10()!=null &&product_info_data.getDetail().get(0).getSize10()!="")
                                spinnersizelist.add(product_info_data.getDetail().get(0).getSize10());
                        } else {
                            variant_type8.setVisibility(View.GONE);
                            variant_value8.setVisibility(View.GONE);

                        }
                        //show spinner only data if available

                        if (spinnersizelist.size() > 0) {
                            // A new adapter is set on each search with sizes, which makes the
                            // spinner select the first size and run its listener; with no sizes it
                            // is hidden.
                            ArrayAdapter spinarry = new ArrayAdapter(getApplicationContext(), R.layout.spinner_style, spinnersizelist);
                            spinarry.setDropDownViewResource(R.layout.spinner_style);
                            s1.setAdapter(spinarry);
                        } else
                            s1.setVisibility(View.GONE);

                        Log.i("prosize ", spinnersizelist.size() + "");


                        //Setting Color into Spinner
                        if (product_info_data.getDetail().get(0).getColor1() != null && !product_info_data.getDetail().get(0).getColor1().equalsIgnoreCase("") && !product_info_data.getDetail().get(0).getColor1().equalsIgnoreCase("null")) {
                            // Colours one to five pass the same test as sizes, non-null, not empty
                            // and not "null", and are added in order.
                            String color = product_info_data.getDetail().get(0).getColor1();
                            if (product_info_data.getDetail().get(0).getColor1() != null && product_info_data.getDetail().get(0).getColor1() != "")
                                spinnerColorlist.add(product_info_data.getDetail().get(0).getColor1());
                        }
                        if (product_info_data.getDetail().get(0).getColor2() != null && !product_info_data.getDetail().get(0).getColor2().equalsIgnoreCase("") && !product_info_data.getDetail().get(0).getColor2().equalsIgnoreCase("null")) {
                            String color2 = product_info_data.getDetail().get(0).getColor2();
                            if (product_info_data.getDetail().get(0).getColor2() != null && product_info_data.getDetail().get(0).getColor2() != "")
                                spinnerColorlist.add(product_info_data.getDetail().get(0).getColor2());
                        }
                        if (product_info_data.getDetail().get(0).getColor3() != null && !product_info_data.getDetail().get(0).getColor3().equalsIgnoreCase("") && !product_info_data.getDetail().get(0).getColor3().equalsIgnoreCase("null")) {
                            String color3 = product_info_data.getDetail().get(0).getColor3();
                            if (product_info_data.getDetail().get(0).getColor3() != null && product_info_data.getDetail().get(0).getColor3() != "")
                                spinnerColorlist.add(product_info_data.getDetail().get(0).getColor3());
                        }
                        if (product_info_data.getDetail().get(0).getColor4() != null && !product_info_data.getDetail().get(0).getColor4().equalsIgnoreCase("") && !product_info_data.getDetail().get(0).getColor4().equalsIgnoreCase("null")) {
                            String color4 = product_info_data.getDetail().get(0).getColor4();
                            if (product_info_data.getDetail().get(0).getColor4() != null && product_info_data.getDetail().get(0).getColor4() != "")
                                spinnerColorlist.add(product_info_data.getDetail().get(0).getColor4());
                        }
                        if (product_info_data.getDetail().get(0).getColor5() != null && !product_info_data.getDetail().get(0).getColor5().equalsIgnoreCase("") && !product_info_data.getDetail().get(0).getColor5().equalsIgnoreCase("null")) {
                            String color5 = product_info_data.getDetail().get(0).getColor5();
                            if (product_info_data.getDetail().get(0).getColor5() != null && product_info_data.getDetail().get(0).getColor5() != "")
                                spinnerColorlist.add(product_info_data.getDetail().get(0).getColor5());
                        }
                        //show spinner only data if available
                        if (spinnerColorlist.size() > 0) {
                            // As with sizes, setting the adapter selects the first colour and runs
                            // the colour listener; with no colours the spinner is hidden.
                            ArrayAdapter spinarry = new ArrayAdapter(getApplicationContext(), R.layout.spinner_style, spinnerColorlist);
                            spinarry.setDropDownViewResource(R.layout.spinner_style);
                            pColor.setAdapter(spinarry);
                        } else
                            pColor.setVisibility(View.GONE);

                        /*Button add to cart and view cart functionality*/

                        addtocart.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The listener is replaced on every successful search and reads
                                // product_info_data when tapped, so it always acts on the product
                                // last found. A non-empty cart asks first; Yes clears the stored
                                // cart and then adds this product.
                                if (PrefUtils.getCartList(SearchImageProduct.this, user_ID) != null && PrefUtils.getCartList(SearchImageProduct.this, user_ID).getCartListArrayList().size() != 0) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(SearchImageProduct.this);
                                    String alrlt = getResources().getString(R.string.app_name);
                                    builder.setTitle("Replace Cart Item");
                                    builder.setMessage("You already have 1 item in cart. Do you want to replace it?")
                                            .setCancelable(false)
                                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    // clearCartListArray takes no user id, while the
                                                    // following lookup and save pass user_ID.
                                                    PrefUtils.clearCartListArray(SearchImageProduct.this);
                                                    Log.i("cart ", "is full");
                                                    addtocart.setVisibility(View.GONE);
                                                    viewcart.setVisibility(View.VISIBLE);
                                                    buynow.setVisibility(View.GONE);
                                                    productIdTxt = pro_title.getTag().toString();
                                                    productTitleTxt = pro_title.getText().toString();
                                                    productImageTxt = product_info_data.getDetail().get(0).getImage1();
                                                    productPriceTxt = product_info_data.getDetail().get(0).getPrice();
                                                    Seller_emailTxt = product_info_data.getDetail().get(0).getSeller_email();


                                                    if (PrefUtils.getCartList(SearchImageProduct.this, user_ID) != null) {
                                                        // prodShippingCharge takes variant value eight, or
                                                        // "1" when that is null or empty; shipCharge takes
                                                        // the ship charge, or "0" when null or empty.
                                                        String prodShippingCharge = product_info_data.getDetail().get(0).getVariant_value8() != null && !product_info_data.getDetail().get(0).getVariant_value8().equals("") ? product_info_data.getDetail().get(0).getVariant_value8() : "1";
                                                        String shipCharge = product_info_data.getDetail().get(0).getShipCharge() != null && !product_info_data.getDetail().get(0).getShipCharge().equals("") ? product_info_data.getDetail().get(0).getShipCharge() : "0";

                                                        CartListArray cartListArray = PrefUtils.getCartList(SearchImageProduct.this, user_ID);
                                                        // The price is passed twice, together with the
                                                        // current size and colour choices, which are empty
                                                        // strings if nothing was picked.
                                                        CartList temp = new CartList(productIdTxt, productTitleTxt, productPriceTxt, productPriceTxt, productImageTxt, Seller_emailTxt, producttitlesize, "1", productSelectedColor, prodShippingCharge, shipCharge);
                                                        cartListArray.getCartListArrayList().add(temp);
                                                        // Saving the whole list back is what persists the
                                                        // new line; adding to the list alone would not be
                                                        // kept.
                                                        PrefUtils.setCartList(cartListArray, SearchImageProduct.this, user_ID);
                                                        CustomToast("Added into the cart ");
                                                        tool();

                                                    } else {
                                                        // With no stored list, a new CartListArray gets a
                                                        // fresh ArrayList before the first line is added.
                                                        CartListArray cartListArray = new CartListArray();
                                                        cartListArray.cartListArrayList = new ArrayList<CartList>();
                                                        String prodShippingCharge = product_info_data.getDetail().get(0).getVariant_value8() != null && !product_info_data.getDetail().get(0).getVariant_value8().equals("") ? product_info_data.getDetail().get(0).getVariant_value8() : "1";
                                                        String shipCharge = product_info_data.getDetail().get(0).getShipCharge() != null && !product_info_data.getDetail().get(0).getShipCharge().equals("") ? product_info_data.getDetail().get(0).getShipCharge() : "0";
                                                        CartList temp = new CartList(productIdTxt, productTitleTxt, productPriceTxt, productPriceTxt, productImageTxt, Seller_emailTxt, producttitlesize, "1", productSelectedColor, prodShippingCharge, shipCharge);
                                                        cartListArray.getCartListArrayList().add(temp);
                                                        PrefUtils.setCartList(cartListArray, SearchImageProduct.this, user_ID);
                                                        CustomToast("Added into the cart ");
                                                        tool();
                                                    }

                                                }
                                            })
                                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                }
                                            });
                                    AlertDialog alert = builder.create();
                                    alert.show();
                                } else {

                                    // An empty or missing cart adds the product directly without
                                    // asking, and the buttons switch to view-cart first.
                                    addtocart.setVisibility(View.GONE);
                                    viewcart.setVisibility(View.VISIBLE);
                                    buynow.setVisibility(View.GONE);

                                    productIdTxt = pro_title.getTag().toString();
                                    productTitleTxt = pro_title.getText().toString();
                                    productImageTxt = product_info_data.getDetail().get(0).getImage1();
                                    productPriceTxt = product_info_data.getDetail().get(0).getPrice();
                                    Seller_emailTxt = product_info_data.getDetail().get(0).getSeller_email();


                                    if (PrefUtils.getCartList(SearchImageProduct.this, user_ID) != null) {
                                        String prodShippingCharge = product_info_data.getDetail().get(0).getVariant_value8() != null && !product_info_data.getDetail().get(0).getVariant_value8().equals("") ? product_info_data.getDetail().get(0).getVariant_value8() : "1";
                                        String shipCharge = product_info_data.getDetail().get(0).getShipCharge() != null && !product_info_data.getDetail().get(0).getShipCharge().equals("") ? product_info_data.getDetail().get(0).getShipCharge() : "0";
                                        CartListArray cartListArray = PrefUtils.getCartList(SearchImageProduct.this, user_ID);
                                        CartList temp = new CartList(productIdTxt, productTitleTxt, productPriceTxt, productPriceTxt, productImageTxt, Seller_emailTxt, producttitlesize, "1", productSelectedColor, prodShippingCharge, shipCharge);
                                        cartListArray.getCartListArrayList().add(temp);
                                        PrefUtils.setCartList(cartListArray, SearchImageProduct.this, user_ID);
                                        CustomToast("Added into the cart ");
                                        tool();

                                    } else {
                                        CartListArray cartListArray = new CartListArray();
                                        cartListArray.cartListArrayList = new ArrayList<CartList>();
                                        String prodShippingCharge = product_info_data.getDetail().get(0).getVariant_value8() != null && !product_info_data.getDetail().get(0).getVariant_value8().equals("") ? product_info_data.getDetail().get(0).getVariant_value8() : "1";
                                        String shipCharge = product_info_data.getDetail().get(0).getShipCharge() != null && !product_info_data.getDetail().get(0).getShipCharge().equals("") ? product_info_data.getDetail().get(0).getShipCharge() : "0";
                                        CartList temp = new CartList(productIdTxt, productTitleTxt, productPriceTxt, productPriceTxt, productImageTxt, Seller_emailTxt, producttitlesize, "1", productSelectedColor, prodShippingCharge, shipCharge);
                                        cartListArray.getCartListArrayList().add(temp);
                                        PrefUtils.setCartList(cartListArray, SearchImageProduct.this, user_ID);
                                        CustomToast("Added into the cart ");
                                        tool();
                                    }

                                }


                            }
                        });

                        // Same flow as add-to-cart, but after saving it opens the cart and
                        // finishes this screen instead of refreshing the counter.
                        buynow.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                if (PrefUtils.getCartList(SearchImageProduct.this, user_ID) != null
                                        && PrefUtils.getCartList(SearchImageProduct.this, user_ID)
                                        .getCartListArrayList().size() != 0) {
                                    Log.i("cart ", "is full");
                                    AlertDialog.Builder builder = new AlertDialog.Builder(SearchImageProduct.this);
                                    String alrlt = getResources().getString(R.string.app_name);
                                    builder.setTitle("Replace Cart Item");
                                    builder.setMessage("You already have 1 item in cart. Do you want to replace it?")
                                            .setCancelable(false)
                                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    PrefUtils.clearCartListArray(SearchImageProduct.this);
                                                    Log.i("cart ", "is full");
                                                    addtocart.setVisibility(View.GONE);
                                                    viewcart.setVisibility(View.VISIBLE);
                                                    buynow.setVisibility(View.GONE);
                                                    productIdTxt = pro_title.getTag().toString();
                                                    productTitleTxt = pro_title.getText().toString();
                                                    productImageTxt = product_info_data.getDetail().get(0).getImage1();
                                                    productPriceTxt = product_info_data.getDetail().get(0).getPrice();
                                                    Seller_emailTxt = product_info_data.getDetail().get(0).getSeller_email();


                                                    if (PrefUtils.getCartList(SearchImageProduct.this, user_ID) != null) {
                                                        String prodShippingCharge = product_info_data.getDetail().get(0).getVariant_value8() != null && !product_info_data.getDetail().get(0).getVariant_value8().equals("") ? product_info_data.getDetail().get(0).getVariant_value8() : "1";
                                                        String shipCharge = product_info_data.getDetail().get(0).getShipCharge() != null && !product_info_data.getDetail().get(0).getShipCharge().equals("") ? product_info_data.getDetail().get(0).getShipCharge() : "0";

                                                        CartListArray cartListArray = PrefUtils.getCartList(SearchImageProduct.this, user_ID);
                                                        CartList temp = new CartList(productIdTxt, productTitleTxt, productPriceTxt, productPriceTxt, productImageTxt, Seller_emailTxt, producttitlesize, "1", productSelectedColor, prodShippingCharge, shipCharge);
                                                        cartListArray.getCartListArrayList().add(temp);
                                                        PrefUtils.setCartList(cartListArray, SearchImageProduct.this, user_ID);
                                                        CustomToast("Added into the cart ");
                                                        // Opening the cart and finishing here means back
                                                        // from the cart does not return to this screen.
                                                        Intent i = new Intent(SearchImageProduct.this, CartActivity.class);
                                                        i.putExtra("from", Constants.ACTIVITY_PRODUCT_DETAIL);
                                                        startActivity(i);
                                                        SearchImageProduct.this.finish();

                                                    } else {
                                                        CartListArray cartListArray = new CartListArray();
                                                        cartListArray.cartListArrayList = new ArrayList<CartList>();
                                                        String prodShippingCharge = product_info_data.getDetail().get(0).getVariant_value8() != null && !product_info_data.getDetail().get(0).getVariant_value8().equals("") ? product_info_data.getDetail().get(0).getVariant_value8() : "1";
                                                        String shipCharge = product_info_data.getDetail().get(0).getShipCharge() != null && !product_info_data.getDetail().get(0).getShipCharge().equals("") ? product_info_data.getDetail().get(0).getShipCharge() : "0";
                                                        CartList temp = new CartList(productIdTxt, productTitleTxt, productPriceTxt, productPriceTxt, productImageTxt, Seller_emailTxt, producttitlesize, "1", productSelectedColor, prodShippingCharge, shipCharge);
                                                        cartListArray.getCartListArrayList().add(temp);
                                                        PrefUtils.setCartList(cartListArray, SearchImageProduct.this, user_ID);
                                                        CustomToast("Added into the cart ");
                                                        Intent ii = new Intent(SearchImageProduct.this, CartActivity.class);
                                                        ii.putExtra("from", Constants.ACTIVITY_PRODUCT_DETAIL);
                                                        startActivity(ii);
                                                        SearchImageProduct.this.finish();
                                                    }

                                                }
                                            })
                                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {

                                                    dialog.cancel();

                                                }
                                            });
                                    AlertDialog alert = builder.create();
                                    alert.show();
                                } else {
                                    addtocart.setVisibility(View.GONE);
                                    viewcart.setVisibility(View.VISIBLE);
                                    buynow.setVisibility(View.GONE);

                                    productIdTxt = pro_title.getTag().toString();
                                    productTitleTxt = pro_title.getText().toString();
                                    productImageTxt = product_info_data.getDetail().get(0).getImage1();
                                    productPriceTxt = product_info_data.getDetail().get(0).getPrice();
                                    Seller_emailTxt = product_info_data.getDetail().get(0).getSeller_email();


                                    if (PrefUtils.getCartList(SearchImageProduct.this, user_ID) != null) {
                                        String prodShippingCharge = product_info_data.getDetail().get(0).getVariant_value8() != null && !product_info_data.getDetail().get(0).getVariant_value8().equals("") ? product_info_data.getDetail().get(0).getVariant_value8() : "1";
                                        String shipCharge = product_info_data.getDetail().get(0).getShipCharge() != null && !product_info_data.getDetail().get(0).getShipCharge().equals("") ? product_info_data.getDetail().get(0).getShipCharge() : "0";
                                        CartListArray cartListArray = PrefUtils.getCartList(SearchImageProduct.this, user_ID);
                                        CartList temp = new CartList(productIdTxt, productTitleTxt, productPriceTxt, productPriceTxt, productImageTxt, Seller_emailTxt, producttitlesize, "1", productSelectedColor, prodShippingCharge, shipCharge);
                                        cartListArray.getCartListArrayList().add(temp);
                                        PrefUtils.setCartList(cartListArray, SearchImageProduct.this, user_ID);
                                        CustomToast("Added into the cart ");
                                        Intent ii = new Intent(SearchImageProduct.this, CartActivity.class);
                                        ii.putExtra("from", Constants.ACTIVITY_PRODUCT_DETAIL);
                                        startActivity(ii);
                                        SearchImageProduct.this.finish();

                                    } else {
                                        CartListArray cartListArray = new CartListArray();
                                        cartListArray.cartListArrayList = new ArrayList<CartList>();
                                        String prodShippingCharge = product_info_data.getDetail().get(0).getVariant_value8() != null && !product_info_data.getDetail().get(0).getVariant_value8().equals("") ? product_info_data.getDetail().get(0).getVariant_value8() : "1";
                                        String shipCharge = product_info_data.getDetail().get(0).getShipCharge() != null && !product_info_data.getDetail().get(0).getShipCharge().equals("") ? product_info_data.getDetail().get(0).getShipCharge() : "0";
                                        CartList temp = new CartList(productIdTxt, productTitleTxt, productPriceTxt, productPriceTxt, productImageTxt, Seller_emailTxt, producttitlesize, "1", productSelectedColor, prodShippingCharge, shipCharge);
                                        cartListArray.getCartListArrayList().add(temp);
                                        PrefUtils.setCartList(cartListArray, SearchImageProduct.this, user_ID);
                                        CustomToast("Added into the cart ");
                                        Intent ii = new Intent(SearchImageProduct.this, CartActivity.class);
                                        ii.putExtra("from", Constants.ACTIVITY_PRODUCT_DETAIL);
                                        startActivity(ii);
                                        SearchImageProduct.this.finish();
                                    }

                                }

                            }
                        });
                    }

                    // Runs after every status "1" answer to set the three buttons from the stored
                    // cart for the product now shown.
                    catr_sho();

                }
                //To close the Dialog Box
                loading.dismiss();

            }

            @Override
            public void failure(RetrofitError error) {
                // A network or HTTP failure only logs and closes the dialog; the previous product
                // stays on screen.
                String merror = error.toString();
                Log.e("did", id);
                System.out.println("merror " + merror);
                loading.dismiss();

            }
        });
    }

    /**
     * Web service call to get the product variant images
     */
    private void getProductVarient() {

        String BaseURL = "http://api.example";
        RestAdapter adapter = new RestAdapter.Builder().setEndpoint(BaseURL).build();
        try {
            loading.show();
        } catch (Exception e) {
        }
        final RetrofitInterface ri = adapter.create(RetrofitInterface.class);

        String Pro_ID = uniquePro_ID;
        // Sends uniquePro_ID from PrefUtils, not the searched code, so the images belong to
        // whatever product was stored before this screen opened.
        ri.ProductVariantData("go", uniquePro_ID, new Callback<Response>() {

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void success(Response responsee, Response response) {
                TypedByteArray typedByteArray = (TypedByteArray) responsee.getBody();
                String result = new String(typedByteArray.getBytes());
                try {
                    JSONObject jO = new JSONObject(result);

                    status = jO.getString("status");

                } catch (JSONException e) {
                    e.printStackTrace();
                    loading.dismiss();
                    Toast.makeText(SearchImageProduct.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    return;
                }

                // On status "1" the same model class parses the image entries; the adapter is
                // replaced only when at least one entry came back.
                if (status.equals("1")) {
                    Gson gson = new GsonBuilder().create();
                    product_image_data = gson.fromJson(result, Product_info_Data.class);

                    //Load the product related imageview and Text
                    if (product_image_data.getDetail() != null && product_image_data.getDetail().size() > 0) {
                        // The adapter gets the detail list and this activity as its context.
                        productDetailImageAdapter = new ProductDetailImageAdapter(SearchImageProduct.this, product_image_data.getDetail());
                        mRecyclerViewImages.setAdapter(productDetailImageAdapter);
                    }
                }

                //To close the Dialog Box
                loading.dismiss();


            }

            @Override
            public void failure(RetrofitError error) {
                String merror = error.toString();
                //To close the Dialog Box
                loading.dismiss();

            }
        });
    }

    private void createSharePopUp() {
        if (product_info_data == null) {
            Toast.makeText(SearchImageProduct.this, "Please Search Product by Image Code", Toast.LENGTH_SHORT).show();
            return;
        }
        // The price goes to the share dialog as float text, so "250" arrives as "250.0"; a
        // non-numeric price throws NumberFormatException.
        final float currentPrice = Float.parseFloat(product_info_data.getDetail().get(0).getPrice());
        CustomDialogShare customDialog = new CustomDialogShare(SearchImageProduct.this, "" + currentPrice);
        customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        customDialog.show();
        customDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /*Shows a custom toast with the app icon and the given text*/
    protected void CustomToast(String message) {

        LayoutInflater inflaterr = getLayoutInflater();
        View layouttoast = inflaterr.inflate(R.layout.toast_custom,
                (ViewGroup) findViewById(R.id.toast_layout_root));

        ImageView image = (ImageView) layouttoast.findViewById(R.id.image);
        image.setImageResource(R.mipmap.ic_launcher);

        TextView text = (TextView) layouttoast.findViewById(R.id.text);
        text.setText(message);

        // A Toast built with setView shows the inflated layout, centred vertically, for the short
        // duration.
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layouttoast);
        toast.show();

    }

    public void tool() {
        // The counter shows the number of stored cart lines for this user, or "0" when no list is
        // stored; count is looked up inside the toolbar on each call.
        CartListArray arrays = PrefUtils.getCartList(this, user_ID);
        if (PrefUtils.getCartList(this, user_ID) != null) {
            count = (TextView) toolbar.findViewById(R.id.count);
            count.setText("" + arrays.getCartListArrayList().size());
        } else {
            count = (TextView) toolbar.findViewById(R.id.count);
            count.setText("0");
        }
    }

    public void catr_sho() {
        // Looks up the three buttons again and reassigns the fields to the views found by these
        // ids.
        viewcart = (TextView) findViewById(R.id.viewcart);
        addtocart = (TextView) findViewById(R.id.addtocart);
        buynow = (TextView) findViewById(R.id.buynow);
        if (PrefUtils.getCartList(this, user_ID) != null) {
            if (PrefUtils.getCartList(this, user_ID).getCartListArrayList().size() != 0) {
                CartListArray arrays = PrefUtils.getCartList(this, user_ID);
                if (product_info_data != null) {
                    String productId = product_info_data.getDetail().get(0).getProduct_id();
                    // Unlike the size and colour checks, this matches on product id alone, so any
                    // cart line of this product, whatever its size or colour, shows view-cart.
                    for (int i = 0; i < arrays.getCartListArrayList().size(); i++) {
                        String cartProdId = arrays.getCartListArrayList().get(i).getProductId();
                        if (cartProdId.equalsIgnoreCase(productId)) {
                            addtocart.setVisibility(View.GONE);
                            viewcart.setVisibility(View.VISIBLE);
                            buynow.setVisibility(View.GONE);
                            break;
                        } else {
                            addtocart.setVisibility(View.VISIBLE);
                            viewcart.setVisibility(View.GONE);
                            buynow.setVisibility(View.VISIBLE);
                        }

                    }
                } else {
                    addtocart.setVisibility(View.VISIBLE);
                    viewcart.setVisibility(View.GONE);
                    buynow.setVisibility(View.VISIBLE);
                }
            } else {
                addtocart.setVisibility(View.VISIBLE);
                viewcart.setVisibility(View.GONE);
                buynow.setVisibility(View.VISIBLE);
            }
        } else {
            addtocart.setVisibility(View.VISIBLE);
            viewcart.setVisibility(View.GONE);
            buynow.setVisibility(View.VISIBLE);
        }
        tool();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the counter on every return to this screen, since the stored cart may have
        // changed in the meantime.
        tool();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super finishes this activity first; the search list screen is then started in its place,
        // so back, including the toolbar arrow, always leads there.
        Intent intent = new Intent(this, SearchProdActivity.class);
        startActivity(intent);
        finish();
    }
}
