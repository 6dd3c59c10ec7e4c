/*
 * Shows the signed-in user's order history and opens the detail screen for a tapped order.
 * onCreate wires the views and then requests the history only when a user is stored. The reply is
 * checked for status "1" with org.json and parsed a second time with Gson into hisory_order, which
 * backs both the adapter and the click handler. A tap copies that order's fields into PrefUtils
 * before starting HistoryDetailActivity, and Back always returns to NavigationActivity.
 */
package galdevex.reseller;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import galdevex.reseller.Singleton.Constants;
import galdevex.reseller.adapter.CustomListViewHistoryAdapter;
import galdevex.reseller.models.Hisory_Order;
import galdevex.reseller.models.PrefUtils;
import galdevex.reseller.models.history_detail;

public class HistoryActivity extends AppCompatActivity {

    Toolbar toolbar;
    ImageView back;
    ListView listview;
    private ProgressDialog loading;
    /**
     * Null until a successful reply arrives; the list has no rows before that, so no click can
     * reach it.
     */
    private Hisory_Order hisory_order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        UIReferences();
        UIEventListeners();
        // With nobody signed in no request is made and the list stays empty.
        if (PrefUtils.getUser(this) != null) {
            getHistory(PrefUtils.getUser(this).getUser().get(0).getUser_id());
        }
    }

    private void UIReferences() {
        loading = new ProgressDialog(this, R.style.MyTheme);
        loading.setMessage("Please Wait...");
        loading.setCancelable(false);
        ((TextView) toolbar.findViewById(R.id.title)).setText("ORDER HISTORY");
        // INVISIBLE rather than GONE keeps the space the step indicator takes in the toolbar.
        toolbar.findViewById(R.id.step).setVisibility(View.INVISIBLE);
        back = toolbar.findViewById(R.id.back);
        listview = findViewById(R.id.listview);
    }

    private void UIEventListeners() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list the adapter was given, so the tapped row and
                // the order match.
                history_detail order = hisory_order.getHistory().get(position);
                // The order's fields go to preferences rather than intent extras, so they must all
                // be written before the detail screen starts.
                PrefUtils.setInvoice_ID(order.getInvoice_id(), HistoryActivity.this);
                PrefUtils.setInvoice_Date(order.getDate(), HistoryActivity.this);
                PrefUtils.setInvoice_Total(order.getTotal(), HistoryActivity.this);
                PrefUtils.setCustName(order.getCustname(), HistoryActivity.this);
                PrefUtils.setOrderStatus(order.getStatus(), HistoryActivity.this);
                startActivity(new Intent(HistoryActivity.this, HistoryDetailActivity.class));
            }
        });
    }

    private void getHistory(String user_id) {
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(Constants.BASE_URL).build();
        try {
            loading.show();
        } catch (Exception e) {
        }
        RetrofitInterface api = restAdapter.create(RetrofitInterface.class);
        api.FetchOrderHistory("go", user_id, new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {
                // Closed before parsing, so a bad body cannot leave the loader showing.
                loading.dismiss();
                String body = new String(((TypedByteArray) result.getBody()).getBytes());
                String status = "0", message = "";
                try {
                    JSONObject jObj = new JSONObject(body);
                    status = jObj.getString("status");
                    // getString throws when "status" is missing, leaving it at "0"; optString
                    // gives an empty message instead of throwing.
                    message = jObj.optString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (status.equals("1")) {
                    // Gson reparses the same body to get the typed order list.
                    hisory_order = new GsonBuilder().create().fromJson(body, Hisory_Order.class);
                    listview.setAdapter(new CustomListViewHistoryAdapter(HistoryActivity.this, hisory_order.getHistory()));
                } else {
                    // Any status other than "1" shows the server's message, which may be empty.
                    Toast.makeText(HistoryActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d("error", error.toString());
                loading.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back always opens the navigation screen and finishes this one, instead of returning to
        // whatever screen opened it.
        startActivity(new Intent(HistoryActivity.this, NavigationActivity.class));
        finish();
    }
}
