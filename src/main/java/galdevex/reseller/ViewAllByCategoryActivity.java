/*
 * Lists the sub-categories of the category id that NavigationActivity stored in PrefUtils,
 * together with that category's products. On start it requests the sub-categories and the
 * whole-category products in parallel. Tapping a sub-category reloads the products with that
 * sub-category's pcat_id while the same catId is kept. Back always goes to NavigationActivity.
 */
package galdevex.reseller;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import galdevex.reseller.Interface.RetrofitInterface;
import galdevex.reseller.Singleton.Constants;
import galdevex.reseller.adapter.CategoryAdapter;
import galdevex.reseller.models.Category;
import galdevex.reseller.models.PrefUtils;
import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * The stored category's sub-categories and products; a sub-category tap narrows the products.
 */
public class ViewAllByCategoryActivity extends BrowseActivity {
    private ListView subCategoryList;
    /**
     * Null until the sub-category request succeeds; clicks index it at the same positions the
     * adapter shows.
     */
    private ArrayList<Category> subCategories;
    /**
     * Read once in onCreate, so later changes to the stored id do not affect this screen.
     */
    private String catId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_all_by_category);
        setUpBrowse(Constants.ACTIVITY_VIEW_BY_CAT);
        ((TextView) findViewById(R.id.title)).setText("PRODUCTS");
        catId = PrefUtils.getCat_ID(this);
        subCategoryList = (ListView) findViewById(R.id.lvSubCategory);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        subCategoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The category stays fixed and only pcat_id changes, so each tap replaces the
                // product list rather than adding to it.
                fetchProducts(catId, subCategories.get(position).getPcat_id());
            }
        });
        fetchSubCategories();
        // "0" is the same pcat_id that NavigationActivity passes, here requesting the whole
        // category before any sub-category is chosen.
        fetchProducts(catId, "0");
    }

    private void fetchSubCategories() {
        RestAdapter adapter = new RestAdapter.Builder().setEndpoint(Constants.BASE_URL).build();
        RetrofitInterface service = adapter.create(RetrofitInterface.class);
        service.FetchSubCategoryList("go", catId, new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                String stringJson = new String(((TypedByteArray) response.getBody()).getBytes());
                try {
                    JSONObject jObj = new JSONObject(stringJson);
                    // Any status other than "1" leaves the sub-category list empty, while the
                    // products can still load.
                    if (jObj.getString("status").equals("1")) {
                        subCategories = new Gson().fromJson(jObj.getJSONArray("subcategory").toString(),
                                new TypeToken<ArrayList<Category>>() {
                                }.getType());
                        subCategoryList.setAdapter(new CategoryAdapter(ViewAllByCategoryActivity.this, subCategories));
                    }
                } catch (JSONException e) {
                    // Parse errors are only printed, and the list stays without an adapter.
                    e.printStackTrace();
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
        // Opens NavigationActivity and finishes this one, instead of the default back behaviour.
        startActivity(new Intent(ViewAllByCategoryActivity.this, NavigationActivity.class));
        finish();
    }
}
