/*
 * Collects a customer's shipping details, validates them, confirms with a remote pincode service
 * that delivery reaches the entered pin code, then saves the details through PrefUtils and opens
 * PaymentActivity. onCreate finds the views and then attaches the listeners. Both the order button
 * and the availability button call checkForPincodeAvailability, and a mode argument tells the
 * shared response callback which one asked. The fields available and availablePin carry a
 * successful availability check over to a later order tap, so the order tap can skip a second
 * request when the pin has not changed.
 */
package galdevex.reseller;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

import galdevex.reseller.Interface.RetrofitInterface;
import galdevex.reseller.models.PrefUtils;

public class ShippingActivity extends AppCompatActivity {
    EditText secondname2, name2, phoneno2, email2, address2, zip2, city2, Country2,
             state ;
    /**
     * Most of these strings receive the saved shipping values read in UIReferences. strStateNEW
     * receives the trimmed state text on each order tap.
     */
    String fname, fmname, fmnumber, faddress, fzip, fcity, fCountry, email, strStateNEW, sState;
    Toolbar toolbar;
    TextView order, pag_title;
    private TextView mTextViewAvailable;
    ImageView back;
    private ProgressDialog loading;
    private EditText editTextCity;
    private Button checkAvail;
    /**
     * Set only by a successful check from the availability button (mode 2), and cleared by any
     * non-"1" response. The order button trusts it only while availablePin still equals the
     * current pin text. For example, if 560001 was checked and the user then types 560002, a fresh
     * request is sent.
     */
    private boolean available = false;
    private String availablePin;
    /**
     * Both are overwritten by every response, so they reflect only the most recent request.
     */
    private String status;
    private JSONObject jObj;
    LinearLayout eml;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);

        toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Keeps the keyboard closed when the screen opens, even though the layout is full of text
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The order matters: UIReferences needs the toolbar already found above, and
        // UIEventListeners attaches to views that UIReferences looks up. Swapping the two calls
        // would leave back, order and checkAvail null.
        UIReferences();
        UIEventListeners();
    }

    private void UIReferences() {
        // The dialog is built once and reused for every pincode request. Making it non-cancelable
        // stops the user from dismissing it while a response is pending.
        loading = new ProgressDialog(this,R.style.MyTheme);
        loading.setCancelable(false);
        ((TextView) toolbar.findViewById(R.id.title)).setText("CUSTOMER DETAILS");
        ((TextView) toolbar.findViewById(R.id.step)).setText("Step 2/3");
        back = (ImageView) toolbar.findViewById(R.id.back);
        // These reads only load saved values into fields; nothing shown here writes them back into
        // the views.
        fname = PrefUtils.getshfname(ShippingActivity.this);
        fmnumber = PrefUtils.getmnumber(ShippingActivity.this);
        faddress = PrefUtils.getshaddress(ShippingActivity.this);
        fzip = PrefUtils.getshzip(ShippingActivity.this);
        fcity = PrefUtils.getshcity(ShippingActivity.this);
        fCountry = PrefUtils.getCountry(ShippingActivity.this);
        sState = PrefUtils.getState(ShippingActivity.this);
        email = PrefUtils.getemail(ShippingActivity.this);
        mTextViewAvailable=findViewById(R.id.textViewAvailable);
        // INVISIBLE rather than GONE keeps the label's space in the layout. The label appears only
        // after a pincode response arrives.
        mTextViewAvailable.setVisibility(View.INVISIBLE);
        email2 = (EditText) findViewById(R.id.email);
        email2.setVisibility(View.VISIBLE);
        name2 = (EditText) findViewById(R.id.name2);
        phoneno2 = findViewById(R.id.phoneno2);
        address2 = (EditText) findViewById(R.id.address2);
        zip2 = (EditText) findViewById(R.id.zip2);
        order = (TextView) findViewById(R.id.order);
        editTextCity = findViewById(R.id.city);
        state=findViewById(R.id.state);
        checkAvail=findViewById(R.id.checkAvail);
        checkAvail.setVisibility(View.VISIBLE);

    }

    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    // validating mobile number
    private boolean isValidMobile(String phone2) {
        boolean check = false;
        // The pattern wants a first digit of 7, 8 or 9 followed by nine more digits, and the
        // length test then requires exactly ten characters. For example, "9876543210" passes,
        // while "6876543210" and "98765 43210" fail.
        Pattern p = Pattern.compile("^?[789]\\d{9}$");
        if (!p.matcher(phone2).matches()) {
            check = false;
        } else {
            check = true;
        }
        if (check && phone2.length() == 10) {
            check = true;
        } else {
            check = false;
        }
        return check;
    }
    private boolean isValidPincode(String pincode) {
        boolean check = false;
        // The pin must have six digits with a non-zero first digit. "560001" passes; "060001" and
        // "56001" fail.
        Pattern p = Pattern.compile("^[1-9][0-9]{5}$");
        if (!p.matcher(pincode).matches()) {
            check = false;
        } else {
            check = true;
        }
        if (check && pincode.length() == 6) {
            check = true;
        } else {
            check = false;
        }
        return check;
    }


    private void UIEventListeners() {
        back.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        onBackPressed();
                                    }
                                }
        );

        order.setOnClickListener(new View.OnClickListener() {
                                     @Override
                                     public void onClick(View v) {
                                         // The trimmed copy is saved with setshState, while the
                                         // untrimmed stateNew below is saved with setState. For
                                         // example, " Kerala " is stored as "Kerala" under the
                                         // first setter and with its spaces under the second.
                                         strStateNEW = state.getText().toString();
                                         strStateNEW = strStateNEW.trim();
                                         //TO FETCH SHIPPING ADDRESS
                                         String name = name2.getText().toString();
                                         String phone = phoneno2.getText().toString();
                                         String addres = address2.getText().toString();
                                         final String pin = zip2.getText().toString();
                                         String mail = email2.getText().toString();
                                         String city = editTextCity.getText().toString();
                                         String stateNew=state.getText().toString();

                                         // Fields are checked in a fixed order (name, email,
                                         // phone, address, city, pin). Only the first failure is
                                         // reported, and nothing is saved or sent until every
                                         // check passes.
                                         if (name.equalsIgnoreCase("") || name.equalsIgnoreCase(null)) {

                                             CustomToast("Please enter Customer's Name");
                                             name2.setFocusable(true);
                                         } else {
                                             if (!isValidEmail(mail)) {
                                                 CustomToast("Please Enter Valid Email Address");
                                                 email2.setFocusable(true);

                                             } else {
                                                 if (mail.equalsIgnoreCase("") || mail.equalsIgnoreCase(null)) {
                                                     CustomToast("Please enter your Email Address");
                                                     email2.setFocusable(true);
                                                 } else {
                                                     if (!isValidMobile(phone)) {
                                                         CustomToast("Please Enter Valid Phone Number");
                                                         phoneno2.setFocusable(true);
                                                     } else {
                                                         if (phone.equalsIgnoreCase("") || phone.equalsIgnoreCase(null)) {
                                                             CustomToast("Please enter your Phone number");
                                                             phoneno2.setFocusable(true);
                                                         } else {
                                                             if (addres.equalsIgnoreCase("") || addres.equalsIgnoreCase(null)) {
                                                                 CustomToast("Please enter your Address");
                                                                 address2.setFocusable(true);
                                                             } else {
                                                                 if (city.equalsIgnoreCase("") || city.equalsIgnoreCase(null)) {
                                                                     CustomToast("Please enter your City");
                                                                     editTextCity.setFocusable(true);
                                                                 } else {
                                                                     if (!isValidPincode(pin)) {
                                                                         CustomToast("Please Enter Valid Pincode");
                                                                         zip2.setFocusable(true);
                                                                     } else {
                                                                         if (pin.equalsIgnoreCase("") || pin.equalsIgnoreCase(null)) {
                                                                             CustomToast("Please enter your Pin Code");
                                                                             zip2.setFocusable(true);
                                                                         } else {
                                                                             // This is the fast path. A pin already confirmed by
                                                                             // the availability button is saved straight away and
                                                                             // the payment screen opens without a network call.
                                                                             if (available && pin.equals(availablePin)) {
                                                                                 PrefUtils.setshfname(name, ShippingActivity.this);
                                                                                 PrefUtils.setshmnumber(phone, ShippingActivity.this);
                                                                                 PrefUtils.setshaddress(addres, ShippingActivity.this);
                                                                                 PrefUtils.setshzip(pin, ShippingActivity.this);
                                                                                 PrefUtils.setshcity(city, ShippingActivity.this);
                                                                                 PrefUtils.setshzip(pin, ShippingActivity.this);
                                                                                 PrefUtils.setState(stateNew, ShippingActivity.this);
                                                                                 PrefUtils.setemail(mail, ShippingActivity.this);
                                                                                 PrefUtils.setshState(strStateNEW, ShippingActivity.this);
                                                                                 pass_page();
                                                                             } else {
                                                                                 // Mode 1 asks the callback to save the details and
                                                                                 // move on if the pin is serviceable.
                                                                                 checkForPincodeAvailability(pin,1);
                                                                             }

                                                                         }


                                                                     }
                                                                 }
                                                             }
                                                         }
                                                     }

                                                 }

                                             }

                                         }

                                     }
                                 }

        );
        checkAvail.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              // This button checks only the pin text. The other
                                              // fields are ignored until the order button is
                                              // pressed.
                                              final String pin = zip2.getText().toString();

                                              if (pin.equalsIgnoreCase("") || pin.equalsIgnoreCase(null)) {
                                                  CustomToast("Please enter your Pin Code");
                                                  zip2.setFocusable(true);

                                              } else {
                                                  checkForPincodeAvailability(pin,2);
                                              }
                                          }
        }
        );
    }

    /**
     * The second argument chooses what a successful response does. With 1, the details are saved
     * and the payment screen opens. With any other value (the availability button passes 2), the
     * result is remembered and shown in mTextViewAvailable.
     */
    private void checkForPincodeAvailability(String pin,int i) {
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint("https://galdevex.online").build();
        try {
            // If showing the dialog throws, the exception is swallowed and the request is still
            // sent.
            loading.show();
        } catch (Exception e) {
        }
        RetrofitInterface retrofitInterface = restAdapter.create(RetrofitInterface.class);
        retrofitInterface.checkPincode("start", pin, new Callback<Response>() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void success(Response result, Response response) {

                // The body is cast to TypedByteArray and decoded twice: once for the log and once
                // for parsing.
                Log.e("status", new String(((TypedByteArray) result.getBody()).getBytes()));
                String succes = new String(((TypedByteArray) result.getBody()).getBytes());

                jObj = null;
                try {
                    // If the body is not JSON or has no "status" key, the dialog is closed, a
                    // toast appears, and neither available nor the label changes.
                    jObj = new JSONObject(succes);
                    status = jObj.getString("status");
                    Log.e("Response", "" + status);
                } catch (JSONException e) {
                    e.printStackTrace();
                    loading.dismiss();
                    CustomToast("Something went wrong");
                    return;
                }
                loading.dismiss();
                // Only the exact string "1" counts as serviceable. Any other value, including "0"
                // or "2", takes the not-available branch.
                if (status.equals("1")) {
                    // called from the order button: save the address and continue
                    if (i==1) {
                        //TO FETCH SHIPPING ADDRESS
                        String name = name2.getText().toString();
                        String phone = phoneno2.getText().toString();
                        String addres = address2.getText().toString();
                        // The fields are read again when the response arrives, so edits made while
                        // the request was pending are what get saved.
                        final String pin = zip2.getText().toString();
                        String mail = email2.getText().toString();
                        String city = editTextCity.getText().toString();
                        PrefUtils.setshfname(name, ShippingActivity.this);
                        PrefUtils.setshmnumber(phone, ShippingActivity.this);
                        PrefUtils.setshaddress(addres, ShippingActivity.this);
                        PrefUtils.setshzip(pin, ShippingActivity.this);
                        PrefUtils.setshcity(city, ShippingActivity.this);
                        PrefUtils.setemail(mail, ShippingActivity.this);
                        PrefUtils.setState(state.getText().toString(), ShippingActivity.this);
                        pass_page();
                    }else {
                        available = true;
                        // Here pin is the method parameter, the value that was actually sent. The
                        // order button compares it with the current text before it skips a
                        // request.
                        availablePin = pin;
                        mTextViewAvailable.setVisibility(View.VISIBLE);
                        mTextViewAvailable.requestFocus();
                        mTextViewAvailable.setText("-Delivery Available");
                    }
                } else {
                        // This runs for both modes, so an order tap with an unserviceable pin
                        // stays on this screen and only shows the message.
                        available = false;
                        mTextViewAvailable.setVisibility(View.VISIBLE);
                        mTextViewAvailable.requestFocus();
                        mTextViewAvailable.setText("! Delivery not available at this Pin Code");
                    }
            }

            @Override
            public void failure(RetrofitError error) {
                // On a network or HTTP error, available and the label keep whatever state they had
                // before.
                Log.d("error", error.toString());
                loading.dismiss();
                CustomToast("Something went wrong");
            }
        });
    }

    private void pass_page() {
        // finish removes this screen from the back stack, so pressing back on the payment screen
        // goes to whatever opened this one.
        Intent i = new Intent(ShippingActivity.this, PaymentActivity.class);
        startActivity(i);
        finish();
    }

        @Override
    public void onBackPressed() {
        // Only this screen closes; none of the entered details are saved.
        finish();
    }
        protected void CustomToast(String messege) {

            // Inflates a custom toast layout showing the launcher icon beside the message. The
            // toast is centred vertically and shown for the short duration.
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.toast_custom,
                    (ViewGroup) findViewById(R.id.toast_layout_root));

            ImageView image = (ImageView) layout.findViewById(R.id.image);
            image.setImageResource(R.mipmap.ic_launcher);
            TextView text = (TextView) layout.findViewById(R.id.text);
            text.setText(messege);

            Toast toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();

        }

}
