/*
 * Signs a user in by email and password or through Google Sign-In, then stores the returned user
 * and moves to the next screen. The Sign In button checks connectivity and that both fields are
 * filled, then get_userlogin posts the credentials. The Google button starts the sign-in intent,
 * and onActivityResult passes the account email and id to googleLogin. Both request callbacks
 * parse the JSON reply into the shared jObj and status fields and treat status "1" as success. On
 * success they save the user with PrefUtils and finish. Email login also calls
 * fetchUserWalletAmount, which reads the user it has just stored.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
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

/**
 * Login screen for email and password. A "1" status stores the returned user and then routes on
 * the "from" extra. "cart" opens ShippingActivity. "myAccount" and "refer" open NavigationActivity
 * with that same extra. Any other value, or none, opens NavigationActivity with no extra.
 */
public class LoginActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {

    private EditText email, password;
    private Button signIn;
    private TextView signUp,forgotSubmit;

    private ProgressDialog mProgressDialog;
    private String txtEmail, txtPassword,sendEmailTxt;
    private SharedPreferences mPref;
    ConnectionDetector cd;
    JSONObject jObj;
    LinearLayout go;
    private ProgressDialog loading;
    /**
     * Written by every response callback here, so it holds the status of whichever reply was
     * parsed last.
     */
    String status;
    private String userID1;
    private EditText forgotEmail;
    String gcm_idf;

    Boolean isInternetPresent = false;
    /**
     * Read once from the launching intent in UIReferences. It decides the next screen after login
     * and whether "cart" is forwarded to sign-up.
     */
    String from;
   /**
    * Request code for the Google sign-in intent; onActivityResult handles only results that carry
    * this code.
    */
   private static final int RC_SIGN_IN = 7;
    private GoogleApiClient mGoogleApiClient;
    private SignInButton btnSignIn;
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns the most recently created
     * LoginActivity while it lives, else null.
     */
    static LoginActivity instance;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Set before the views are bound, so getInstance already returns this activity while
        // onCreate is still running.
        this.instance= this;

