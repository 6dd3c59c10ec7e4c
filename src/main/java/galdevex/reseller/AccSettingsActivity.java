/*
 * Builds the account settings screen and wires each of its rows to another screen or to a log-out.
 * Bank details and refer check PrefUtils for a stored user on every click, not once at start, so a
 * sign-in made elsewhere counts the next time the row is tapped. Log out wipes the stored user,
 * login, mobile number and email, then restarts the app at the OTP screen in a fresh task.
 */
package galdevex.reseller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import galdevex.reseller.models.PrefUtils;

/**
 * Account: bank details, refer, shared products, seller policy and log out. Bank details and refer
 * ask for a sign-in first when nobody is signed in.
 */
public class AccSettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acc_settings);
        // Handlers can only be attached after setContentView has inflated the layout, because each
        // one looks its view up by id.
        UIEventListeners();
    }

    private void UIEventListeners() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.bankDetails).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A signed-in user goes straight to the bank details screen; otherwise the login
                // screen opens, carrying the destination in the "from" extra.
                if (PrefUtils.getUser(AccSettingsActivity.this) != null) {
                    startActivity(new Intent(AccSettingsActivity.this, MyAccountActivity.class));
                } else {
                    Intent in = new Intent(AccSettingsActivity.this, LoginActivity.class);
                    in.putExtra("from", "myAccount");
                    startActivity(in);
                }
            }
        });
        findViewById(R.id.refer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PrefUtils.getUser(AccSettingsActivity.this) != null) {
                    // The refer code is only shared for a stored user; a signed-out tap goes to
                    // login with "refer" as the "from" extra instead.
                    NavigationActivity.shareReferCode(AccSettingsActivity.this);
                } else {
                    Intent in = new Intent(AccSettingsActivity.this, LoginActivity.class);
                    in.putExtra("from", "refer");
                    startActivity(in);
                }
            }
        });
        findViewById(R.id.sharedProducts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AccSettingsActivity.this, SharedHistoryActivity.class));
            }
        });
        findViewById(R.id.sellerPolicy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AccSettingsActivity.this, PolicyActivity.class));
            }
        });
        findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the user object and blanks the login, mobile number and email values, so
                // later PrefUtils.getUser checks see nobody signed in.
                PrefUtils.setuser(null, AccSettingsActivity.this);
                PrefUtils.setlogin("", AccSettingsActivity.this);
                PrefUtils.setmnumber("", AccSettingsActivity.this);
                PrefUtils.setemail("", AccSettingsActivity.this);
                Intent i = new Intent(AccSettingsActivity.this, OTPActivity.class);
                i.putExtra("from", "logout");
                // NEW_TASK together with CLEAR_TASK empties the back stack, so Back from the OTP
                // screen cannot return to screens opened while signed in; finish() then drops this
                // screen as well.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            }
        });
    }
}
