/*
 * Lists the products the stored user has shared and adds a bottom navigation bar. onCreate binds
 * the views and attaches the listeners, then getData requests the shared catalog view for the user
 * id. A response whose JSON status is "1" is parsed with Gson into Product_Data, saved to
 * preferences and shown through CustomGridViewSharedAdapter. Tapping a row saves that product's
 * unique code and id, then opens ProductListActivity. Any other response shows a toast, and
 * failures are only logged. Bottom-bar taps open their screens after a 400 ms delay, and back
 * returns to NavigationActivity.
 */
package galdevex.reseller;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.GsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

import galdevex.reseller.Interface.RetrofitInterface;
import galdevex.reseller.adapter.CustomGridViewSharedAdapter;
import galdevex.reseller.models.PrefUtils;
import galdevex.reseller.models.Product_Data;
import galdevex.reseller.models.User;

public class SharedViewHistoryActivity extends AppCompatActivity {
    JSONObject jObj;
    /**
     * Set by the getData callback and tested right after parsing; a parse failure leaves the
     * earlier value in place.
     */
    String status;
    ListView rvSharedProduct;
    private LinearLayout homeBottom, viewallBottom, historyBottom, logoutBottom, helpBottom;
    /**
     * Held as a field so the row click listener indexes the same list the adapter was built from.
     */
    Product_Data product_data;
    private ImageView back;
    private ImageView homeicon, viewallicon, historyicon,helpicon,usericon;
    private CustomGridViewSharedAdapter sharedAdapter;
    Toolbar toolbar, toolbarBottom;
    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shared_view_history);
        toolbarBottom = (Toolbar) findViewById(R.id.toolbarBottom);
        rvSharedProduct = (ListView) findViewById(R.id.lvSharedProduct);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // UIReferences needs toolbar assigned first, because back is looked up inside it.
        UIReferences();
        UIEventListeners();
        getData();
    }

    private void getData() {
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint("https://catalog-api.example").build();
        RetrofitInterface myAPI = restAdapter.create(RetrofitInterface.class);
        User user = PrefUtils.getUser(this);
        // The id comes from the first entry of the stored user's list.
        String user_id = user.getUser().get(0).getUser_id();
        myAPI.fetchSharedProductCatalogView("go", user_id, new Callback<Response>() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void success(Response response, Response response2) {
                Log.e("status", new String(((TypedByteArray) response.getBody()).getBytes()));
                String result1 = new String(((TypedByteArray) response.getBody()).getBytes());
                Log.e("result", result1);
                try {
                    JSONObject jObj = new JSONObject(result1);
                    status = jObj.getString("status");

                    Log.e("Response", "" + status);
                    // If "total" is missing, this throws into the catch below, but status was
                    // already set on the line above, so the check that follows still sees it.
                    jObj.getString("total");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The toast covers three cases: an empty body, a status that was never set because
                // the body is not a JSON object with "status", or any value other than "1", such
                // as "0".
                if (result1.equalsIgnoreCase("") || status == null || !status.equals("1")) {
                    Toast.makeText(SharedViewHistoryActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();

                } else {
                    product_data = new GsonBuilder().create().fromJson(result1, Product_Data.class);
                    // The parsed catalog is stored in preferences before it is displayed.
                    PrefUtils.setProduct_Data(product_data, SharedViewHistoryActivity.this);
                    sharedAdapter = new CustomGridViewSharedAdapter(SharedViewHistoryActivity.this, product_data.getProduct(),1);
                    rvSharedProduct.setAdapter(sharedAdapter);
                    rvSharedProduct.setFocusable(false);
                    rvSharedProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Both the unique code and the product id go into preferences before
                            // the start; ProductListActivity receives only the "from" extra, here
                            // 0.
                            PrefUtils.setUniquePro_ID(product_data.getProduct().get(position).getProductUCode(), SharedViewHistoryActivity.this);
                            Intent i = new Intent(SharedViewHistoryActivity.this, ProductListActivity.class);
                            PrefUtils.setPro_ID(product_data.getProduct().get(position).getProduct_id(), SharedViewHistoryActivity.this);

                            i.putExtra("from", 0);

                            startActivity(i);
                        }
                    });

                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d("error", error.toString());

            }
        });
    }

    private void UIReferences() {

        back = (ImageView) toolbar.findViewById(R.id.back);
        toolbarBottom = (Toolbar) findViewById(R.id.toolbarBottom);
        homeBottom = (LinearLayout) toolbarBottom.findViewById(R.id.nav_collections);
        viewallBottom = (LinearLayout) toolbarBottom.findViewById(R.id.nav_view_all);
        historyBottom = (LinearLayout) toolbarBottom.findViewById(R.id.nav_history);
        logoutBottom = (LinearLayout) toolbarBottom.findViewById(R.id.nav_logout);
        helpBottom = (LinearLayout) toolbarBottom.findViewById(R.id.nav_help);
        homeicon = (ImageView) toolbarBottom.findViewById(R.id.homeicon);
        viewallicon = (ImageView) toolbarBottom.findViewById(R.id.viewallicon);
        historyicon = (ImageView) toolbarBottom.findViewById(R.id.historyicon);
        helpicon=(ImageView)toolbarBottom.findViewById(R.id.helpicon);
        usericon=(ImageView)toolbarBottom.findViewById(R.id.usericon);


    }

    private void UIEventListeners() {

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        homeBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap posts a fresh Runnable to run on the main thread 400 ms later, so two
                // quick taps queue two launches.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        Intent i = new Intent(SharedViewHistoryActivity.this, NavigationActivity.class);
                        // CLEAR_TOP with NEW_TASK removes the activities above an existing
                        // NavigationActivity, and finish() then removes this screen as well.
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        overridePendingTransition(0, 0);
                        finish();
                    }
                }, 400);
            }
        });
        viewallBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // Unlike the home item, this keeps the current activity on the back stack.
                        Intent i = new Intent(SharedViewHistoryActivity.this, ViewAllProdActivity.class);
                        startActivity(i);
                        overridePendingTransition(0, 0);
                    }
                }, 400);
            }
        });


        logoutBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // The logoutBottom item opens AccSettingsActivity and leaves this activity
                        // on the stack.
                        Intent i = new Intent(SharedViewHistoryActivity.this, AccSettingsActivity.class);
                        startActivity(i);
                        overridePendingTransition(0, 0);
                    }
                }, 400);
            }
        });

        helpBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        historyBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        Intent i = new Intent(SharedViewHistoryActivity.this, HistoryActivity.class);
                        // Uses the same flags as the home item but does not call finish().
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        overridePendingTransition(0, 0);
                    }
                }, 400);
            }
        });


    }

    @Override
    public void onBackPressed() {
        // Back starts NavigationActivity whichever screen opened this one, including
        // SharedHistoryActivity, and then closes this activity.
        startActivity(new Intent(SharedViewHistoryActivity.this, NavigationActivity.class));
        finish();
    }

}
