/*
 * Fetches and shows the stored user's shared products. onCreate reads the saved user and wires the
 * toolbar back button. If a connection is detected, it starts the fetch and at once opens
 * SharedViewHistoryActivity on top; otherwise it shows an alert dialog. The fetch sends the user
 * id and the saved unique product id. Its callback parses the JSON "status": on "1" with a
 * non-null child list it fills the list view through SharedHistoryAdapter, and otherwise it flips
 * the view switcher to the empty layout. A progress dialog covers the request and is dismissed in
 * both callbacks.
 */
package galdevex.reseller;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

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
import galdevex.reseller.NetworkChecking.ConnectionDetector;
import galdevex.reseller.adapter.SharedHistoryAdapter;
import galdevex.reseller.models.PrefUtils;
import galdevex.reseller.models.SharedHistoryBase;
import galdevex.reseller.models.User;

public class SharedHistoryActivity extends AppCompatActivity {


    ProgressDialog loading;
    Toolbar toolbar;
    /**
     * status is written by the fetch callback and read by its branch below; if parsing fails it
     * keeps its earlier value, which is null on first load.
     */
    String status, user_ID,pric;
    private ExpandableHeightListView expandableHeightListViewShared;
    private SharedHistoryBase sharedHistory;
    private ViewSwitcher viewSwitcherCart;
    private LinearLayout linearLayoutEmptyCart;
    ListView listview;
    /**
     * Assigned only in UIReferences, so onCreate must call UIReferences before testing this flag.
     */
    Boolean isInternetPresent = false;
    ImageView back;
    ConnectionDetector cd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shared_history);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ((TextView) toolbar.findViewById(R.id.title)).setText("SHARED PRODUCTS");
        expandableHeightListViewShared = (ExpandableHeightListView) findViewById(R.id.expandable_listview);
        ((TextView) toolbar.findViewById(R.id.step)).setVisibility(View.INVISIBLE);
        User user = PrefUtils.getUser(SharedHistoryActivity.this);
        // A missing user only shows a toast; user_ID stays null, and
        // startServiceFetchSharedProducts sends no request in that case.
        if (PrefUtils.getUser(SharedHistoryActivity.this) == null) {
            Toast.makeText(getApplicationContext(), "No Shared products to display", Toast.LENGTH_SHORT).show();
        } else {
            user_ID = user.getUser().get(0).getUser_id();
        }
        // UIReferences must run first because back, cd and isInternetPresent are assigned there
        // and used by the next two steps.
        UIReferences();
        UIEventListeners();
        if (isInternetPresent) {

            // The request is asynchronous, so the next activity starts before any response
            // arrives; the callback still updates this activity's list and switcher.
            startServiceFetchSharedProducts();

            Intent i = new Intent(SharedHistoryActivity.this, SharedViewHistoryActivity.class);
            startActivity(i);
        } else {
            cd.showAlertDialog(SharedHistoryActivity.this, "Internet Connection",
                    "You don't have internet connection.", true);
        }
    }

    private void UIReferences() {
        loading = new ProgressDialog(this, R.style.MyTheme);
        // Not cancelable, so only the callback's dismiss() can close it.
        loading.setCancelable(false);

        listview = (ListView) findViewById(R.id.listview);

        back = (ImageView) toolbar.findViewById(R.id.back);

        cd = new ConnectionDetector(this);
        isInternetPresent = cd.isConnectingToInternet();

        viewSwitcherCart = (ViewSwitcher) findViewById(R.id.viewSwitcherCart);
        linearLayoutEmptyCart = (LinearLayout) findViewById(R.id.linearLayoutEmpty);
    }

    private void UIEventListeners() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The toolbar back arrow also routes here, so both simply close this screen.
        finish();
    }

    private void startServiceFetchSharedProducts() {
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint("https://catalog-api.example").build();


        try {
            // The dialog is shown only when a user is stored, the same condition under which the
            // request is sent below; any exception from show() is ignored.
            if (PrefUtils.getUser(SharedHistoryActivity.this) != null) loading.show();
        } catch (Exception e) {

        }
        RetrofitInterface myAPI = restAdapter.create(RetrofitInterface.class);
        Log.d("status&&&", "stat1" + myAPI);
        // This is the value SharedViewHistoryActivity saves with setUniquePro_ID when a row is
        // tapped.
        String id = PrefUtils.getUniquePro_ID(SharedHistoryActivity.this);
        User user = PrefUtils.getUser(SharedHistoryActivity.this);
        if (PrefUtils.getUser(SharedHistoryActivity.this) != null) {
            String user_id = user.getUser().get(0).getUser_id();
            myAPI.fetchSharedProductCatalog("go", user_id, id, new Callback<Response>() {
                @Override
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                public void success(Response response, Response response2) {
                    Log.e("status", new String(((TypedByteArray) response.getBody()).getBytes()));
                    // The body bytes are read into result1, which is parsed twice: with org.json
                    // for the status and with Gson for the full model.
                    String result1 = new String(((TypedByteArray) response.getBody()).getBytes());
                    try {
                        JSONObject jObj = new JSONObject(result1);
                        status = jObj.getString("status");
                        Log.e("Response", "" + status);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    loading.dismiss();
                    // Writing the literal first makes a null status fall to the empty-view branch
                    // instead of throwing.
                    if ("1".equals(status)) {
                        sharedHistory = new GsonBuilder().create().fromJson(result1, SharedHistoryBase.class);
                        if (sharedHistory != null && sharedHistory.getSharedHistoryChildArrayList() != null) {
                            SharedHistoryAdapter sharedHistoryAdapter = new SharedHistoryAdapter(SharedHistoryActivity.this, sharedHistory.getSharedHistoryChildArrayList());
                            listview.setAdapter(sharedHistoryAdapter);
                            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                }
                            });
                        } else {
                            // showNext on a two-child ViewSwitcher cycles, so the check stops a
                            // second call from flipping back to the list.
                            if (viewSwitcherCart.getCurrentView() == listview) {
                                viewSwitcherCart.showNext();
                            }

                        }
                    } else {
                        if (viewSwitcherCart.getCurrentView() == listview) {
                            viewSwitcherCart.showNext();
                        }

                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    Log.d("error", error.toString());
                    // On failure only the dialog is dismissed; the list and switcher keep their
                    // current state.
                    loading.dismiss();
                }
            });
        }
    }

}
