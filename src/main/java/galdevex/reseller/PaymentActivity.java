/*
 * Shows the final order summary and submits it. UIReferences loads the signed-in user's id and
 * cart once, and showOrder and placeOrder both read that same cartListArray. showOrder lists each
 * line and adds one shipping charge to the total. placeOrder posts the cart as JSON with the
 * delivery details and margin from preferences. The cart is cleared and history opened only when
 * the server answers status "1".
 */
package galdevex.reseller;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

import galdevex.reseller.Interface.RetrofitInterface;
import galdevex.reseller.Singleton.Constants;
import galdevex.reseller.models.PrefUtils;

public class PaymentActivity extends AppCompatActivity {

    Toolbar toolbar;
    ImageView back;
    TextView items, totalprice;
    Button placeOrder;
    private ProgressDialog loading;
    private SharedPreferences mPref;
    private String user_ID;
    /**
     * Loaded once in onCreate; changes made to the stored cart elsewhere afterwards are not seen
     * by this screen.
     */
    private CartListArray cartListArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        UIReferences();
        UIEventListeners();
        // Must follow UIReferences because it reads cartListArray and the text views set there.
        showOrder();
    }

    private void UIReferences() {
        loading = new ProgressDialog(this, R.style.MyTheme);
        loading.setMessage("Please Wait...");
        loading.setCancelable(false);
        ((TextView) toolbar.findViewById(R.id.title)).setText("PAYMENT");
        ((TextView) toolbar.findViewById(R.id.step)).setText("Step 3/3");
        back = toolbar.findViewById(R.id.back);
        items = findViewById(R.id.items);
        totalprice = findViewById(R.id.totalprice);
        placeOrder = findViewById(R.id.placeOrder);
        mPref = PreferenceManager.getDefaultSharedPreferences(this);
        // If no user is stored, user_ID stays null, and that null is passed to getCartList and
        // later to PlaceOrder.
        if (PrefUtils.getUser(this) != null) {
            user_ID = PrefUtils.getUser(this).getUser().get(0).getUser_id();
        }
        cartListArray = PrefUtils.getCartList(this, user_ID);
    }

    private void UIEventListeners() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        placeOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeOrder();
            }
        });
    }

    // each line: name, variant, quantity and line price; as in the cart, shipping is the first
    // line's charge times its quantity
    private void showOrder() {
        StringBuilder text = new StringBuilder();
        double total = 0.0;
        for (CartList line : cartListArray.getCartListArrayList()) {
            // The stored line price is added as it stands, with no multiplication by quantity
            // here. Example: lines of "250" and "400" give 650 before shipping, and a non-numeric
            // price throws NumberFormatException.
            total = total + Double.parseDouble(line.getProductPrice().trim());
            text.append(line.getProductName().trim());
            // Size and colour are omitted when null or empty, so a plain product shows only its
            // name.
            if (line.getProductsize() != null && !line.getProductsize().equals("")) {
                text.append(", Size: ").append(line.getProductsize().trim());
            }
            if (line.getProdColor() != null && !line.getProdColor().equals("")) {
                text.append(", Color: ").append(line.getProdColor().trim());
            }
            text.append("\nQty: ").append(line.getQuantity().trim()).append("   Rs. ").append(line.getProductPrice().trim()).append("\n\n");
        }
        // With an empty cart no shipping is added and the total reads "Rs. 0".
        if (cartListArray.getCartListArrayList().size() != 0) {
            CartList first = cartListArray.getCartListArrayList().get(0);
            // Example: a first line with quantity "2" and ship charge "50" gives 100.0, making the
            // total above 750. Charges on the other lines are ignored.
            double ship = Double.parseDouble(first.getQuantity().trim()) * Double.parseDouble(first.getShipCharge().trim());
            total = total + ship;
            // Appends the raw double, so the text reads "Shipping Rs. 100.0".
            text.append("Shipping Rs. ").append(ship);
        }
        // trim drops the two newlines left after the last line when the cart is empty.
        items.setText(text.toString().trim());
        // The pattern has no decimals, so amounts are rounded and grouped; 1234.6 shows as
        // "1,235".
        totalprice.setText("Total :   Rs. " + new DecimalFormat("#,###,###").format(total));
    }

    private void placeOrder() {
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(Constants.BASE_URL).build();
        // Any exception from show is swallowed so the request is still sent.
        try {
            loading.show();
        } catch (Exception e) {
        }
        RetrofitInterface api = restAdapter.create(RetrofitInterface.class);
        // The cart goes as one JSON string of the line objects, and the address fields come from
        // values PrefUtils stored on the earlier steps.
        api.PlaceOrder("go", user_ID, new Gson().toJson(cartListArray.getCartListArrayList()),
                PrefUtils.getshfname(this), PrefUtils.getemail(this), PrefUtils.getshmnumber(this),
                PrefUtils.getshaddress(this), PrefUtils.getshcity(this), PrefUtils.getState(this),
                PrefUtils.getshzip(this), mPref.getString(Constants.PREF_MARGIN_AMT, ""), new Callback<Response>() {
                    @Override
                    public void success(Response result, Response response) {
                        loading.dismiss();
                        String body = new String(((TypedByteArray) result.getBody()).getBytes());
                        // Defaults used when the body is not valid JSON: the toast is then empty
                        // and, with status "0", the cart is kept.
                        String status = "0", message = "";
                        try {
                            JSONObject jObj = new JSONObject(body);
                            status = jObj.getString("status");
                            message = jObj.getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Toast.makeText(PaymentActivity.this, message, Toast.LENGTH_SHORT).show();
                        if (status.equals("1")) {
                            // Clearing only after status "1" keeps the cart intact for a retry on
                            // any refusal; finish stops back from returning to this screen.
                            PrefUtils.clearCartListArray(PaymentActivity.this);
                            startActivity(new Intent(PaymentActivity.this, HistoryActivity.class));
                            finish();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.d("error", error.toString());
                        // A network or HTTP failure is only logged, and the cart stays for another
                        // tap.
                        loading.dismiss();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Back finishes this screen directly.
        finish();
    }
}
