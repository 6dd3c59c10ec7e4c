/*
 * Shows and edits a reseller's payout details: name, email, phone, Paytm number, bank account
 * number and IFSC code. onCreate fills the name and phone from PrefUtils and then calls
 * fetchResellerAccountDetails, which asks the server for the stored values and overwrites the
 * fields it gets back non-empty. The Save button sends the current field texts through
 * saveResellerAccountDetails. Both requests run only when a stored user with at least one entry
 * exists, and they use that first entry's user id. Back and the toolbar back icon open
 * NavigationActivity with id "0".
 */
package galdevex.reseller;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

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
 * Screen for viewing and saving the signed-in reseller's payout details.
 */
public class MyAccountActivity extends AppCompatActivity {

    private Button buttonSave;
    private SharedPreferences mPref;
    TextView name,email,phone,address,paytm,bankAcc,ifscCode;
    ConnectionDetector cd;
    ProgressDialog loading;
    Boolean isInternetPresent = false;
    String fmname, fmnumber, faddress,fname,email1;
    String status;
    Toolbar toolbar;
    ImageView back;
    private String custEmail;


    private LinearLayout layoutName,layoutEmail,layoutPhone,layoutAddress,layoutPaytm,layoutBank,layoutIFSC;
    /**
     * Server message from the last reply, read with optString, so it is "" when the reply has no
     * "message" key.
     */
    String message;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        toolbar = findViewById(R.id.toolbar);
        // The toolbar must be set here before UIReferences, which finds the back icon inside it.
        setSupportActionBar(toolbar);

        TextView title = toolbar.findViewById(R.id.title);
        title.setText("My Bank Details");

        TextView stepText=toolbar.findViewById(R.id.step);
        stepText.setVisibility(View.INVISIBLE);

        UIReferences();
        UIEventListeners();

        // Runs after UIReferences so that phone is already bound. The phone field is editable only
        // when "prefloginbygoogle" is exactly "1", ignoring case.
        if (mPref.getString("prefloginbygoogle", "").equalsIgnoreCase("1")) {
            phone.setEnabled(true);
        } else {
            phone.setEnabled(false);
        }

        cd=new ConnectionDetector(this);
        isInternetPresent=cd.isConnectingToInternet();

        fname = PrefUtils.getfname(this);
        fmname = PrefUtils.getlname(this);
        fmnumber = PrefUtils.getmnumber(this);
        faddress = PrefUtils.getaddress(this);

        // The phone row is shown only when a non-empty number is stored. Otherwise it keeps its
        // layout visibility until the fetch fills it.
        if(fmnumber!=null && !fmnumber.equalsIgnoreCase("")) {
            layoutPhone.setVisibility(View.VISIBLE);
            phone.setText(fmnumber);
        }


