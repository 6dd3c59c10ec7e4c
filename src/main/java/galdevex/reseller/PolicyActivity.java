/*
 * Shows the seller policy page from Constants.MAIN_URL in a WebView built in code. onCreate first
 * inflates activity_policy. UIReferences then creates the WebView with JavaScript turned on, and
 * openWebsite configures it, starts loading and makes it the content view. openWebsite therefore
 * depends on UIReferences having run first. Load errors appear as short toasts.
 */
package galdevex.reseller;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import galdevex.reseller.Singleton.Constants;

public class PolicyActivity extends AppCompatActivity {

    private SharedPreferences mPref;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    private WebView mWebview;
    private AppCompatActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
        UIReferences();
        UIEventListeners();
        openWebsite();
    }

    private void openWebsite() {
        WebSettings webSettings = mWebview.getSettings();
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setEnableSmoothTransition(true);
        // A fully transparent background, so the window shows through until the page draws.
        mWebview.setBackgroundColor(Color.parseColor("#00000000"));

        mWebview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);

        // Both error overloads end in one toast: the API 23 form converts its request and error
        // objects and passes them on to the older signature.
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();
            }

            @TargetApi(android.os.Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                // Forward to the older overload
                onReceivedError(view, rerr.getErrorCode(), rerr.getDescription().toString(), req.getUrl().toString());
            }
        });

        mWebview.loadUrl(Constants.MAIN_URL + "/sellerpolicy.php");
        // Replaces the activity_policy layout set in onCreate with the WebView itself.
        setContentView(mWebview);
    }

    private void UIReferences() {
        mPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Kept as the context for the error toast raised inside the anonymous WebViewClient.
        activity = this;
        mWebview = new WebView(PolicyActivity.this);
        mWebview.getSettings().setJavaScriptEnabled(true);

    }

    private void UIEventListeners() {

    }
}
