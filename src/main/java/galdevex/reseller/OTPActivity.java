/*
 * Signs a user up or in by phone number, which is typed on an on-screen digit pad. Submitting
 * calls sendsignup, and a reply with status "1" calls autoSignUp. That request returns an OTP,
 * which startServiceToMatchOTP sends back for checking, so the user never types the code. Once
 * checked, the returned User is saved through PrefUtils and preferences, the wallet amount is
 * fetched in the background, and the activity opens the screen chosen by the "from" extra and
 * finishes. All three requests share the fields loading, jObj and status, and each one reads the
 * number from the phonenumber field when it runs.
 */
package galdevex.reseller;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

import galdevex.reseller.Interface.RetrofitInterface;
import galdevex.reseller.models.PrefUtils;
import galdevex.reseller.models.User;
import galdevex.reseller.models.User_detail;

public class OTPActivity extends AppCompatActivity {
    private EditText phonenumber;
    private LinearLayout submit;
    private LinearLayout layout1, layout2, layout3, layout4, layout5, layout6, layout7, layout8, layout9;
    private TextView textView0;
    private ImageView backspace;

    private String rootUrl;
    private SharedPreferences mPref;

    /**
     * Progress dialog created in sendsignup or googleLogin. autoSignUp and startServiceToMatchOTP
     * only call show on it, so they rely on it having been created first.
     */
    private ProgressDialog loading;
    /**
     * Holds the last parsed response and its "status" value. Each callback overwrites them, and
     * the wallet callbacks also write status.
     */
    private JSONObject jObj;
    private String status;
    private User user;
    private String userID1;

    /**
     * Extra "from" that chooses the screen opened after success: "cart" leads to ShippingActivity,
     * and any other value or null leads to NavigationActivity.
     */
    private String from;

    private String txtEmail;
    private String txtPassword;

    private static final int RC_SIGN_IN = 7;
    private Button signIn;
    private TextView signUp;

    private ProgressDialog mProgressDialog;
    private String referCode;
    private String screenIndex;