        UIReferences();
        UIEventListeners();

    }
    public static LoginActivity getInstance()
    {
        return instance;

    }
    /**
     * Binds the views, creates the non-cancelable themed loading dialog and builds the Google
     * client. It must run before UIEventListeners, which attaches listeners to the buttons found
     * here.
     */
    private void UIReferences()
    {
        loading=new ProgressDialog(this,R.style.MyTheme);
        loading.setCancelable(false);
        mPref = PreferenceManager.getDefaultSharedPreferences(this);
        // Keeps the soft keyboard hidden when the login window gains focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // May be null when the activity was started without a "from" extra; every later check
        // tests for null first.
        from = getIntent().getStringExtra("from");
        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);
        signUp = (TextView) findViewById(R.id.signUp1);
        signIn = (Button) findViewById(R.id.signIn);
        btnSignIn = (SignInButton) findViewById(R.id.btn_sign_in);
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle
        // and reports connection failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(this, this).addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();

    }

    private void UIEventListeners()
    {
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new detector is built on each click, so the connectivity check reflects the
                // moment of the tap.
                cd = new ConnectionDetector(LoginActivity.this);

                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {


                    // Only exactly empty fields are rejected: a single space counts as filled and
                    // is sent as it is.
                    if (!email.getText().toString().equals("") && !password.getText().toString().equals("")) {
                        txtEmail = email.getText().toString();
                        txtPassword = password.getText().toString();
                        // Copies the registration id held in Globals at click time.
                        gcm_idf= Globals.str_registrationId;


                        get_userlogin("email");

                    }
                    else
                    {
                        Toast.makeText(LoginActivity.this, "Fill the details", Toast.LENGTH_SHORT).show();
                    }
                }

                else
                {
                    cd.showAlertDialog(LoginActivity.this, "Internet Connection", "You don't have internet connection.", true);

                }

            }
        });

        signUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                cd = new ConnectionDetector(LoginActivity.this);
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent)
                {
                    // CLEAR_TOP and NEW_TASK are both set, and this activity finishes right after,
                    // so back from sign-up does not return here.
                    Intent in = new Intent(LoginActivity.this, SignUpActivity.class);
                    in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    in.putExtra("EXIT", true);
                    // Only "cart" is forwarded to sign-up. Any other "from" value, such as
                    // "refer", is not passed on.
                    if(from!=null && from.equals("cart"))
                    {
                        in.putExtra("from","cart");
                    }
                    startActivity(in);
                    finish();
                }
                else
                {
                    cd.showAlertDialog(LoginActivity.this, "Internet Connection", "You don't have internet connection.", true);

                }

            }
        });


        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                signIn();
            }
        });
    }

    /**
     * Caches the wallet amount of the first stored user as a float under "prefwalletamt". Nothing
     * is sent unless a stored user with at least one entry exists.
     */
    private void fetchUserWalletAmount() {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://storefront.example")
                .build();

        RetrofitInterface ri = restAdapter.create(RetrofitInterface.class);

        // getUser is read twice here and once more below. Each call fetches the stored user again
        // from PrefUtils.
        if (PrefUtils.getUser(this) != null && PrefUtils.getUser(this).getUser().size() > 0) {

            User user = PrefUtils.getUser(this);

            ri.FetchWalletAmount(
                    "start",
                    user.getUser().get(0).getEmail_id(),

                    new Callback<Response>() {

                        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                        @Override
                        public void success(Response result, Response response) {

                            // The raw body bytes are decoded with the platform default charset
                            // before parsing.
                            String jsonData = new String(((TypedByteArray) result.getBody()).getBytes());

                            JSONObject jObj = null;
                            try {

                                jObj = new JSONObject(jsonData);

                                status = jObj.getString("status");

                            } catch (JSONException e) {
                                e.printStackTrace();
                                return;
                            }

                            // Any status other than "1" leaves the cached "prefwalletamt" value
                            // unchanged.
                            if (status.equals("1")) {

                                try {
                                    String wallet_amount = jObj.getString("wallet_amount");

                                    // Whole and decimal amounts alike: "150" stores 150.0 and
                                    // "150.50" stores 150.5.
                                    float walletAmount = Float.parseFloat(wallet_amount);

                                    mPref.edit().putFloat("prefwalletamt", walletAmount).apply();


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {

                            String err = error.toString();

                        }

                    });
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the reference only when it still points at this activity. An older instance
        // destroyed after a newer one was created therefore leaves the newer one in place.
        if (instance == this) instance = null;
    }



    /**
     * Hides the Google button after a successful sign-in and shows it again otherwise.
     */
    private void updateUI(boolean isSignedIn) {
        if (isSignedIn) {
            btnSignIn.setVisibility(View.GONE);
        } else {
            btnSignIn.setVisibility(View.VISIBLE);
        }

    }



    /**
     * Sends the email and password held in txtEmail and txtPassword, which the Sign In click sets
     * just before calling this. The reply arrives asynchronously in the callback below.
     */
    private void get_userlogin(String lognType) {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://storefront.example")
                .build();


        // Any exception thrown while showing the dialog is ignored, and the request is still sent.
        try
        {
           loading.show();
        }catch(Exception e) {

        }

        RetrofitInterface ri = restAdapter.create(RetrofitInterface.class);
        String gcm=mPref.getString("firebase token","");
      ri.Login(txtEmail, txtPassword,"go", new retrofit.Callback<Response>() {

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void success(Response result, Response response) {
                Log.e("status",new String(((TypedByteArray)result.getBody()).getBytes()));

                String response1 = new String(((TypedByteArray)result.getBody()).getBytes());

                // jObj and status are fields shared by every callback in this activity. When
                // parsing throws, the request ends here with a message.
                jObj = null;

                try {
                    jObj = new JSONObject(response1);
                    status = jObj.getString("status");

                    Log.e("Response",""+status);


                } catch (JSONException e) {
                    e.printStackTrace();
                    loading.dismiss();
                    Toast.makeText(LoginActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    return;
                }

                loading.dismiss();

                // Any parsed status other than "1", for example "0", is reported as wrong
                // credentials.
                if(status.equals("1")) {

                    Toast.makeText(LoginActivity.this, "Login successfully", Toast.LENGTH_SHORT).show();

                    Gson gson = new GsonBuilder().create();
                    // The whole reply is mapped to User. The code reads only the first entry of
                    // its user list.
                    User user = gson.fromJson(response1, User.class);

                    // The user is stored before fetchUserWalletAmount runs, because that method
                    // reads the stored user to get the email it sends.
                    PrefUtils.setuser(user, LoginActivity.this);
                    PrefUtils.setlogin("0", LoginActivity.this);
                    userID1=user.getUser().get(0).getUser_id();
                    String ownCode=user.getUser().get(0).getOwnCode();
                    mPref.edit().putString("prefowncode", ownCode).apply();


                    PrefUtils.setemail(txtEmail,LoginActivity.this);

                    // Asynchronous, so the navigation below does not wait for the wallet reply.
                    fetchUserWalletAmount();

                    if(from!=null && from.equals("cart")) {
                        Intent intent = new Intent(LoginActivity.this, ShippingActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    else if(from!=null && from.equals("myAccount")) {
                        Intent in = new Intent(LoginActivity.this, NavigationActivity.class);
                       in.putExtra("from","myAccount");
                        startActivity(in);
                        finish();
                    }
                    else if(from!=null && from.equals("refer")) {
                        Intent in = new Intent(LoginActivity.this, NavigationActivity.class);
                        in.putExtra("from","refer");
                        startActivity(in);
                        finish();
                    }
                    else
                    {
                        Intent intent = new Intent(LoginActivity.this, NavigationActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
                else
                {
                    Toast.makeText(LoginActivity.this, "Incorrect email address or password", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void failure(RetrofitError error) {

                Log.d("error", error.toString());


                // The dialog is dismissed on network failure too, so the non-cancelable dialog
                // does not stay on screen.
                loading.dismiss();
                Toast.makeText(LoginActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();

            }

        });
    }



    /**
     * Sends the Google account email from txtEmail and the account id as signUpId, together with
     * the stored referral code, or "" when none is stored.
     */
    private void googleLogin(String signUpId) {

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://storefront.example")
                .build();


        try {
            // Replaces the themed dialog from UIReferences with a plain one that carries a
            // message. Later email logins reuse this new dialog.
            loading = new ProgressDialog(LoginActivity.this);
            loading.setMessage("Please Wait Loading data ....");
            loading.show();

            // Made non-cancelable only after it is shown. The call still applies to the visible
            // dialog.
            loading.setCancelable(false);

        }catch(Exception e) {

        }

        RetrofitInterface ri = restAdapter.create(RetrofitInterface.class);
        String gcm=mPref.getString("firebase token","");
        String rcode=mPref.getString("prefrefercode","");
        if(rcode.equalsIgnoreCase("")) {
            rcode="";
        }
        ri.LoginGoogle(txtEmail, txtPassword,signUpId,"go",rcode, new retrofit.Callback<Response>() {

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void success(Response result, Response response) {
                Log.e("status",new String(((TypedByteArray)result.getBody()).getBytes()));

                String response1 = new String(((TypedByteArray)result.getBody()).getBytes());

                jObj = null;

                try {
                    jObj = new JSONObject(response1);
                    status = jObj.getString("status");

                    Log.e("Response",""+status);


                } catch (JSONException e) {
                    e.printStackTrace();
                    loading.dismiss();
                    Toast.makeText(LoginActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    return;
                }

                loading.dismiss();

                // On status "1" the user is stored as in email login. Unlike email login, this
                // path does not request the wallet amount or set userID1.
                if(status.equals("1")) {

                    Toast.makeText(LoginActivity.this, "Login successfully", Toast.LENGTH_SHORT).show();

                    Gson gson = new GsonBuilder().create();
                    User user = gson.fromJson(response1, User.class);

                    PrefUtils.setuser(user, LoginActivity.this);
                    PrefUtils.setlogin("0", LoginActivity.this);
                    String ownCode=user.getUser().get(0).getOwnCode();
                    mPref.edit().putString("prefowncode", ownCode).apply();


                    PrefUtils.setemail(txtEmail,LoginActivity.this);

                    // Routes only on "cart". A "myAccount" or "refer" value falls through to
                    // NavigationActivity with no extra.
                    if(from!=null && from.equals("cart")) {
                        Intent intent = new Intent(LoginActivity.this, ShippingActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    else
                    {
                        Intent intent = new Intent(LoginActivity.this, NavigationActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
                else
                {
                    Toast.makeText(LoginActivity.this, "Incorrect email address or password", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void failure(RetrofitError error) {

                Log.d("error", error.toString());


                loading.dismiss();
                Toast.makeText(LoginActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();

            }

        });
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    private void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        // The result comes back through onActivityResult with RC_SIGN_IN as its request code.
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            // Other request codes are ignored here.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                GoogleSignInAccount acct = result.getSignInAccount();
                // The Google email replaces txtEmail, so googleLogin and the stored email use the
                // account address rather than the typed one.
                txtEmail = acct.getEmail();
                googleLogin(acct.getId());
            }
            // Runs for both outcomes: success hides the Google button, and failure or cancel
            // leaves it visible.
            updateUI(result.isSuccess());
        }
    }

}
