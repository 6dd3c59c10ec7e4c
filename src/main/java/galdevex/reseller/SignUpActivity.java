/*
 * Registers a user by email and password, then stores the returned user locally and moves to the
 * next screen. Both buttons first check connectivity through ConnectionDetector and show an alert
 * dialog when offline. sendsignup posts the credentials along with any saved referral code. On
 * status "1" it parses the same JSON into a User, stores it with PrefUtils, and sets the login
 * flag that SplashActivity reads on its next start. The "from" extra decides whether the user
 * continues to ShippingActivity or NavigationActivity.
 */
package galdevex.reseller;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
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
import galdevex.reseller.NetworkChecking.ConnectionDetector;
import galdevex.reseller.models.PrefUtils;
import galdevex.reseller.models.User;

public class SignUpActivity extends AppCompatActivity {

    /**
     * The default shared preferences supply the referral code sent with sign-up and receive the
     * user's own code returned by the server.
     */
    private SharedPreferences mPref;
    private EditText name, email, password,mobile,forgotEmail;
    private String txtName, txtEmail, txtPassword,txtMobile;
    private String sendEmailTxt;
    private Button signUp;
    private TextView signIn,forgotSubmit;
    private ProgressDialog loading;

    String status, gcm_idf;
    JSONObject jObj;
    /**
     * "cart" sends a newly registered user on to ShippingActivity; any other value, or none, sends
     * them to NavigationActivity.
     */
    String from;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        UIReferences();
        UIEventListeners();
        // This is read after the listeners are attached, which still works because it is used only
        // inside the asynchronous sign-up callback.
        from = getIntent().getStringExtra("from");
    }

    private void UIReferences() {
        mPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        name = (EditText) findViewById(R.id.name);
        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);
        signUp = (Button) findViewById(R.id.signUp);
        signIn = (TextView) findViewById(R.id.signIn);
    }

    private void UIEventListeners() {
        signUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cd = new ConnectionDetector(SignUpActivity.this);
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    // Any of the three failures blocks the request. The email field gets an inline
                    // error only when the trimmed email fails the pattern. An empty password
                    // produces just the toast.
                    if (email.getText().toString().equals("") || password.getText().toString().equals("")
                            || !Patterns.EMAIL_ADDRESS.matcher(email.getText().toString().trim()).matches()) {

                        String email1 = email.getText().toString().trim();
                        if (!Patterns.EMAIL_ADDRESS.matcher(email1).matches() || email1.length() <= 0) {
                            email.setError("Invalid Email Address");
                        }
                        Toast.makeText(SignUpActivity.this, "Fill the details", Toast.LENGTH_SHORT).show();
                    } else {
                        // The name is not validated. It is not sent to the server; it is written
                        // onto the stored user after a successful response.
                        txtName = name.getText().toString();
                        txtEmail = email.getText().toString();
                        txtPassword = password.getText().toString();
                        sendsignup("email");
                    }
                } else {
                    cd.showAlertDialog(SignUpActivity.this, "Internet Connection",
                            "You don't have internet connection.", true);
                }
            }
        });

        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cd = new ConnectionDetector(SignUpActivity.this);
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    // CLEAR_TOP removes any activities above an existing LoginActivity in the
                    // stack, and the EXIT extra goes along to it.
                    Intent i = new Intent(SignUpActivity.this, LoginActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("EXIT", true);
                    startActivity(i);
                    finish();
                } else {
                    cd.showAlertDialog(SignUpActivity.this, "Internet Connection",
                            "You don't have internet connection.", true);
                }
            }
        });
    }

    private void sendsignup(String signuptype) {
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint("https://galdevex.online").build();
        try {
            // A new dialog is created on every call and stays non-cancelable until the callback
            // dismisses it.
            loading = new ProgressDialog(SignUpActivity.this);
            loading.setMessage("Please Wait Loading data ....");
            loading.show();
            loading.setCancelable(false);
        } catch (Exception e) {

        }

        // A missing or empty referral code is sent as "".
        String text = mPref.getString("prefrefercode", "");
        if (text != null && !text.equalsIgnoreCase("")) {

        } else {
            text = "";
        }
        RetrofitInterface retrofitInterface = restAdapter.create(RetrofitInterface.class);
        Log.d("status&&&", "stat1" + retrofitInterface);
        Log.d("status&&&", "stat1---------------------------------------------------");
        retrofitInterface.signUp(txtEmail, txtPassword, signuptype, text, "go", new Callback<Response>() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void success(Response result, Response response) {
                Log.e("status", new String(((TypedByteArray) result.getBody()).getBytes()));
                String succes = new String(((TypedByteArray) result.getBody()).getBytes());
                jObj = null;

                try {
                    jObj = new JSONObject(succes);
                    status = jObj.getString("status");
                    Log.e("Response", "" + status);
                } catch (JSONException e) {
                    e.printStackTrace();
                    loading.dismiss();
                    Toast.makeText(SignUpActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    return;
                }
                loading.dismiss();
                // The JSON is parsed a second time with Gson into a User. The first entry of its
                // user list then gets the locally typed name and password before it is saved.
                if (status.equals("1")) {
                    Toast.makeText(SignUpActivity.this, "Sign up successfully", Toast.LENGTH_SHORT).show();
                    Gson gson = new GsonBuilder().create();
                    User userArray = gson.fromJson(succes, User.class);
                    userArray.getUser().get(0).setName(txtName);
                    userArray.getUser().get(0).setPassword(txtPassword);
                    // The phone is overwritten only when txtMobile holds a value.
                    if (txtMobile != null) userArray.getUser().get(0).setPhone(txtMobile);
                    String refercode = userArray.getUser().get(0).getOwnCode();
                    mPref.edit().putString("prefowncode", refercode).apply();
                    PrefUtils.setuser(userArray, SignUpActivity.this);
                    // SplashActivity treats any non-empty login value as signed in, so writing "0"
                    // here sends the next launch straight to NavigationActivity.
                    PrefUtils.setlogin("0", SignUpActivity.this);

                    if (from != null && from.equals("cart")) {
                        Intent i = new Intent(SignUpActivity.this, ShippingActivity.class);
                        startActivity(i);
                        finish();
                    } else {
                        Intent i = new Intent(SignUpActivity.this, NavigationActivity.class);
                        startActivity(i);
                        finish();
                    }

                } else {
                    // If the failure response has no "message" key, an empty toast is shown.
                    String message = "";
                    try {
                        message = jObj.getString("message");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(SignUpActivity.this, message, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void failure(RetrofitError error) {
                Log.d("error", error.toString());
                loading.dismiss();
                Toast.makeText(SignUpActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Pressing back on this screen moves the task to the background and then terminates the
        // whole process instead of returning to an earlier screen.
        moveTaskToBack(true);
        Process.killProcess(Process.myPid());
        System.exit(1);
        finish();
    }
}
