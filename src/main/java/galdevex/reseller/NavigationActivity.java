/*
 * Builds the home screen on top of BrowseActivity: it wires the drawer, search buttons and drawer
 * links, then starts three independent network loads. The loads fetch the drawer categories, the
 * featured strip and the full product list. Their callbacks can arrive in any order, and each
 * fills only its own view. A "from" extra can push another screen or open a share sheet straight
 * after start-up while loading continues behind it. The category id chosen in the drawer is passed
 * through PrefUtils, not the Intent, and ViewAllByCategoryActivity reads it back from there.
 */
package galdevex.reseller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import galdevex.reseller.Interface.RetrofitInterface;
import galdevex.reseller.Singleton.Constants;
import galdevex.reseller.Utils.RecyclerViewWithNavigationArrows;
import galdevex.reseller.adapter.CustomListViewAdapter;
import galdevex.reseller.adapter.FeaturesGridAdapter;
import galdevex.reseller.models.Category_detail;
import galdevex.reseller.models.PrefUtils;
import galdevex.reseller.models.Product_Data;
import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Home: featured products, all products, the categories in the drawer, searches, cart and the
 * bottom bar. "from" = "myAccount" opens the bank details, "refer" shares the own code.
 */
public class NavigationActivity extends BrowseActivity {
    private DrawerLayout drawer;
    private ListView categoryList;
    private RecyclerViewWithNavigationArrows featuredList;
    /**
     * Stays null until fetchCategories succeeds with status "1"; the click listener indexes it,
     * which works because the list has no rows before its adapter is set from this same list.
     */
    private ArrayList<Category_detail> categories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        // Hands this screen's activity id to the shared BrowseActivity setup.
        setUpBrowse(Constants.ACTIVITY_NAVIGATION);
        UIReferences();
        UIEventListeners();

        String from = getIntent().getStringExtra("from");
        // The literal comes first in each equals, so a missing extra (null) matches neither branch
        // and start-up goes on normally.
        if ("myAccount".equals(from)) {
            // MyAccountActivity opens on top while this activity still finishes onCreate and
            // starts its loads.
            startActivity(new Intent(this, MyAccountActivity.class));
        } else if ("refer".equals(from)) {
            shareReferCode(this);
        }
        fetchCategories();
        fetchFeaturedProducts();
        // "0","0" requests the unfiltered list; ViewAllByCategoryActivity passes a real category
        // id instead.
        fetchProducts("0", "0");
    }

    private void UIReferences() {
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        categoryList = (ListView) findViewById(R.id.lvCategory);
        featuredList = (RecyclerViewWithNavigationArrows) findViewById(R.id.featuredProducts);
    }

    private void UIEventListeners() {
        findViewById(R.id.menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(GravityCompat.START);
            }
        });
        findViewById(R.id.searchKeyword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NavigationActivity.this, SearchProdActivity.class));
            }
        });
        findViewById(R.id.searchCode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NavigationActivity.this, SearchImageProduct.class));
            }
        });
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawer.closeDrawer(GravityCompat.START);
                // Stored in PrefUtils rather than an Intent extra; ViewAllByCategoryActivity reads
                // it with PrefUtils.getCat_ID in its onCreate.
                PrefUtils.setCat_ID(categories.get(position).getCat_id(), NavigationActivity.this);
                startActivity(new Intent(NavigationActivity.this, ViewAllByCategoryActivity.class));
            }
        });
        findViewById(R.id.nav_view_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NavigationActivity.this, ViewAllProdActivity.class));
            }
        });
        findViewById(R.id.nav_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NavigationActivity.this, HistoryActivity.class));
            }
        });
        findViewById(R.id.nav_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Despite the view id, this only opens the settings screen; nothing is cleared
                // here.
                startActivity(new Intent(NavigationActivity.this, AccSettingsActivity.class));
            }
        });
    }

    /** Shares the stored own code as text; AccSettingsActivity's refer does the same. */
    static void shareReferCode(Activity activity) {
        // With no stored code the default is an empty string, so the shared text ends right after
        // the colon.
        String ownCode = PreferenceManager.getDefaultSharedPreferences(activity).getString(Constants.PREF_OWN_CODE, "");
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, "Join me as a reseller with my refer code: " + ownCode);
        // createChooser makes the system show the app picker on every share rather than reusing a
        // remembered default.
        activity.startActivity(Intent.createChooser(share, "Share Via"));
    }

    private void fetchCategories() {
        RestAdapter adapter = new RestAdapter.Builder().setEndpoint(Constants.BASE_URL).build();
        RetrofitInterface service = adapter.create(RetrofitInterface.class);
        service.FetchCategoryList("go", new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                // Retrofit 1 reads response bodies into a TypedByteArray, which makes the cast
                // work; the bytes are decoded with the platform default charset.
                String stringJson = new String(((TypedByteArray) response.getBody()).getBytes());
                try {
                    JSONObject jObj = new JSONObject(stringJson);
                    // Any status other than "1" leaves the drawer empty and shows nothing to the
                    // user; a missing key throws JSONException, which is only printed.
                    if (jObj.getString("status").equals("1")) {
                        // The TypeToken keeps the generic element type, so Gson builds
                        // Category_detail objects rather than maps.
                        categories = new Gson().fromJson(jObj.getJSONArray("category").toString(),
                                new TypeToken<ArrayList<Category_detail>>() {
                                }.getType());
                        categoryList.setAdapter(new CustomListViewAdapter(NavigationActivity.this, categories));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError e) {
                Log.d("error", e.toString());
            }
        });
    }

    private void fetchFeaturedProducts() {
        RestAdapter adapter = new RestAdapter.Builder().setEndpoint(Constants.BASE_URL).build();
        RetrofitInterface service = adapter.create(RetrofitInterface.class);
        service.FetchFeaturedProductList("go", new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                String stringJson = new String(((TypedByteArray) response.getBody()).getBytes());
                // isStatusOne is inherited; the body is parsed a second time below only when it
                // passes.
                if (isStatusOne(stringJson)) {
                    Product_Data featured = new GsonBuilder().create().fromJson(stringJson, Product_Data.class);
                    // A status-"1" answer without a product array leaves the featured strip
                    // without an adapter.
                    if (featured.getProduct() != null) {
                        featuredList.setAdapter(new FeaturesGridAdapter(NavigationActivity.this, featured.getProduct(), 3));
                    }
                }
            }

            @Override
            public void failure(RetrofitError e) {
                Log.d("error", e.toString());
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While the drawer is open, back only closes it, and a second press leaves the screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
