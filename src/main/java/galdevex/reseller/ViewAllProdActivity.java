/*
 * Shows the product list with a slide-in panel for filtering by size and colour. onCreate wires
 * the buttons, starts the product load with fetchProducts, and loads the size list and then the
 * colour list to build the filter groups. The first list passed to showProducts is kept in
 * allProducts, so applying the filter with nothing ticked brings that list back without a request.
 * Pressing Set sends the ticked entries as two JSON arrays and shows what the server returns. Back
 * opens NavigationActivity and closes this screen.
 */
package galdevex.reseller;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.GsonBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import galdevex.reseller.Interface.RetrofitInterface;
import galdevex.reseller.Singleton.Constants;
import galdevex.reseller.adapter.ExpandableListAdapter;
import galdevex.reseller.models.FilterColor;
import galdevex.reseller.models.FilterSize;
import galdevex.reseller.models.Product_Data;
import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * All products with a size and colour filter panel, as on the keyword search screen.
 */
public class ViewAllProdActivity extends BrowseActivity {
    /**
     * Opens the filter panel. It is hidden while the panel is open and made visible once filter
     * groups exist.
     */
    private FloatingActionButton mFloatingFilter;
    private ExpandableListView filterList;
    /**
     * Stays null until the colour request succeeds with at least one group filled. Until then
     * applyFilter does nothing.
     */
    private ExpandableListAdapter filterAdapter;
    /**
     * Group titles in the order they were added, Size before Color. A title is added only when its
     * group has at least one entry.
     */
    private final List<String> filterHeaders = new ArrayList<>();
    /**
     * Entries of each group, keyed by its title. Both collections are handed to the adapter when
     * it is built.
     */
    private final HashMap<String, List<String>> filterChildren = new HashMap<>();
    /**
     * The first product list shown on this screen. It is restored when the filter is applied with
     * nothing ticked.
     */
    private Product_Data allProducts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_all_prod);
        setUpBrowse(Constants.ACTIVITY_VIEW_ALL_PROD);
        ((TextView) findViewById(R.id.title)).setText("ALL PRODUCTS");
        mFloatingFilter = (FloatingActionButton) findViewById(R.id.floatingFilterButton);
        filterList = (ExpandableListView) findViewById(R.id.filterList);
        UIEventListeners();
        // Product and filter-option requests run independently, so either may come back first.
        fetchProducts("0", "0");
        // The filter button is made visible only after both option requests have succeeded.
        fetchFilterDetails();
    }

    private void UIEventListeners() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back arrow takes the same route as the system back key.
                onBackPressed();
            }
        });
        mFloatingFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPanel(true);
            }
        });
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPanel(false);
            }
        });
        findViewById(R.id.buttonSet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set closes the panel first, then reads the ticks and sends them.
                showPanel(false);
                applyFilter();
            }
        });
    }

    private void showPanel(boolean show) {
        ViewGroup hiddenPanel = (ViewGroup) findViewById(R.id.hidden_panel);
        // Opening slides the panel in with right_to_left and closing uses left_to_right. The
        // visibility change follows the start of the animation.
        hiddenPanel.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                show ? R.anim.right_to_left : R.anim.left_to_right));
        hiddenPanel.setVisibility(show ? View.VISIBLE : View.GONE);
        // The floating button always takes the opposite visibility of the panel.
        mFloatingFilter.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    void showProducts(Product_Data data) {
        // Only the first list is cached. Later results, including filtered ones, pass through
        // without replacing it.
        if (allProducts == null) {
            allProducts = data;
        }
        // The parent draws the list in every case.
        super.showProducts(data);
    }

    /** Sends the ticked sizes and colours; with none ticked the whole list comes back. */
    private void applyFilter() {
        // There is nothing to read until fetchFilterDetails has built the adapter.
        if (filterAdapter == null) {
            return;
        }
        JSONArray jsonArraySize = new JSONArray();
        JSONArray jsonArrayColor = new JSONArray();
        // Totals the ticks across all groups. The selected-text lookup below is then indexed from
        // 0 to this total minus one.
        int checked = 0;
        for (int g = 0; g < filterAdapter.getGroupCount(); g++) {
            checked += filterAdapter.getNumberOfCheckedItemsInGroup(g);
        }
        for (int i = 0; i < checked; i++) {
            // "Size_M" or "Color_Red"
            String[] pair = filterAdapter.getSelectedCheckboxTextList(i).split("_", 2);
            try {
                // The split limit of 2 keeps any later underscores in the value, so
                // "Color_Navy_Blue" gives Color and Navy_Blue. Any prefix other than Size goes
                // into the colour array.
                if (pair[0].equals("Size")) {
                    jsonArraySize.put(new JSONObject().put("size", pair[1]));
                } else {
                    jsonArrayColor.put(new JSONObject().put("color", pair[1]));
                }
            } catch (JSONException e) {
                // A failed put skips only that entry, and the loop goes on.
                e.printStackTrace();
            }
        }
        // Ticking Size_M and Color_Red sends [{"size":"M"}] and [{"color":"Red"}] in one request.
        if (jsonArraySize.length() > 0 || jsonArrayColor.length() > 0) {
            fetchFilteredProducts(jsonArraySize, jsonArrayColor);
        } else if (allProducts != null) {
            super.showProducts(allProducts);
        }
    }

    private void fetchFilteredProducts(JSONArray jsonArraySize, JSONArray jsonArrayColor) {
        // A new RestAdapter against Constants.BASE_URL is built for each call.
        RestAdapter adapter = new RestAdapter.Builder().setEndpoint(Constants.BASE_URL).build();
        RetrofitInterface service = adapter.create(RetrofitInterface.class);
        service.FetchFilteredProductList("start", jsonArraySize, jsonArrayColor, "0", "", new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                // The raw body bytes become a String in the platform default charset, so both
                // branches below can parse it.
                String stringJson = new String(((TypedByteArray) response.getBody()).getBytes());
                // isStatusOne is inherited. On a match the body is parsed as Product_Data and goes
                // through this class's showProducts.
                if (isStatusOne(stringJson)) {
                    showProducts(new GsonBuilder().create().fromJson(stringJson, Product_Data.class));
                } else {
                    try {
                        // Otherwise the server's message field is shown as a toast. A body without
                        // that field only prints the JSONException.
                        Toast.makeText(ViewAllProdActivity.this, new JSONObject(stringJson).getString("message"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void failure(RetrofitError e) {
                // Failures are only logged, so the list on screen stays as it was.
                Log.d("error", e.toString());
            }
        });
    }

    private void fetchFilterDetails() {
        RestAdapter adapter = new RestAdapter.Builder().setEndpoint(Constants.BASE_URL).build();
        final RetrofitInterface service = adapter.create(RetrofitInterface.class);
        // The colour request is made only inside the size success callback. A failed size request
        // therefore means colours are never asked for and no filter is built.
        service.FetchSizeList("start", "0", "", new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                String stringJson = new String(((TypedByteArray) response.getBody()).getBytes());
                List<String> sizes = new ArrayList<>();
                FilterSize filterSize = new GsonBuilder().create().fromJson(stringJson, FilterSize.class);
                // A status other than one, or a missing sizeList, leaves sizes empty. The colour
                // request still follows.
                if (isStatusOne(stringJson) && filterSize.getSizeList() != null) {
                    for (FilterSize.Size size : filterSize.getSizeList()) {
                        // Null items and null or empty sizes are dropped, so blank entries never
                        // become checkboxes.
                        if (size != null && size.getSize1() != null && !"".equals(size.getSize1())) {
                            sizes.add(size.getSize1());
                        }
                    }
                }
                // An empty list adds no group.
                addFilterGroup("Size", sizes);
                service.FetchColorList("start", "0", "", new Callback<Response>() {
                    @Override
                    public void success(Response response, Response response2) {
                        String stringJson = new String(((TypedByteArray) response.getBody()).getBytes());
                        List<String> colors = new ArrayList<>();
                        FilterColor filterColor = new GsonBuilder().create().fromJson(stringJson, FilterColor.class);
                        if (isStatusOne(stringJson) && filterColor.getColorList() != null) {
                            for (FilterColor.ColorItem color : filterColor.getColorList()) {
                                if (color != null && color.getColor1() != null && !"".equals(color.getColor1())) {
                                    colors.add(color.getColor1());
                                }
                            }
                        }
                        // Colours are added after sizes, which puts Size first in the headers.
                        addFilterGroup("Color", colors);
                        // With neither group filled, no adapter is made and applyFilter keeps
                        // returning early.
                        if (filterHeaders.size() > 0) {
                            filterAdapter = new ExpandableListAdapter(ViewAllProdActivity.this, filterHeaders, filterChildren, new ArrayList<String>());
                            filterList.setAdapter(filterAdapter);
                            mFloatingFilter.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void failure(RetrofitError e) {
                        Log.d("error", e.toString());
                    }
                });
            }

            @Override
            public void failure(RetrofitError e) {
                Log.d("error", e.toString());
            }
        });
    }

    private void addFilterGroup(String header, List<String> children) {
        // Empty groups are left out, so every header has a matching non-empty entry list in the
        // map.
        if (children.size() > 0) {
            filterHeaders.add(header);
            filterChildren.put(header, children);
        }
    }

    public void getProductVarient(String productUCode, int prodPosition) {
        // Forwards to the inherited three-argument overload, placing the fixed value 4 between the
        // code and the position.
        getProductVarient(productUCode, 4, prodPosition);
    }

    @Override
    public void onBackPressed() {
        // Instead of the default back behaviour, opens NavigationActivity and finishes this
        // screen.
        startActivity(new Intent(ViewAllProdActivity.this, NavigationActivity.class));
        finish();
    }
}
