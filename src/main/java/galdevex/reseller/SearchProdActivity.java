/*
 * Runs a product search screen. It loads category, subcategory and product names from the backend
 * into an autocomplete field, runs a keyword search when a suggestion is picked or the IME search
 * key is pressed, and shows the results in a list. A successful keyword search also sorts the
 * keyword into mCategory and refetches the size and color checkboxes, which the slide-in filter
 * panel later turns into JSON arrays for a filtered search that uses the same keyword and
 * category. Sharing runs getProductVarient, then shareCatalogue saves each product image, then
 * shareOnWhatsApp sends them together; onResume then opens a price popup when startShare is set.
 * Every backend call builds its own RestAdapter, and the callbacks share the status field, most of
 * them also jObj and message.
 */
package galdevex.reseller;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

import galdevex.reseller.Dialog.CustomDialog;
import galdevex.reseller.Dialog.CustomDialogMargin;
import galdevex.reseller.Interface.RetrofitInterface;
import galdevex.reseller.Singleton.Constants;
import galdevex.reseller.adapter.CustomGridViewAdapter;
import galdevex.reseller.models.FilterColor;
import galdevex.reseller.models.FilterSize;
import galdevex.reseller.models.PrefUtils;
import galdevex.reseller.models.Product_Data;
import galdevex.reseller.models.Product_info_Data;
import galdevex.reseller.models.SearchProduct;
import galdevex.reseller.models.User;

/**
 * Activity that owns every view, network callback and share step of the search screen, so the
 * fields below are read and written by callbacks that fire in whatever order the server answers.
 */
public class SearchProdActivity extends AppCompatActivity {

    private AutoCompleteTextView mAutoCompleteSearch;
    private ImageView mImageViewRemoveText;
    private ListView mGridView;
    private LinearLayout mLinearLayoutSizeFilter, mLinearLayoutColorFilter;
    private ProgressDialog loading, loadingFilter;
    private ProgressDialog dialog;

    private SearchView searching;
    /**
     * These three arrays start empty rather than null so the for-each matching loops in
     * loadProductsForKeyword still run, matching nothing and leaving mCategory at 0, when a search
     * finishes before fillAutoView has filled them.
     */
    private String[] mainCats = new String[0];
    private String[] pcat1s = new String[0];
    private String[] decodedNames = new String[0];
    private String[] spareNames;
    /**
     * Index into product_data's product list, set by getProductVarient and read by both price
     * popups, so it must point at the product the share was started for.
     */
    private int prodposition;
    private Product_Data product_data;
    private Product_info_Data product_image_data;
    /**
     * searchedList holds the parsed suggestion response from fillAutoView.
     */
    private SearchProduct searchedList, searchedList2;

    private CustomGridViewAdapter adapterViewAndroid;
    private List<String> list;

    private ViewSwitcher mViewSwitcherSearch;
    private RelativeLayout mRelativeLayoutSearch;
    private ScrollView mScrollViewSearch;
    private List<String> filterSizeList, filterColorList;

    private FloatingActionButton mFloatingFilter;
    private Button mButtonApply;
    private ImageView mImageViewClose;
    ArrayList<String> selectedCheckboxes;