    /**
     * Points at the live activity. It is set in onCreate and cleared in onDestroy only if it still
     * refers to this instance, so destroying an older instance never clears a newer one.
     */
    static OTPActivity instance;
    private String message;
    int RESOLVE_HINT = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        Intent i = getIntent();
        instance = this;
        screenIndex = i.getStringExtra("from");
        UIReferences();
        UIEventListeners();
        // Logs the first entry of the app signature list from AppSignatureHelper under the tag
        // "appCodes".
        Log.i("appCodes", new AppSignatureHelper(OTPActivity.this).getAppSignatures().get(0));
    }

    private void UIReferences() {
        phonenumber = (EditText) findViewById(R.id.contact);
        submit = (LinearLayout) findViewById(R.id.submit);

        // Default shared preferences. The referral code is read from them, and the own code, phone
        // number and wallet amount are written to them.
        mPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        Intent intent = getIntent();
        from = intent.getStringExtra("from");

        layout1 = (LinearLayout) findViewById(R.id.layout1);
        layout2 = (LinearLayout) findViewById(R.id.layout2);
        layout3 = (LinearLayout) findViewById(R.id.layout3);
        layout4 = (LinearLayout) findViewById(R.id.layout4);
        layout5 = (LinearLayout) findViewById(R.id.layout5);
        layout6 = (LinearLayout) findViewById(R.id.layout6);
        layout7 = (LinearLayout) findViewById(R.id.layout7);
        layout8 = (LinearLayout) findViewById(R.id.layout8);
        layout9 = (LinearLayout) findViewById(R.id.layout9);
        textView0 = (TextView) findViewById(R.id.txtzero);
        backspace = (ImageView) findViewById(R.id.backspace);

    }

    private void UIEventListeners() {
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneno = phonenumber.getText().toString().trim();
                // Because of the trim, input made only of spaces counts as empty and shows the
                // toast instead of sending a request.
                if (phoneno != null && !phoneno.equals("")) {
                    sendsignup();
                } else {
                    Toast.makeText(getApplicationContext(), "Enter Phone Number", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Each digit key writes its digit, replacing the text when it is empty and appending
        // otherwise. It then moves the cursor to the end so the caret stays after the last digit.
        // For example, tapping 9, 8 and 7 gives "987".
        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (phonenumber.length() == 0) {
                    phonenumber.setText("1");
                } else {
                    phonenumber.append("1");
                }
                phonenumber.setSelection(phonenumber.length());
            }
        });

        layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (phonenumber.length() == 0) {
                    phonenumber.setText("2");
                } else {
                    phonenumber.append("2");
                }
                phonenumber.setSelection(phonenumber.length());
            }
        });

        layout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (phonenumber.length() == 0) {
                    phonenumber.setText("3");
                } else {
                    phonenumber.append("3");
                }
                phonenumber.setSelection(phonenumber.length());
            }
        });


        layout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (phonenumber.length() == 0) {
                    phonenumber.setText("4");
                } else {
                    phonenumber.append("4");
                }
                phonenumber.setSelection(phonenumber.length());
            }
        });

        layout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (phonenumber.length() == 0) {
                    phonenumber.setText("5");
                } else {
                    phonenumber.append("5");
                }
                phonenumber.setSelection(phonenumber.length());
            }
        });

        layout6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (phonenumber.length() == 0) {
                    phonenumber.setText("6");
                } else {
                    phonenumber.append("6");
                }
                phonenumber.setSelection(phonenumber.length());
            }
        });

        layout7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (phonenumber.length() == 0) {
                    phonenumber.setText("7");
                } else {
                    phonenumber.append("7");
                }
                phonenumber.setSelection(phonenumber.length());
            }
        });

        layout8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (phonenumber.length() == 0) {
                    phonenumber.setText("8");
                } else {
                    phonenumber.append("8");
                }
                phonenumber.setSelection(phonenumber.length());
            }
        });

        layout9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (phonenumber.length() == 0) {
                    phonenumber.setText("9");
                } else {
                    phonenumber.append("9");
                }
                phonenumber.setSelection(phonenumber.length());
            }
        });

        textView0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (phonenumber.length() == 0) {
                    phonenumber.setText("0");
                } else {
                    phonenumber.append("0");
                }
                phonenumber.setSelection(phonenumber.length());
            }
        });

        backspace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes only the last character, so "987" becomes "98". The length check keeps
                // delete from being called with a start of -1 on empty text.
                if (phonenumber.getText().length() > 0)
                    phonenumber.getText().delete(phonenumber.getText().length() - 1,
                            phonenumber.getText().length());
            }
        });

    }

    /**
     * First step of the chain. It shows a dialog that cannot be cancelled and posts the number
     * with any saved referral code. A status of "1" moves on to autoSignUp, and any other status
     * shows the response's "user" string as a toast.
     */
    private void sendsignup() {
        String mnumber = phonenumber.getText().toString().trim();

        // Each request builds its own RestAdapter against the same endpoint, and Retrofit then
        // implements RetrofitInterface on top of it.
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint("https://store-api.example")
                .build();
        // A new dialog is created on every submit and kept in loading for the later steps. Any
        // exception while showing it is ignored, so the request still goes out.
        try {

            loading = new ProgressDialog(OTPActivity.this);
            loading.setMessage("Please Wait...");
            loading.show();
            loading.setCancelable(false);

        } catch (Exception e) {

        }

        RetrofitInterface ri = adapter.create(RetrofitInterface.class);
        Log.d("status&&&", "stat1" + ri);
        Log.d("status&&&", "stat1" + "---------------------------------------------------");

        // Referral code saved under "prefrefercode", or empty when none is stored. It is sent as
        // it is, so an empty string means no code.
        String scode = mPref.getString("prefrefercode", "");

        String str = "";
        if (scode.equalsIgnoreCase(""))
            str = "";
        else
            str = scode;

        Log.i("referCode: ", str);

        ri.signUpOTP("go", mnumber, "" + str, new Callback<Response>() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void success(Response result, Response response) {

                Log.e("status", new String(((TypedByteArray) result.getBody()).getBytes()));

                // The body is read as raw bytes and parsed by hand. A body that is not JSON or has
                // no "status" dismisses the dialog, shows a generic toast and stops the chain.
                String json = new String(((TypedByteArray) result.getBody()).getBytes());
                jObj = null;
                try {
                    jObj = new JSONObject(json);
                    status = jObj.getString("status");
                    Log.e("Response", "" + status);

                } catch (JSONException e) {
                    e.printStackTrace();
                    loading.dismiss();
                    Toast.makeText(OTPActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog is dismissed before branching, so autoSignUp shows the same dialog
                // again.
                loading.dismiss();
                if (status.equals("1")) {

                    autoSignUp();

                } else {
                    String user = "";
                    try {
                        user = jObj.getString("user");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(OTPActivity.this, user, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On a network or HTTP failure the dialog is dismissed, a generic toast is shown
                // and the chain ends here.
                Log.d("error", error.toString());
                loading.dismiss();
                Toast.makeText(OTPActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Last step. It sends the number and the OTP received by autoSignUp to SignUpCheck. A status
     * of "1" maps the whole response to User, saves it and leaves the screen. Any other status
     * shows the "message" string.
     */
    private void startServiceToMatchOTP(final String OTP) {
        String mnumber = phonenumber.getText().toString().trim();

        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint("https://store-api.example")
                .build();
        try {
            // Reuses the dialog created in sendsignup, which autoSignUp has already shown.
            loading.show();

        } catch (Exception e) {

        }

        RetrofitInterface ri = adapter.create(RetrofitInterface.class);
        Log.d("status&&&", "stat1" + ri);
        Log.d("status&&&", "stat1" + "---------------------------------------------------");

        ri.SignUpCheck("go", mnumber, OTP, new Callback<Response>() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void success(Response result, Response response) {
                Log.e("status", new String(((TypedByteArray) result.getBody()).getBytes()));

                String json = new String(((TypedByteArray) result.getBody()).getBytes());
                jObj = null;
                try {
                    jObj = new JSONObject(json);
                    status = jObj.getString("status");
                    // optString gives an empty string when "message" is missing, whereas getString
                    // would throw and end this parse.
                    message = jObj.optString("message");
                    Log.e("Response", "" + status);

                } catch (JSONException e) {
                    e.printStackTrace();
                    loading.dismiss();
                    Toast.makeText(OTPActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    return;
                }
                loading.dismiss();
                if (status.equals("1")) {

                    Toast.makeText(OTPActivity.this, "Sign up successfully", Toast.LENGTH_SHORT).show();

                    Gson gson = new GsonBuilder().create();
                    // Gson maps the same JSON text into User. user.getUser() must hold at least
                    // one entry, because index 0 is read below.
                    user = gson.fromJson(json, User.class);
                    PrefUtils.setuser(user, OTPActivity.this);
                    PrefUtils.setlogin("0", OTPActivity.this);
                    PrefUtils.setmnumber(mnumber, OTPActivity.this);

                    userID1 = user.getUser().get(0).getUser_id();
                    String OWNCODE = user.getUser().get(0).getOwnCode();

                    // The own code and phone number go into default preferences. The phone number
                    // must be written before fetchUserWalletAmount runs, because that method reads
                    // "prefphoneno" to decide on the lookup by phone.
                    mPref.edit().putString("prefowncode", OWNCODE).apply();
                    mPref.edit().putString("prefphoneno", mnumber).apply();

                    // Runs in the background. The activity finishes straight after, so the wallet
                    // result only ends up in preferences.
                    fetchUserWalletAmount();

                    // Only "cart" leads to ShippingActivity. "logout", "refer", null and every
                    // other value open NavigationActivity. finish() takes this screen off the back
                    // stack.
                    if (from != null && from.equals("cart")) {
                        Intent i = new Intent(OTPActivity.this, ShippingActivity.class);
                        startActivity(i);
                        finish();
                    } else if (from != null && from.equals("logout")) {
                        Intent dashIntent = new Intent(OTPActivity.this, NavigationActivity.class);
                        startActivity(dashIntent);
                        finish();
                    } else if (from != null && from.equals("refer")) {
                        Intent i = new Intent(OTPActivity.this, NavigationActivity.class);
                        startActivity(i);
                        finish();
                    } else {
                        Intent dashIntent = new Intent(OTPActivity.this, NavigationActivity.class);
                        startActivity(dashIntent);
                        finish();
                    }

                } else {
                    String user = "";
                    try {
                        user = jObj.getString("message");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(OTPActivity.this, user, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d("error", error.toString());
                loading.dismiss();
                Toast.makeText(OTPActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Middle step. It asks the server for an OTP for the number and passes the "otp" value
     * straight to startServiceToMatchOTP, then returns so the dialog stays up for that request. If
     * the body cannot be parsed or lacks "status" or "otp", control falls through to the dismissal
     * below.
     */
    private void autoSignUp() {
        String mnumber = phonenumber.getText().toString().trim();

        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint("https://store-api.example")
                .build();
        try {
            loading.show();

        } catch (Exception e) {

        }

        RetrofitInterface ri = adapter.create(RetrofitInterface.class);
        Log.d("status&&&", "stat1" + ri);
        Log.d("status&&&", "stat1" + "---------------------------------------------------");

        ri.autoSignUp("go", mnumber, new Callback<Response>() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void success(Response result, Response response) {
                String json = new String(((TypedByteArray) result.getBody()).getBytes());
                jObj = null;
                try {
                    jObj = new JSONObject(json);
                    status = jObj.getString("status");

                    // getString throws when "otp" is missing, which skips the verification call
                    // below.
                    String OTP = jObj.getString("otp");

                    Log.e("Response", "" + status);

                    startServiceToMatchOTP(OTP);
                    return;

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                loading.dismiss();
                // Reached only when the try block above threw. The "user" string is shown unless
                // the body is not empty and status is "1".
                if (!(json.equalsIgnoreCase("")) && status != null && status.equals("1")) {

                } else {
                    String user = "";
                    try {
                        user = jObj.getString("user");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(OTPActivity.this, user, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d("error", error.toString());
                loading.dismiss();
                Toast.makeText(OTPActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reads the stored user and, if it has at least one entry, asks for the wallet amount by the
     * saved phone number. When no phone number is stored it uses the user's email instead. With
     * neither, no request is made.
     */
    private void fetchUserWalletAmount() {

        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint("https://store-api.example")
                .build();

        RetrofitInterface ri = adapter.create(RetrofitInterface.class);

        if (PrefUtils.getUser(OTPActivity.this) != null && PrefUtils.getUser(OTPActivity.this).getUser().size() > 0) {

            String emailId = PrefUtils.getUser(OTPActivity.this).getUser().get(0).getEmail_id();
            // Written during OTP checking just before this method is called, so the phone branch
            // is the one normally taken.
            String phoneno = mPref.getString("prefphoneno", "");

            if (phoneno != null && !phoneno.equalsIgnoreCase("")) {

                ri.FetchWalletAmountByPhone("start", phoneno, new Callback<Response>() {
                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void success(Response result, Response response) {

                        String json = new String(((TypedByteArray) result.getBody()).getBytes());
                        // This local jObj hides the field, so this background reply does not
                        // replace the shared parsed response, but it still writes the shared
                        // status field.
                        JSONObject jObj = null;
                        try {
                            jObj = new JSONObject(json);
                            status = jObj.getString("status");

                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }

                        if (status.equals("1")) {
                            try {
                                // wallet_amount arrives as a string. For example, "125.50" is
                                // stored as 125.5f under "prefwalletamt". A status other than "1"
                                // leaves the stored amount as it was.
                                float walletAmount = Float.parseFloat(jObj.getString("wallet_amount"));
                                mPref.edit().putFloat("prefwalletamt", walletAmount).apply();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Failures are dropped, and the wallet amount stored earlier stays.
                        error.toString();
                    }
                });

            } else if (emailId != null && !emailId.equalsIgnoreCase("")) {
                // Same handling as the phone branch, but looked up by email.
                ri.FetchWalletAmount("start", emailId, new Callback<Response>() {
                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void success(Response result, Response response) {

                        String json = new String(((TypedByteArray) result.getBody()).getBytes());
                        JSONObject jObj = null;
                        try {
                            jObj = new JSONObject(json);
                            status = jObj.getString("status");

                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }

                        if (status.equals("1")) {
                            try {
                                float walletAmount = Float.parseFloat(jObj.getString("wallet_amount"));
                                mPref.edit().putFloat("prefwalletamt", walletAmount).apply();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        error.toString();
                    }
                });
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) instance = null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    private void updateUI(boolean isSignIn) {
    }

    /**
     * Posts the email, password and Google id held in fields to LoginGoogle. On status "1" it
     * saves the User as the OTP path does, sets "prefloginbygoogle" to "1", stores the own code,
     * and opens ShippingActivity for "cart" or NavigationActivity otherwise. Any other status
     * shows a login failure toast.
     */
    private void googleLogin(String googleid) {
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint("https://store-api.example")
                .build();
        try {

            loading = new ProgressDialog(OTPActivity.this);
            loading.setMessage("Please Wait Loading data ....");
            loading.show();
            loading.setCancelable(false);

        } catch (Exception e) {

        }
        RetrofitInterface ri = adapter.create(RetrofitInterface.class);

        mPref.getString("prefrefercode", "");
        ri.LoginGoogle(txtEmail, txtPassword, googleid, "go", "", new Callback<Response>() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void success(Response result, Response response) {


                Log.e("status", new String(((TypedByteArray) result.getBody()).getBytes()));

                String json = new String(((TypedByteArray) result.getBody()).getBytes());
                jObj = null;
                try {
                    jObj = new JSONObject(json);
                    status = jObj.getString("status");

                    Log.e("Response", "" + status);
                } catch (JSONException e) {
                    e.printStackTrace();
                    loading.dismiss();
                    Toast.makeText(OTPActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    return;
                }
                loading.dismiss();
                if (status.equals("1")) {

                    Toast.makeText(OTPActivity.this, "Login successfully", Toast.LENGTH_SHORT).show();

                    Gson gson = new GsonBuilder().create();
                    // Unlike the OTP path, this path neither stores the phone number nor fetches
                    // the wallet amount, and index 0 of getUser() must exist.
                    User user = gson.fromJson(json, User.class);
                    PrefUtils.setuser(user, OTPActivity.this);
                    PrefUtils.setlogin("0", OTPActivity.this);

                    mPref.edit().putString("prefloginbygoogle", "1").apply();

                    String OWNCODE = user.getUser().get(0).getOwnCode();
                    mPref.edit().putString("prefowncode", OWNCODE).apply();

                    if (from != null && from.equals("cart")) {
                        Intent i = new Intent(OTPActivity.this, ShippingActivity.class);
                        startActivity(i);
                        finish();
                    } else {
                        Intent dashIntent = new Intent(OTPActivity.this, NavigationActivity.class);
                        startActivity(dashIntent);
                        finish();
                    }

                } else {
                    Toast.makeText(OTPActivity.this, "Incorrect email address or password", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {

                Log.d("error", error.toString());
                loading.dismiss();
                Toast.makeText(OTPActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
