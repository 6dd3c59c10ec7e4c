/*
 * Shows the variants of one product. It reads the unique product code that an earlier list stored
 * in PrefUtils. It posts that code to ProductVariantData and, on status "1", uses Gson to parse
 * the body into Product_info_Data. It then feeds the detail list to ProductDetailImageAdapter. The
 * progress dialog opens before the request and closes in both callbacks.
 */
package galdevex.reseller;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.GsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

import galdevex.reseller.Interface.RetrofitInterface;
import galdevex.reseller.Singleton.Constants;
import galdevex.reseller.adapter.ProductDetailImageAdapter;
import galdevex.reseller.models.PrefUtils;
import galdevex.reseller.models.Product_info_Data;

/**
 * The variants of the product chosen in a list (PrefUtils.getUniquePro_ID), each with add to cart,
 * buy now and view cart.
 */
public class ProductListActivity extends AppCompatActivity {

    private ProgressDialog loading;
    private RecyclerView mRecyclerViewProducts;
    private TextView mTextViewProductName;
    /**
     * Holds the last parsed status; if a body fails JSON parsing, it keeps its earlier value,
     * which is null on the first load.
     */
    private String status;
    private Product_info_Data product_image_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        UIReferences();
        getProductVarient();
    }

    private void UIReferences() {
        loading = new ProgressDialog(this, R.style.MyTheme);
        loading.setCancelable(false);
        mTextViewProductName = (TextView) findViewById(R.id.textViewProductName);
        mRecyclerViewProducts = (RecyclerView) findViewById(R.id.recyclerViewProductList);
        mRecyclerViewProducts.setLayoutManager(new LinearLayoutManager(this));
    }

    private void getProductVarient() {
        RestAdapter adapter = new RestAdapter.Builder().setEndpoint(Constants.BASE_URL).build();
        try {
            // A failure to show the dialog is ignored so the request still goes out.
            loading.show();
        } catch (Exception e) {
        }
        RetrofitInterface ri = adapter.create(RetrofitInterface.class);
        ri.ProductVariantData("go", PrefUtils.getUniquePro_ID(this), new Callback<Response>() {
            // TargetApi only tells lint that this method targets Lollipop; it does not change
            // behaviour at run time.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void success(Response responsee, Response response) {
                String result = new String(((TypedByteArray) responsee.getBody()).getBytes());
                try {
                    status = new JSONObject(result).getString("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Comparing from the literal side makes a null status fall through rather than
                // throw.
                if ("1".equals(status)) {
                    product_image_data = new GsonBuilder().create().fromJson(result, Product_info_Data.class);
                    // An empty or missing detail list leaves both the title and the list blank,
                    // with no message.
                    if (product_image_data.getDetail() != null && product_image_data.getDetail().size() > 0) {
                        // The title is taken from the first variant, on the basis that all
                        // variants share one product name.
                        mTextViewProductName.setText(product_image_data.getDetail().get(0).getProduct_name());
                        mRecyclerViewProducts.setAdapter(new ProductDetailImageAdapter(ProductListActivity.this, product_image_data.getDetail()));
                    }
                }
                loading.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                // A network failure only closes the dialog, so the screen stays empty.
                loading.dismiss();
            }
        });
    }
}
