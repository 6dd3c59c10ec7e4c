/*
 * Holds shared constants: preference key strings, the server URL fields, screen identifier codes
 * and a storage permission helper. Every member is static, so callers use them through the class
 * without creating the activity. verifyStoragePermissions checks one permission and, when it is
 * missing, asks for the whole permission set and returns at once. Callers therefore learn the
 * outcome of the request only from the activity's permission result callback.
 */
package galdevex.reseller.Singleton;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

public class Constants extends AppCompatActivity {

    public static final String PREF_FINAL_WALLET_AMT = "preffinalwalletamt";
    public static final String PREF_IS_WALLET_USED = "prefiswalletused";
    public static final String PREF_IS_PROMO_CODE_USED = "prefpromocodeused";

    public static final String PREF_LOGIN_BY_GOOGLE =  "prefloginbygoogle";

    public static final String PREF_PHONE_NO =  "prefphoneno";

    public static final String PREF_REFER_CODE = "prefrefercode";
    public static final String PREF_OWN_CODE = "prefowncode";

    public static final String PREF_WALLET_AMT =  "prefwalletamt";
    public static final String PREF_SHIP_CHARGE =  "prefshipcharge";
    public static final String PREF_MARGIN_AMT =  "prefmarginamt";

    public static final String PREF_CATEGORY_VAL = "prefcategoryval";

    public static final String FIREBASE_TOKEN = "firebase token";
    /**
     * Not final, so any code can reassign these URLs at runtime, and every later reader sees the
     * new value.
     */
    public static String BASE_URL = "https://store.example";
    public static String MAIN_URL = "https://store.example";

    public static int ACTIVITY_NAVIGATION = 1;
    public static int ACTIVITY_PRODUCT_DETAIL = 2;
    public static int ACTIVITY_SUB_CAT = 3;
    public static int ACTIVITY_VIEW_BY_CAT = 4;
    public static int ACTIVITY_VIEW_ALL_PROD = 5;





    /**
     * Request code handed to requestPermissions. The grant result comes back to the passed
     * activity's onRequestPermissionsResult tagged with this value.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.INTERNET,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Returns true only when write access was already granted. Otherwise it starts the request and
     * returns false straight away, without waiting for the user's answer.
     */
    public static boolean verifyStoragePermissions(AppCompatActivity activity) {

        boolean isWritePermissionGranted = true;
        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Only WRITE_EXTERNAL_STORAGE decides the return value, though the request below asks for
        // all four permissions at once. For example, with write granted nothing is requested, even
        // if GET_ACCOUNTS is denied.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            isWritePermissionGranted = false;
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
        return isWritePermissionGranted;
    }


}
