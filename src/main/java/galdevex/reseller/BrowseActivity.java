/*
 * Base class for the browsing screens, sharing the product list, the cart badge and the bulk save
 * or share of a product's variant images. A subclass calls setUpBrowse after its layout is set,
 * then fetchProducts, whose reply goes through isStatusOne and showProducts. For images,
 * getProductVarient checks permission or the target app, fetches the variants, and loadImages
 * downloads each image with Picasso and inserts it into MediaStore. A shared countdown makes
 * shareImages run exactly once, after the last download succeeds or fails. Both progress dialogs
 * are fields, so setUpBrowse must run before fetchProducts, and each image action replaces the
 * dialog of the one before.
 */
package galdevex.reseller;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import galdevex.reseller.Interface.RetrofitInterface;
import galdevex.reseller.Singleton.Constants;
import galdevex.reseller.adapter.AdapterRecyclerView;
import galdevex.reseller.models.PrefUtils;
import galdevex.reseller.models.Product_Data;
import galdevex.reseller.models.Product_detail;
import galdevex.reseller.models.Product_info_Data;
import galdevex.reseller.models.Product_info_detail;
import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * What the home, category and all-products screens share: the product list, the toolbar's cart
 * and the variant images' save and share (action 1 save, 2 Facebook, 3 other apps, 4 WhatsApp).
 */
public abstract class BrowseActivity extends AppCompatActivity {
    RecyclerView productList;
    /**
     * Null while nobody is signed in; it is the key the cart is read under.
     */
    String user_ID;
    private ProgressDialog loading, dialog;
    /**
     * Holds the current batch's Picasso targets until their callbacks fire; it is cleared when a
     * new batch starts.
     */
    private final List<Target> targets = new ArrayList<>();