    /**
     * Shared by most callbacks; each success handler resets and overwrites jObj, status and
     * message, so their values only reflect the most recent response parsed.
     */
    private JSONObject jObj;
    private String status;
    private String message;
    private FilterSize filterList;
    private FilterColor filterColorListType;
    /**
     * Sent as a string to the size, color and filtered-product calls; 0 means the keyword matched
     * no known name, while 1, 2 and 4 are set in loadProductsForKeyword.
     */
    private int mCategory;
    private JSONArray jsonArraySize, jsonArrayColor;
    JSONObject objSize, objColor;
    private ArrayList<String> selectedSizeList;
    private ArrayList<String> selectedColorList;
    private LinearLayout shareother;
    private String[] imagePaths;
    private User user;
    private Uri[] imageUris;
    private Target mTarget;
    /**
     * Holds strong references to every Picasso Target created in shareCatalogue; Picasso keeps
     * Targets only weakly, so an unreferenced Target could be collected before its bitmap arrives.
     */
    final List<Target> targets = new ArrayList<>();
    /**
     * Set when a share starts and cleared when the description share is confirmed; onResume uses
     * it to decide whether to open the price popup after returning from the share.
     */
    private boolean startShare;
    /**
     * Final price text kept for the dialog's OK handler in shareProductIntent, which runs later
     * than the method that sets it.
     */
    private String editTextmargin;
    private TextView desc, txtsearch;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_prod);
        // Asks for the keyboard to be visible on entry, since the screen starts with the search
        // field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        startShare = false;
        // Views must be looked up before UIEventListeners, which attaches listeners to these
        // fields and would otherwise hit null references.
        UIReferences();
        UIEventListeners();
        txtsearch=(TextView)findViewById(R.id.imageview);
        // Switches to the image-search screen; CLEAR_TOP plus finish means this activity does not
        // stay on the back stack.
        txtsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchProdActivity.this, SearchImageProduct.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        mAutoCompleteSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action starts a search; returning false for other actions
                // lets the field handle them normally.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    loadProductsForKeyword(mAutoCompleteSearch.getText().toString());
                    return true;
                }
                return false;
            }
        });

        // Switches the view switcher off the result list before the suggestion list starts
        // loading.
        showSyncProgress(true);
        fillAutoView();
    }

    /**
     * Looks up all views and builds the two non-cancelable progress dialogs; loading serves
     * suggestion and keyword calls, loadingFilter serves the filtered call.
     */
    private void UIReferences() {
        loading = new ProgressDialog(this, R.style.MyTheme);
        loading.setCancelable(false);

        loadingFilter = new ProgressDialog(this, R.style.MyTheme);
        loadingFilter.setCancelable(false);

        mAutoCompleteSearch = (AutoCompleteTextView) findViewById(R.id.autoCompleteSearch);
        mImageViewRemoveText = (ImageView) findViewById(R.id.imageViewRemoveText);
        mGridView = (ListView) findViewById(R.id.expandable_listview);
        mViewSwitcherSearch = (ViewSwitcher) findViewById(R.id.viewSwitcherSearch);
        mRelativeLayoutSearch = (RelativeLayout) findViewById(R.id.relativeLayoutSearch);

        mFloatingFilter = (FloatingActionButton) findViewById(R.id.floatingFilterButton);

        mLinearLayoutSizeFilter = (LinearLayout) findViewById(R.id.sizeFilter);
        mLinearLayoutColorFilter = (LinearLayout) findViewById(R.id.colorFilter);
        mButtonApply = (Button) findViewById(R.id.buttonSet);
        mImageViewClose = (ImageView) findViewById(R.id.close);

        desc = (TextView) findViewById(R.id.desc);
        imageView = (ImageView) findViewById(R.id.imageView);

        searching=(SearchView)findViewById(R.id.searchingqr);
    }

    /**
     * Attaches the clear-text, suggestion, filter-open, filter-apply and filter-close handlers;
     * none of them run until the user acts, so they can rely on the fields set in UIReferences.
     */
    private void UIEventListeners() {
        mImageViewRemoveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text and refocusing keeps the keyboard on the search field for a
                // new query.
                mAutoCompleteSearch.setText("");
                mAutoCompleteSearch.requestFocus();
            }
        });

        // By the time this runs, the field text has already been replaced by the chosen
        // suggestion, so the keyword sent is the full suggestion text.
        mAutoCompleteSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Replaces any earlier result with an empty object until the new search response
                // is parsed.
                product_data = new Product_Data();
                loadProductsForKeyword(mAutoCompleteSearch.getText().toString());
            }
        });

        // Slides the filter panel in and hides the button while the panel is open; the apply and
        // close handlers reverse both.
        mFloatingFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation bottomUp = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.right_to_left);

                final ViewGroup hiddenPanel = (ViewGroup) findViewById(R.id.hidden_panel);
                hiddenPanel.startAnimation(bottomUp);
                hiddenPanel.setVisibility(View.VISIBLE);
                mFloatingFilter.setVisibility(View.GONE);
            }
        });

        // Closes the panel, then collects checked boxes from both filter layouts and runs a
        // filtered search if at least one box is checked.
        mButtonApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation bottomUp = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.left_to_right);

                final ViewGroup hiddenPanel = (ViewGroup) findViewById(R.id.hidden_panel);
                hiddenPanel.startAnimation(bottomUp);
                hiddenPanel.setVisibility(View.GONE);
                mFloatingFilter.setVisibility(View.VISIBLE);

                // Fresh lists and arrays on every apply, so earlier selections never carry over; a
                // box unchecked since the last apply simply drops out.
                selectedSizeList = new ArrayList<>();
                selectedColorList = new ArrayList<>();

                jsonArraySize = new JSONArray();

                for (int i = 0; i < mLinearLayoutSizeFilter.getChildCount(); i++) {
                    View v = mLinearLayoutSizeFilter.getChildAt(i);
                    objSize = new JSONObject();

                    // The layouts hold only the checkboxes added by fetchFilterDetails and
                    // fetchColorFilterDetails, but the instanceof check skips any other child.
                    if (v instanceof CheckBox) {
                        CheckBox chk = (CheckBox) v;
                        if (chk.isChecked()) {
                            // Example: with boxes M and L checked, selectedSizeList becomes [M, L]
                            // and jsonArraySize becomes [{"size":"M"},{"size":"L"}]; the checkbox
                            // label is the value sent to the server.
                            selectedSizeList.addAll(Collections.singleton(chk.getText().toString()));
                            try {
                                objSize.put("size", "" + chk.getText().toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            jsonArraySize.put(objSize);
                        }
                    }
                }

                jsonArrayColor = new JSONArray();

                for (int i = 0; i < mLinearLayoutColorFilter.getChildCount(); i++) {
                    View v = mLinearLayoutColorFilter.getChildAt(i);
                    objColor = new JSONObject();
                    if (v instanceof CheckBox) {
                        CheckBox chk = (CheckBox) v;
                        if (chk.isChecked()) {
                            selectedColorList.add(chk.getText().toString());
                            try {
                                objColor.put("color", "" + chk.getText().toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            jsonArrayColor.put(objColor);
                        }
                    }
                }

                // The arrays were just created, so the null checks always pass; with nothing
                // checked in either panel no request is sent and the panel only closes.
                if ((jsonArraySize != null && jsonArraySize.length() > 0) || (jsonArrayColor != null && jsonArrayColor.length() > 0)) {
                    fetchFilteredProducts();
                }
            }
        });

        // Closes the filter panel without applying, leaving the checkbox states as they were.
        mImageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation bottomUp = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.left_to_right);

                final ViewGroup hiddenPanel = (ViewGroup) findViewById(R.id.hidden_panel);
                hiddenPanel.startAnimation(bottomUp);
                hiddenPanel.setVisibility(View.GONE);
                mFloatingFilter.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Posts the selected size and color arrays with mCategory and the trimmed keyword, and on
     * success replaces the result list with the filtered products.
     */
    private void fetchFilteredProducts() {
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint("http://shop-backend.example")
                .build();
        try {
            loadingFilter.show();
        } catch (Exception e) {

        }
        RetrofitInterface service = adapter.create(RetrofitInterface.class);
        // mCategory and the keyword come from the last successful loadProductsForKeyword, so the
        // filter narrows that same search.
        service.FetchFilteredProductList("start", jsonArraySize, jsonArrayColor, "" + mCategory,
                mAutoCompleteSearch.getText().toString().trim(), new Callback<Response>() {
                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void success(Response response, Response response2) {
                        Log.e("status", new String(((TypedByteArray) response.getBody()).getBytes()));
                        String stringJson = new String(((TypedByteArray) response.getBody()).getBytes());
                        jObj = null;
                        try {
                            jObj = new JSONObject(stringJson);
                            status = jObj.getString("status");
                            message = jObj.getString("message");
                            Log.e("Response", "" + status);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loadingFilter.dismiss();
                            Toast.makeText(SearchProdActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Parsing succeeded, so the dialog is dismissed here before either branch;
                        // the parse-failure path above dismisses it itself.
                        loadingFilter.dismiss();
                        if (status.equals("1")) {
                            Gson gson = new GsonBuilder().create();
                            product_data = gson.fromJson(stringJson, Product_Data.class);

                            // An empty or missing product list leaves the current list and adapter
                            // unchanged, with no message.
                            if (product_data.getProduct() != null && product_data.getProduct().size() > 0) {

                                showSyncProgress(false);

                                // Replacing product_data also changes what the list's item-click
                                // handler reads, so clicks map to positions in the filtered list.
                                adapterViewAndroid = new CustomGridViewAdapter(SearchProdActivity.this, product_data.getProduct(), 1);
                                mGridView.setAdapter(adapterViewAndroid);
                                mGridView.setFocusable(false);
                            }
                        } else {
                            String mMessage = "";
                            try {
                                mMessage = jObj.getString("message");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Toast.makeText(SearchProdActivity.this, mMessage, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void failure(RetrofitError e) {

                        Log.d("error", e.toString());
                        loadingFilter.dismiss();
                    }
                });
    }

    /**
     * Flips the two-child view switcher: true moves off the result list when it is showing, false
     * moves off the search layout when it is showing; calling with the state already shown does
     * nothing.
     */
    private void showSyncProgress(boolean show) {
        if (show) {
            // Compares against the current child so repeated calls never toggle back; showNext
            // alone would flip on every call.
            if (mViewSwitcherSearch.getCurrentView() == mGridView) {
                mViewSwitcherSearch.showNext();
            }
        } else {

            if (mViewSwitcherSearch.getCurrentView() == mRelativeLayoutSearch) {
                mViewSwitcherSearch.showNext();
            }
        }
    }


    /**
     * Back always opens NavigationActivity and closes this screen instead of returning to whatever
     * launched it.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(SearchProdActivity.this, NavigationActivity.class));
        finish();
    }

    /**
     * Fetches the main-category, subcategory and product name lists, URL-decodes them, and loads
     * all three into the autocomplete adapter; the decoded arrays are kept for matching in
     * loadProductsForKeyword.
     */
    public void fillAutoView() {

        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint("http://shop-backend.example")
                .build();
        try {
            loading.show();
        } catch (Exception e) {
        }
        RetrofitInterface service = adapter.create(RetrofitInterface.class);
        // The callback dismisses loading on every path: parse failure, success and network
        // failure.
        service.SearchProductList("start", new Callback<Response>() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void success(Response response, Response response2) {
                Log.e("status", new String(((TypedByteArray) response.getBody()).getBytes()));
                String stringJson = new String(((TypedByteArray) response.getBody()).getBytes());
                jObj = null;
                try {
                    jObj = new JSONObject(stringJson);
                    status = jObj.getString("status");
                    message = jObj.getString("message");
                    Log.e("Response", "" + status);
                } catch (JSONException e) {
                    e.printStackTrace();
                    loading.dismiss();
                    Toast.makeText(SearchProdActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    return;
                }

                loading.dismiss();
                if (status.equals("1")) {
                    Gson gson = new GsonBuilder().create();
                    searchedList = gson.fromJson(stringJson, SearchProduct.class);

                    // Only list 4 is null-checked; lists 1 and 2 are read directly below, so the
                    // response must carry them whenever list 4 is present.
                    if (searchedList != null && searchedList.getSearchedList4() != null) {

                        int lastIndex1 = 0, lastIndex2 = 0, lastIndex3 = 0, lastIndex4 = 0;
                        // Total suggestion count, used only in the log; for example lists of 2, 3
                        // and 5 names give 10.
                        int langlen = searchedList.getSearchedList1().size() +
                                searchedList.getSearchedList2().size() +
                                searchedList.getSearchedList4().size();

                        // Arrays are sized once from the response lists, so each index i in the
                        // loops below has a slot.
                        mainCats = new String[searchedList.getSearchedList1().size()];

                        Log.e("TAG00", String.valueOf(mainCats));
                        pcat1s = new String[searchedList.getSearchedList2().size()];
                        decodedNames = new String[searchedList.getSearchedList4().size()];

                        if (searchedList != null && searchedList.getSearchedList1().size() > 0) {
                            for (int i = 0; i < searchedList.getSearchedList1().size(); i++) {
                                String name = searchedList.getSearchedList1().get(i).getMainCat();
                                mainCats[i] = name;
                                // The raw name is stored first so it stays in place if decoding
                                // throws; decoding turns percent escapes into characters and plus
                                // signs into spaces.
                                try {
                                    mainCats[i] = URLDecoder.decode(name, "UTF-8");
                                    Log.e("PNAME", name.toString());
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        lastIndex1 = searchedList.getSearchedList1().size();
                        Log.i("lastIndex1 ", "" + lastIndex1);

                        if (searchedList != null && searchedList.getSearchedList2().size() > 0) {
                            for (int i = 0; i < searchedList.getSearchedList2().size(); i++) {
                                String name = searchedList.getSearchedList2().get(i).getPcat1();
                                pcat1s[i] = name;
                                try {
                                    pcat1s[i] = URLDecoder.decode(name, "UTF-8");
                                    Log.e("PNAME", name.toString());
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        lastIndex2 = searchedList.getSearchedList2().size();
                        Log.i("lastIndex2 ", "" + lastIndex2);

                        if (searchedList != null && searchedList.getSearchedList4().size() > 0) {
                            // lastIndex3 is 0, so this walks every product name from the start
                            // like the two loops above.
                            for (int i = lastIndex3; i < searchedList.getSearchedList4().size(); i++) {
                                String name = searchedList.getSearchedList4().get(i).getProdName();
                                decodedNames[i] = name;
                                try {
                                    decodedNames[i] = URLDecoder.decode(name, "UTF-8");
                                    Log.e("PNAME", name.toString());
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        lastIndex4 = searchedList.getSearchedList4().size();
                        Log.i("lastIndex4 ", "" + lastIndex4);

                        Log.i("lang size ", langlen + " " + mainCats.length);

                        // Order in the suggestion list is main categories, then subcategories,
                        // then product names; with sizes 2, 3 and 5 the list has 10 entries,
                        // products at indices 5 to 9.
                        list = new LinkedList<>(Arrays.asList(mainCats));
                        list.addAll(Arrays.asList(pcat1s));
                        list.addAll(Arrays.asList(decodedNames));

                        ArrayAdapter adapter = new ArrayAdapter(getApplicationContext(), R.layout.dialog_single_choice, list);
                        // A threshold of 1 shows suggestions after the first typed character.
                        mAutoCompleteSearch.setThreshold(1);
                        mAutoCompleteSearch.setAdapter(adapter);
                    }


                } else {
                    // mUser is read but the toast shows the message field parsed earlier.
                    String mUser = "";
                    try {
                        mUser = jObj.getString("user");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(SearchProdActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError e) {

                Log.d("error", e.toString());
                loading.dismiss();
            }
        });
    }

    /**
     * Searches products for the keyword; on a non-empty result it shows the list, may jump
     * straight to a product, works out mCategory and reloads both filter panels for that category
     * and keyword.
     */
    public void loadProductsForKeyword(String keyword) {

        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint("http://shop-backend.example")
                .build();
        try {
            loading.show();
        } catch (Exception e) {

        }
        RetrofitInterface service = adapter.create(RetrofitInterface.class);
        Log.i("keyword ", keyword + " " + mCategory);

        // Every completed response dismisses loading, whether parsing fails, the status is not 1,
        // or the request fails.
        service.LoadProductsForKeyword("start", keyword, new Callback<Response>() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void success(Response response, Response response2) {
                Log.e("status", new String(((TypedByteArray) response.getBody()).getBytes()));
                String stringJson = new String(((TypedByteArray) response.getBody()).getBytes());
                jObj = null;
                try {
                    jObj = new JSONObject(stringJson);
                    status = jObj.getString("status");
                    message = jObj.getString("message");
                    Log.e("Response", "" + status);
                } catch (JSONException e) {
                    e.printStackTrace();
                    loading.dismiss();
                    Toast.makeText(SearchProdActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    return;
                }
                loading.dismiss();
                if (status.equals("1")) {
                    // Hides the keyboard from whichever view has focus so the results are not
                    // covered.
                    View view = SearchProdActivity.this.getCurrentFocus();
                    if (view != null) {
                        InputMethodManager inputManager = (InputMethodManager) SearchProdActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (inputManager != null)
                            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }

                    Gson gson = new GsonBuilder().create();
                    product_data = gson.fromJson(stringJson, Product_Data.class);
                    // An empty product list shows a toast and still moves the switcher off the
                    // search layout.
                    if (product_data.getProduct() != null && product_data.getProduct().size() > 0) {

                        showSyncProgress(false);

                        adapterViewAndroid = new CustomGridViewAdapter(SearchProdActivity.this, product_data.getProduct(), 1);
                        mGridView.setAdapter(adapterViewAndroid);
                        mGridView.setFocusable(false);
                        // The adapter was just created and set, so this refresh has no extra
                        // effect on the list's content.
                        adapterViewAndroid.notifyDataSetChanged();

                        String name = "";
                        // If a result's name equals a known product name and the typed text equals
                        // the same name, ignoring case, the product's IDs are stored and its
                        // detail screen opens directly; for example typing "Red Shirt" with a
                        // result and a suggestion both named "red shirt" opens that product.
                        for (int i = 0; i < product_data.getProduct().size(); i++) {
                            name = product_data.getProduct().get(i).getProduct_name();
                            for (String dCode : decodedNames) {
                                if (name.equalsIgnoreCase(dCode) && mAutoCompleteSearch.getText().toString().equalsIgnoreCase(dCode)) {
                                    Log.i("pos ", "" + i);

                                    Intent intent = new Intent(SearchProdActivity.this, ProductListActivity.class);
                                    // ProductListActivity reads the product through these stored
                                    // preferences, so they are written before the intent starts;
                                    // extra "from" = 11 is the same value the list click handler
                                    // sends.
                                    PrefUtils.setUniquePro_ID(product_data.getProduct().get(i).getProductUCode(), SearchProdActivity.this);
                                    PrefUtils.setPro_ID(product_data.getProduct().get(i).getProduct_id(), SearchProdActivity.this);
                                    intent.putExtra("from", 11);
                                    startActivity(intent);
                                    finish();
                                }

                            }
                        }

                        // Category level of the typed keyword: 1 main category, 2 sub category, 4 product
                        mLinearLayoutSizeFilter.removeAllViews();
                        // The three loops run in order and later matches overwrite earlier ones,
                        // so a keyword found both as a main category and as a product name ends
                        // with 4; no match leaves 0.
                        mCategory = 0;
                        for (String item : mainCats) {
                            if (mAutoCompleteSearch.getText().toString().equalsIgnoreCase(item)) {
                                mCategory = 1;
                                break;
                            }
                        }

                        for (String item : pcat1s) {
                            if (mAutoCompleteSearch.getText().toString().equalsIgnoreCase(item)) {
                                mCategory = 2;
                                break;
                            }
                        }

                        for (String item : decodedNames) {
                            if (mAutoCompleteSearch.getText().toString().equalsIgnoreCase(item)) {
                                mCategory = 4;
                                break;
                            }
                        }


                        // Clearing both layouts before refetching stops checkboxes from a previous
                        // search piling up; the fetches must come after mCategory is set because
                        // they send it.
                        mLinearLayoutSizeFilter.removeAllViews();
                        fetchFilterDetails();

                        mLinearLayoutColorFilter.removeAllViews();
                        fetchColorFilterDetails();

                        // Handler reads the product_data field at click time, so after a filtered
                        // search it uses the filtered list.
                        mGridView.setOnItemClickListener(
                                new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View v,
                                                            int position, long id) {
                                        // Unlike the direct match above, this does not finish the
                                        // activity, so back returns to the results.
                                        PrefUtils.setUniquePro_ID(product_data.getProduct().get(position).getProductUCode(), SearchProdActivity.this);
                                        Intent i = new Intent(SearchProdActivity.this, ProductListActivity.class);
                                        PrefUtils.setPro_ID(product_data.getProduct().get(position).getProduct_id(), SearchProdActivity.this);
                                        i.putExtra("from", 11);
                                        startActivity(i);
                                    }
                                }
                        );

                    } else {
                        Toast.makeText(SearchProdActivity.this, "No Product Available", Toast.LENGTH_LONG).show();
                        showSyncProgress(false);
                    }

                } else {
                    String mUser = "";
                    try {
                        mUser = jObj.getString("user");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(SearchProdActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError e) {

                Log.d("error", e.toString());
                loading.dismiss();
            }
        });
    }

    /**
     * Fetches the color options for the current category and keyword and adds one checkbox per
     * non-empty color to the color panel.
     */
    private void fetchColorFilterDetails() {
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint("http://shop-backend.example")
                .build();
        RetrofitInterface service = adapter.create(RetrofitInterface.class);
        Log.i("cat ", "" + mCategory);
        // No progress dialog here; this runs alongside fetchFilterDetails right after a keyword
        // search and both write the shared status field.
        service.FetchColorList("start", "" + mCategory, mAutoCompleteSearch.getText().toString().trim(), new Callback<Response>() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void success(Response response, Response response2) {
                Log.e("status", new String(((TypedByteArray) response.getBody()).getBytes()));
                String stringJson = new String(((TypedByteArray) response.getBody()).getBytes());
                jObj = null;
                try {
                    jObj = new JSONObject(stringJson);
                    status = jObj.getString("status");
                    message = jObj.getString("message");
                    // Checkboxes are built inside the try, before the status check below, so
                    // colors in the response appear whatever the status.
                    Gson gson = new GsonBuilder().create();
                    filterColorListType = gson.fromJson(stringJson, FilterColor.class);

                    // Both filter fetches set the button's visibility, so the later response
                    // decides it; for example sizes present but no colors, with colors answering
                    // last, hides the button.
                    if (filterColorListType != null && filterColorListType.getColorList() != null && filterColorListType.getColorList().size() > 0) {
                        mFloatingFilter.setVisibility(View.VISIBLE);

                        for (int i = 0; i < filterColorListType.getColorList().size(); i++) {
                            // Entries that are null or have an empty color name are skipped, so no
                            // blank checkbox appears.
                            if (filterColorListType.getColorList().get(i) != null && !"".equals(filterColorListType.getColorList().get(i).getColor1())) {

                                // Typeface is loaded from assets for every checkbox; the text set
                                // here is what the apply handler later sends as the color value.
                                final CheckBox chk = new CheckBox(new ContextThemeWrapper(SearchProdActivity.this.getApplicationContext(), R.style.checkBoxStyle));

                                chk.setText("" + filterColorListType.getColorList().get(i).getColor1());
                                chk.setTextColor(getResources().getColor(R.color.black));
                                chk.setTextAppearance(getApplicationContext(), R.style.checkBoxStyle);

                                chk.setTypeface(Typeface.createFromAsset(getAssets(), "MavenPro-Regular.ttf"));

                                mLinearLayoutColorFilter.addView(chk);
                            }
                        }
                    } else {
                        mFloatingFilter.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(SearchProdActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Status 1 needs no further work because the checkboxes were already added above.
                if (status.equals("1")) {

                } else {
                    String mUser = "";
                    try {
                        mUser = jObj.getString("message");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // mUser holds the message, but the toast shows the message field parsed
                    // earlier, which is the same value.
                    Toast.makeText(SearchProdActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError e) {

                Log.d("error", e.toString());
            }
        });
    }

    /**
     * Fetches size options for the current category and keyword and adds a checkbox per non-empty
     * size to the size panel, but only when status is 1.
     */
    private void fetchFilterDetails() {

        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint("http://shop-backend.example")
                .build();
        RetrofitInterface service = adapter.create(RetrofitInterface.class);
        Log.i("cat ", "" + mCategory);
        service.FetchSizeList("start", "" + mCategory, mAutoCompleteSearch.getText().toString().trim(), new Callback<Response>() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void success(Response response, Response response2) {
                Log.e("status", new String(((TypedByteArray) response.getBody()).getBytes()));
                String stringJson = new String(((TypedByteArray) response.getBody()).getBytes());
                jObj = null;
                try {
                    jObj = new JSONObject(stringJson);
                    status = jObj.getString("status");
                    message = jObj.getString("message");
                    Gson gson = new GsonBuilder().create();
                    filterList = gson.fromJson(stringJson, FilterSize.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(SearchProdActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Unlike the color fetch, checkboxes are added only for status 1; any other status
                // only shows the server message.
                if (status.equals("1")) {

                    if (filterList != null && filterList.getSizeList() != null && filterList.getSizeList().size() > 0) {
                        mFloatingFilter.setVisibility(View.VISIBLE);

                        for (int i = 0; i < filterList.getSizeList().size(); i++) {
                            // Null entries and empty size names are skipped; the label becomes the
                            // size value sent on apply.
                            if (filterList.getSizeList().get(i) != null && !"".equals(filterList.getSizeList().get(i).getSize1())) {
                                Log.i("filter size set", "" + filterList.getSizeList().get(i));
                                final CheckBox chkBox = new CheckBox(new ContextThemeWrapper(SearchProdActivity.this.getApplicationContext(), R.style.checkBoxStyle));

                                chkBox.setText("" + filterList.getSizeList().get(i).getSize1());
                                chkBox.setTextColor(getResources().getColor(R.color.black));
                                chkBox.setTextAppearance(getApplicationContext(), R.style.checkBoxStyle);

                                chkBox.setTypeface(Typeface.createFromAsset(getAssets(), "MavenPro-Regular.ttf"));

                                mLinearLayoutSizeFilter.addView(chkBox);
                            }
                        }
                    } else {
                        // An empty size list hides the filter button even if colors were found,
                        // when this response arrives last.
                        mFloatingFilter.setVisibility(View.GONE);
                    }
                } else {
                    String mUser = "";
                    try {
                        mUser = jObj.getString("message");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(SearchProdActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError e) {

                Log.d("error", e.toString());
            }
        });
    }


    /**
     * Starts a share for one product: shows a new progress dialog, records the position for the
     * later price popup, and fetches the product's detail records with image paths.
     */
    public void getProductVarient(String productUCode, final int prodPosition) {
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint("http://shop-backend.example")
                .build();
        try {
            dialog = new ProgressDialog(this);
            dialog.setTitle("Please wait");
            dialog.setMessage("Loading Images...");
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception ex) {

        }
        Log.e("productUCode: ", productUCode);
        // Stored before the request so the popups opened after the share read the matching
        // product.
        prodposition = prodPosition;
        RetrofitInterface service = adapter.create(RetrofitInterface.class);
        service.ProductVariantData("go", productUCode, new Callback<Response>() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void success(Response response, Response response2) {
                String stringJson = new String(((TypedByteArray) response.getBody()).getBytes());
                try {
                    // A local jObj shadows the field here, so only the shared status field is
                    // overwritten by this response.
                    JSONObject jObj = new JSONObject(stringJson);
                    status = jObj.getString("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                    Toast.makeText(SearchProdActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    return;
                }
                // For status 1 the dialog stays open; shareCatalogue or its image callbacks
                // dismiss it once all images are saved or one fails.
                if (status.equals("1")) {

                    Gson gson = new GsonBuilder().create();
                    product_image_data = gson.fromJson(stringJson, Product_info_Data.class);
                    shareCatalogue();

                } else {
                    dialog.dismiss();
                    Toast.makeText(SearchProdActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError e) {
                e.toString();
                if (dialog != null) {
                    dialog.dismiss();
                }
                Toast.makeText(SearchProdActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Starts one Picasso download per detail record; each loaded bitmap is saved to the media
     * store and its URI collected, and the share starts when the collected count reaches the
     * number of records.
     */
    public void shareCatalogue() {
        if (product_image_data.getDetail() != null && product_image_data.getDetail().size() > 0) {
            Log.i("imagesize", "" + product_image_data.getDetail().size());
            final ArrayList<Uri> imageUriArray = new ArrayList<>();

            // New imagePaths, imageUris and imageToShare1 arrays are allocated on each pass, so
            // each holds only the current index's entry.
            for (int i = 0; i < product_image_data.getDetail().size(); i++) {
                imagePaths = new String[product_image_data.getDetail().size()];
                imageUris = new Uri[product_image_data.getDetail().size()];
                imagePaths[i] = product_image_data.getDetail().get(i).getImage1();

                final String[] imageToShare1 = new String[product_image_data.getDetail().size()];

                imageToShare1[i] = imagePaths[i];

                // Null, empty and the literal text "null" (any case) count as no image; such an
                // entry dismisses the dialog and shows an error, while the loop goes on with the
                // rest.
                if (imageToShare1[i] != null && !imageToShare1[i].equalsIgnoreCase("") &&
                        !imageToShare1[i].equalsIgnoreCase("null")) {
                    Log.i("imageToShare1[i]", imageToShare1[i]);

                    // Copy of i for the anonymous Target, which can only capture effectively final
                    // locals.
                    final int finalI = i;
                    mTarget = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            Log.d("DEBUG", "onBitmapLoaded");
                            imageView.setImageBitmap(bitmap);
                            // Saving can fail and return null; that case is routed to
                            // onBitmapFailed so the dialog closes and an error shows.
                            imageUris[finalI] = getLocalBitmapUri(bitmap);

                            if (imageUris[finalI] != null) {
                                imageUriArray.add(imageUris[finalI]);
                            } else {
                                onBitmapFailed(null);
                            }
                            // Share once every image of the product has been saved locally
                            if (imageUriArray.size() == product_image_data.getDetail().size()) {
                                // Example: with 3 records, the third successful save makes the
                                // count 3 and triggers the share; if any image fails the count
                                // stays below 3 and no share happens.
                                shareOnWhatsApp(imageUriArray);
                            }
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                            Log.d("DEBUG", "onBitmapFailed");
                            dialog.dismiss();
                            Toast.makeText(SearchProdActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                            Log.d("DEBUG", "onPrepareLoad");
                        }
                    };

                    // Keeps the Target alive until Picasso calls it back; mTarget and the image
                    // view tag only ever hold the latest one.
                    targets.add(mTarget);

                    // Image paths from the server are relative and joined to Constants.BASE_URL
                    // with a slash.
                    Picasso.with(this)
                            .load(Constants.BASE_URL + "/" + imageToShare1[i])
                            .into(mTarget);

                    // Tagging the view also keeps a strong reference to the most recent Target.
                    imageView.setTag(mTarget);
                } else {
                    // A detail without a usable image dismisses the dialog, which is not reopened
                    // for later images in the same loop.
                    dialog.dismiss();
                    Toast.makeText(SearchProdActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            dialog.dismiss();
            Toast.makeText(SearchProdActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Final step of the image share: marks the share as started, closes the progress dialog, shows
     * the first record's description, and sends all saved image URIs in one multi-item intent
     * aimed at a single app package.
     */
    private void shareOnWhatsApp(ArrayList<Uri> imageUriArray) {
        // Set before leaving for the other app so onResume opens the price popup when the user
        // comes back.
        startShare = true;
        dialog.dismiss();
        // The description is HTML from the server and is rendered into the desc view; only the
        // first detail record's description is used.
        String catlog = product_image_data.getDetail().get(0).getProduct_description();
        desc.setText(Html.fromHtml(catlog));
        if (imageUriArray != null && imageUriArray.size() > 0) {
            // ACTION_SEND_MULTIPLE with an EXTRA_STREAM list sends every image at once; setPackage
            // limits the intent to one target app, and startActivity throws if that app is not
            // installed.
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("image/*");
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUriArray);
            intent.setPackage("com.whatsapp");
            startActivity(intent);
        }
    }

    /**
     * Opens the CustomDialogMargin popup with the price of the product at prodposition; nothing
     * opens when there is no product data or the list is empty.
     */
    private void createSharePopUp() {
        if (product_data != null && product_data.getProduct().size() > 0) {

            // Price text must be numeric; "499" parses to 499.0 and reaches the dialog as the
            // string "499.0".
            float mPrice = Float.parseFloat(product_data.getProduct().get(prodposition).getPrice());
            final CustomDialogMargin customDialog = new CustomDialogMargin(SearchProdActivity.this, "" + mPrice);
            customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customDialog.show();
            customDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        }
    }

    /**
     * Same price lookup as createSharePopUp but opens a CustomDialog instead.
     */
    public void createMarginPopUp() {
        if (product_data != null && product_data.getProduct().size() > 0) {

            float mPrice = Float.parseFloat(product_data.getProduct().get(prodposition).getPrice());
            final CustomDialog customDialog = new CustomDialog(SearchProdActivity.this, "" + mPrice);
            customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customDialog.show();
            customDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        }
    }

    /**
     * Called with the final price and margin once the user has chosen them: records the share on
     * the server when a user is saved, then asks before sending the product description and price
     * as text.
     */
    public void shareProductIntent(String finalPrice, String margin) {
        startShare = true;
        // Kept in a field because the dialog's OK handler reads it later; an empty value is
        // replaced by the product price there.
        editTextmargin = finalPrice;
        // Without a saved user the server is not told about the share, but the text share still
        // goes ahead.
        if (PrefUtils.getUser(this) != null) {
            saveSharedProd(finalPrice, margin);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Share Description of Product...")
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Clearing both this flag and the adapter's flag stops onResume from
                        // opening the price popup again when the user returns from this share.
                        startShare = false;
                        if (adapterViewAndroid != null) {
                            adapterViewAndroid.setStartShare();
                        }
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        String pDesc = "";
                        if (product_image_data.getDetail() != null && product_image_data.getDetail().size() > 0) {
                            pDesc = product_image_data.getDetail().get(0).getProduct_description();
                        }

                        // Example: finalPrice "" with a stored price "499" gives the text
                        // "<description>\nRs. 499"; a non-empty finalPrice is used as is.
                        if (editTextmargin.length() == 0) {
                            editTextmargin = product_image_data.getDetail().get(0).getPrice();
                        }

                        // Plain text only; pDesc is the raw description from the first record, and
                        // stays empty when there are no records.
                        sendIntent.putExtra(Intent.EXTRA_TEXT, pDesc + "\nRs. " + editTextmargin);
                        sendIntent.setPackage("com.whatsapp");
                        startActivity(sendIntent);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Reads the first detail record's fields for a log line and forwards only the product ID and
     * margin to the server; finalPrice is logged but not sent.
     */
    private void saveSharedProd(String finalPrice, String margin) {
        String prodId, prodName, prodPrice;

        prodId = product_image_data.getDetail().get(0).getProduct_id();
        prodName = product_image_data.getDetail().get(0).getProduct_name();
        prodPrice = product_image_data.getDetail().get(0).getPrice();
        String image = product_image_data.getDetail().get(0).getImage1();
        Log.i("prodName", prodId + " " + prodName + " " + prodPrice + " " + finalPrice + " " + margin + " " + image);
        // The product ID comes from product_image_data, so getProductVarient must have succeeded
        // earlier.
        startServiceShareProduct(prodId, margin);
    }

    /**
     * Posts the product ID, user ID and margin so the server records the share; the call is
     * skipped entirely when no user is saved in preferences.
     */
    private void startServiceShareProduct(String productId, String margin) {
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint("http://shop-backend.example")
                .build();
        User user = PrefUtils.getUser(this);
        if (PrefUtils.getUser(this) != null) {
            String uId = user.getUser().get(0).getUser_id();
            try {
                // Replaces the loading field with a new, unstyled dialog, so later calls that show
                // loading use this one instead of the one built in UIReferences.
                loading = new ProgressDialog(this);
                loading.setMessage("Please Wait Loading data ....");
                loading.show();
                loading.setCancelable(false);
            } catch (Exception e) {

            }
            RetrofitInterface service = adapter.create(RetrofitInterface.class);
            // The third argument is always sent as an empty string; margin is sent as text, so
            // null becomes "null".
            service.sendShareProduct("go", productId, "", "" + uId, "" + margin, new Callback<Response>() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void success(Response response, Response response2) {
                    String stringJson = new String(((TypedByteArray) response.getBody()).getBytes());
                    jObj = null;
                    try {
                        jObj = new JSONObject(stringJson);
                        status = jObj.getString("status");
                        message = jObj.getString("message");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        loading.dismiss();
                        Toast.makeText(SearchProdActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Success gives no feedback; any other status shows the server's message, and
                    // the dialog is dismissed after either branch.
                    if (status.equals("1")) {

                    } else {
                        Toast.makeText(SearchProdActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                    loading.dismiss();
                }

                @Override
                public void failure(RetrofitError e) {
                    e.toString();
                    loading.dismiss();
                }
            });
        }
    }

    /**
     * On each return to the screen, offers the price popup when a share was started here or the
     * list adapter reports one.
     */
    @Override
    protected void onResume() {
        boolean returnVal = false;
        // The adapter exists only after a non-empty search, so product_data is set when the first
        // check passes.
        if (adapterViewAndroid != null && product_data.getProduct() != null && product_data.getProduct().size() > 0) {

            returnVal = adapterViewAndroid.shareText();

            // The adapter's shareText is called before startShare is checked, so it runs even when
            // this activity's own flag is already set.
            if (startShare || returnVal) {
                createSharePopUp();
            }
        }
        super.onResume();
    }

    /**
     * Saves a bitmap to the device media store and returns its content URI for sharing, or null
     * when any step throws.
     */
    public Uri getLocalBitmapUri(Bitmap bmp) {
        Uri bmpUri = null;
        try {
            File file = new File(SearchProdActivity.this.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            // The returned URI comes from insertImage, which stores the bitmap directly; the title
            // is fixed, so every saved share image gets the same title.
            String path = MediaStore.Images.Media.insertImage(SearchProdActivity.this.getContentResolver(), bmp, "Title", null);
            bmpUri = Uri.parse(path);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bmpUri;
    }

}