        // Runs last, so server values overwrite the values filled from preferences above.
        fetchResellerAccountDetails();
    }

    /**
     * Binds all views and shows the name row when a non-empty first name is stored.
     */
    private void UIReferences() {
        mPref = PreferenceManager.getDefaultSharedPreferences(this);
        name=findViewById(R.id.name);
        email=findViewById(R.id.email);
        phone=findViewById(R.id.phone);
        address=findViewById(R.id.address);
        back=toolbar.findViewById(R.id.back);

        layoutName=findViewById(R.id.layoutName);
        layoutEmail=findViewById(R.id.layoutEmail);
        layoutPhone=findViewById(R.id.layoutPhone);
        layoutAddress=findViewById(R.id.layoutAddress);
        layoutPaytm=findViewById(R.id.layoutPaytm);
        layoutBank=findViewById(R.id.layoutBank);
        layoutIFSC=findViewById(R.id.layoutIFSC);

        paytm=findViewById(R.id.paytm);
        bankAcc=findViewById(R.id.accNum);
        ifscCode=findViewById(R.id.ifscCode);
        buttonSave = (Button) findViewById(R.id.buttonSave);


        fname = PrefUtils.getfname(this);
        email1 = PrefUtils.getemail(this);

        if(fname!=null && !fname.equalsIgnoreCase("")) {
            layoutName.setVisibility(View.VISIBLE);
            name.setText(fname);
        }



    }

    /**
     * Does not call super, so this activity is not finished. It only starts NavigationActivity
     * with id "0".
     */
    public void onBackPressed() {
        Intent intent = new Intent(MyAccountActivity.this, NavigationActivity.class);
        intent.putExtra("id", "0");
        startActivity(intent);

    }
    private void UIEventListeners() {

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                saveResellerAccountDetails();
            }
        });

    }
    /**
     * Reads every field as displayed and sends each one, empty strings included, with the user id
     * of the first stored user. Status "1" shows "Details Saved". Any other status shows the
     * server's message.
     */
    private void saveResellerAccountDetails() {
        String ownerName   = name.getText().toString();
        String paytmMob = paytm.getText().toString();
        String bankAcc = this.bankAcc.getText().toString();
        String ifscCode = this.ifscCode.getText().toString();
        String mobileNum = phone.getText().toString();




        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://storefront.example")
                .build();

        RetrofitInterface ri = restAdapter.create(RetrofitInterface.class);

        if (PrefUtils.getUser(this) != null && PrefUtils.getUser(this).getUser().size() > 0) {

            User user = PrefUtils.getUser(this);
            custEmail = user.getUser().get(0).getEmail_id();
            String user_id = user.getUser().get(0).getUser_id();

            // The email field holds what the last fetch displayed: the stored email, replaced by
            // the server email when that is non-empty.
            String emailAddress=email.getText().toString();



            ri.saveMyaccDetails(
                    "go",
                    user_id,
                    ""+ownerName,
                    ""+mobileNum,
                    ""+paytmMob,
                    ""+bankAcc,
                    ""+ifscCode,
                    ""+emailAddress,
                    new Callback<Response>() {

                        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                        @Override

                        public void success(Response result, Response response) {

                            String jsonData = new String(((TypedByteArray) result.getBody()).getBytes());

                            JSONObject jObj = null;
                            try {

                                jObj = new JSONObject(jsonData);

                                status = jObj.getString("status");
                                message = jObj.optString("message");

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // status is checked only after a successful parse, because a parse
                            // failure returns before this line.
                            if (status.equals("1")) {
                                Toast.makeText(getApplicationContext(), "Details Saved", Toast.LENGTH_SHORT).show();


                            }
                            else {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {

                            String err = error.toString();
                            Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();

                        }

                    });
        }
    }

    /**
     * First writes the current field texts to PrefUtils, then requests the saved details. These
     * writes run before the reply arrives, so they record the fields as shown at that moment.
     * Phone holds the stored number when onCreate set it, and the other fields hold their initial
     * layout text.
     */
    private void fetchResellerAccountDetails() {
        String paytmMob = paytm.getText().toString();
        String bankAcc = this.bankAcc.getText().toString();
        String ifscCode = this.ifscCode.getText().toString();
        String mobileNum = phone.getText().toString();


        PrefUtils.setPaytm(paytmMob,this);
        PrefUtils.setAccNo(bankAcc,this);
        PrefUtils.setIFSC(ifscCode,this);
        PrefUtils.setmnumber(mobileNum,this);


        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://storefront.example")
                .build();

        RetrofitInterface ri = restAdapter.create(RetrofitInterface.class);

        if (PrefUtils.getUser(this) != null && PrefUtils.getUser(this).getUser().size() > 0) {

            User user = PrefUtils.getUser(this);
            custEmail = user.getUser().get(0).getEmail_id();
            String user_id = user.getUser().get(0).getUser_id();

            // Only the user id is sent; the reply carries all the payout fields.
            ri.fetchMyaccDetails(
                    "go",
                    user_id,

                    new Callback<Response>() {

                        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                        @Override
                        public void success(Response result, Response response) {

                            String jsonData = new String(((TypedByteArray) result.getBody()).getBytes());

                            JSONObject jObj = null;
                            try {

                                jObj = new JSONObject(jsonData);

                                status = jObj.getString("status");
                                message = jObj.optString("message");

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            if (status.equals("1")) {

                                try {


                                    JSONObject root = jObj;

                                    // All six getString calls come before any setText. If any key
                                    // is missing, the exception is thrown before a field changes,
                                    // so the screen keeps its earlier values.
                                    String paytm = root.getString("paytm");
                                    String ac_no = root.getString("ac_no");
                                    String ifsc_code = root.getString("ifsc_code");
                                    String phone = root.getString("phone");
                                    String name = root.getString("name");
                                    String email = root.getString("email");

                                    // An empty server name falls back to the first name from
                                    // preferences. For example, name "" with fname "Ravi" shows
                                    // "Ravi".
                                    if(name!=null && !name.equalsIgnoreCase("")) {
                                        layoutName.setVisibility(View.VISIBLE);
                                        MyAccountActivity.this.name.setText(name);
                                    }

                                    else
                                    {
                                        MyAccountActivity.this.name.setText(fname);


                                    }

                                   // Non-empty server values replace the field text; empty ones
                                   // leave the current text in place.
                                   if(paytm!=null && !paytm.equalsIgnoreCase("")) {
                                       MyAccountActivity.this.paytm.setText(paytm);
                                   }
                                   if(ac_no!=null && !ac_no.equalsIgnoreCase("")) {
                                       MyAccountActivity.this.bankAcc.setText(ac_no);
                                   }
                                   if(ifsc_code!=null && !ifsc_code.equalsIgnoreCase("")) {
                                       MyAccountActivity.this.ifscCode.setText(ifsc_code);
                                   }
                                   if(phone!=null && !phone.equalsIgnoreCase("")) {
                                       MyAccountActivity.this.phone.setText(phone);
                                   }

                                    // The stored email is shown first. A non-empty server email
                                    // below then replaces it, so the server value wins when both
                                    // exist.
                                    if(custEmail!=null && !custEmail.equalsIgnoreCase("")) {
                                        layoutEmail.setVisibility(View.VISIBLE);
                                        MyAccountActivity.this.email.setText(custEmail);


                                    }

                                    if(email!=null && !email.equalsIgnoreCase("")) {
                                        layoutEmail.setVisibility(View.VISIBLE);
                                        MyAccountActivity.this.email.setText(email);


                                    }


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            else
                            {
                                // Any status other than "1" shows the server message, which is
                                // empty when the reply had no "message" key.
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {

                            String err = error.toString();
                            Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();

                        }

                    });
        }
    }



}