    /** Finds the product list and the toolbar's cart; a cart with lines opens with the given code. */
    void setUpBrowse(final int fromScreen) {
        loading = new ProgressDialog(this, R.style.MyTheme);
        loading.setMessage("Please Wait...");
        loading.setCancelable(false);
        if (PrefUtils.getUser(this) != null) {
            // Read once at setup, so a sign-in made later on this screen is not picked up until
            // setUpBrowse runs again.
            user_ID = PrefUtils.getUser(this).getUser().get(0).getUser_id();
        }
        productList = (RecyclerView) findViewById(R.id.rvProducts);
        productList.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.cart_activity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty cart only shows a toast. Otherwise the cart screen receives fromScreen
                // as its "from" extra, and this screen finishes.
                if (PrefUtils.getCartList(BrowseActivity.this, user_ID).getCartListArrayList().size() != 0) {
                    Intent i = new Intent(BrowseActivity.this, CartActivity.class);
                    i.putExtra("from", fromScreen);
                    startActivity(i);
                    finish();
                } else {
                    Toast.makeText(BrowseActivity.this, "Your Shopping Cart is empty", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        TextView count = (TextView) findViewById(R.id.count);
        // Refreshed on every resume so that returning from a product or cart screen shows the
        // current number of cart lines.
        count.setText("" + PrefUtils.getCartList(this, user_ID).getCartListArrayList().size());
    }

    /** Lists the products of a category and sub-category ("0" for any). */
    void fetchProducts(String catId, String pcatId) {
        RestAdapter adapter = new RestAdapter.Builder().setEndpoint(Constants.BASE_URL).build();
        try {
            // Any exception from show() is swallowed; the request is still sent.
            loading.show();
        } catch (Exception e) {
        }
        RetrofitInterface service = adapter.create(RetrofitInterface.class);
        service.FetchProductList("go", catId, pcatId, new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                // Retrofit 1 delivers the raw body as TypedByteArray; it is decoded with the
                // platform default charset.
                String stringJson = new String(((TypedByteArray) response.getBody()).getBytes());
                loading.dismiss();
                if (isStatusOne(stringJson)) {
                    showProducts(new GsonBuilder().create().fromJson(stringJson, Product_Data.class));
                } else {
                    Toast.makeText(BrowseActivity.this, "No Product Available", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(RetrofitError e) {
                Log.d("error", e.toString());
                loading.dismiss();
            }
        });
    }

    void showProducts(Product_Data data) {
        // A reply without a product array is treated as an empty list, so the adapter is still set
        // and any earlier list is replaced.
        ArrayList<Product_detail> products = data.getProduct() != null ? data.getProduct() : new ArrayList<Product_detail>();
        if (products.size() == 0) {
            Toast.makeText(this, "No Product Available", Toast.LENGTH_LONG).show();
        }
        productList.setAdapter(new AdapterRecyclerView(this, products, 1));
    }

    static boolean isStatusOne(String stringJson) {
        try {
            // Only a string status of exactly "1" passes. Unparseable JSON or a missing "status"
            // key throws JSONException and gives false, so {"status":"0"} and {} are both false.
            return new JSONObject(stringJson).getString("status").equals("1");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void getProductVarient(String productUCode, final int action, int prodPosition) {
        // Saving needs storage permission; when it is not yet granted, the request is abandoned
        // and the user must tap again.
        if (action == 1 && !Constants.verifyStoragePermissions(this)) {
            return;
        }
        // Action 2 targets Facebook; any other action prefers WhatsApp Business when it is
        // installed and falls back to WhatsApp. The name is only used for actions 2 and 4.
        final String packageName = action == 2 ? "com.facebook.katana"
                : appInstalledOrNot("com.whatsapp.w4b") ? "com.whatsapp.w4b" : "com.whatsapp";
        // Only the two app-specific actions need the app installed; save (1) and the chooser (3)
        // skip this check.
        if ((action == 2 || action == 4) && !appInstalledOrNot(packageName)) {
            Toast.makeText(this, (action == 2 ? "Facebook" : "WhatsApp") + " is not currently installed on your phone", Toast.LENGTH_SHORT).show();
            return;
        }
        RestAdapter adapter = new RestAdapter.Builder().setEndpoint(Constants.BASE_URL).build();
        try {
            dialog = new ProgressDialog(this);
            dialog.setTitle("Please wait");
            dialog.setMessage("Loading Images...");
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception ex) {
        }
        RetrofitInterface service = adapter.create(RetrofitInterface.class);
        service.ProductVariantData("go", productUCode, new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                String stringJson = new String(((TypedByteArray) response.getBody()).getBytes());
                // A status other than "1" just closes the loader, with no message.
                if (isStatusOne(stringJson)) {
                    Product_info_Data variants = new GsonBuilder().create().fromJson(stringJson, Product_info_Data.class);
                    loadImages(variants, action, packageName);
                } else {
                    dialog.dismiss();
                }
            }

            @Override
            public void failure(RetrofitError e) {
                Log.d("error", e.toString());
                dialog.dismiss();
            }
        });
    }

    /** Saves every variant's image to the gallery, then acts on all of them at once. */
    private void loadImages(Product_info_Data variants, final int action, final String packageName) {
        // Builds absolute URLs from image1 of each variant; null, empty and the literal text
        // "null" are skipped, case-insensitively.
        ArrayList<String> paths = new ArrayList<>();
        if (variants.getDetail() != null) {
            for (Product_info_detail detail : variants.getDetail()) {
                String image = detail.getImage1();
                if (image != null && !image.equalsIgnoreCase("") && !image.equalsIgnoreCase("null")) {
                    paths.add(Constants.BASE_URL + "/" + image);
                }
            }
        }
        final ArrayList<Uri> imageUriArray = new ArrayList<>();
        // A one-element array lets the anonymous Target callbacks decrement a shared counter,
        // since captured locals must be final. Picasso calls targets on the main thread, so no
        // locking is needed.
        final int[] pending = {paths.size()};
        // With no URLs no callback would ever fire, so the loader must be closed here or it would
        // stay up.
        if (paths.isEmpty()) {
            dialog.dismiss();
            return;
        }
        // Releases the previous batch's targets before this batch is registered.
        targets.clear();
        for (String path : paths) {
            Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // Inserting into MediaStore is what saves the image to the gallery; this
                    // happens for every action, not only action 1.
                    Uri uri = getLocalBitmapUri(bitmap);
                    if (uri != null) {
                        imageUriArray.add(uri);
                    }
                    // Success and failure both count down, so the last callback triggers the
                    // share. With 3 URLs of which 1 fails, pending goes 3, 2, 1, 0 and shareImages
                    // receives 2 URIs.
                    if (--pending[0] == 0) {
                        shareImages(imageUriArray, action, packageName);
                    }
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    if (--pending[0] == 0) {
                        shareImages(imageUriArray, action, packageName);
                    }
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };
            // Picasso keeps only weak references to its targets.
            targets.add(target);
            Picasso.with(this).load(path).into(target);
        }
    }

    private void shareImages(ArrayList<Uri> imageUriArray, int action, String packageName) {
        // The loader is closed even when nothing was saved, and then the method returns without a
        // message.
        dialog.dismiss();
        if (imageUriArray.size() == 0) {
            return;
        }
        // For save, the images are already in the gallery, so only a toast remains.
        if (action == 1) {
            Toast.makeText(this, "Images saved to gallery", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE);
        share.setType("image/*");
        share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUriArray);
        // Action 3 lets the user pick any app; actions 2 and 4 are pinned to the chosen package.
        if (action == 3) {
            startActivity(Intent.createChooser(share, "Share Via"));
        } else {
            share.setPackage(packageName);
            startActivity(share);
        }
    }

    private boolean appInstalledOrNot(String packageName) {
        try {
            // Any installed package with the name counts; NameNotFoundException is the only "not
            // installed" signal.
            getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private Uri getLocalBitmapUri(Bitmap bmp) {
        try {
            // A failed insert ends up in the catch, so the method returns null and the caller
            // skips that image.
            return Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bmp, "Title", null));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
