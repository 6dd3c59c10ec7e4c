/*
 * Receives the install broadcast and stores its "referrer" extra under "prefrefercode" in the
 * default shared preferences. An empty string is stored when there are no extras or no referrer,
 * so the key is always set after a normal run.
 */
package galdevex.reseller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

@SuppressWarnings("deprecation")
public class InstallReferrerReceiver extends BroadcastReceiver {
    private  SharedPreferences mPref;
    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer= "";
        // Any exception raised while reading or storing the value is printed and not rethrown.
        try {
            mPref = PreferenceManager.getDefaultSharedPreferences(context);
            if (intent.getExtras()!= null) {
                referrer = intent.getExtras().getString("referrer");
                if(referrer != null) {
                    mPref.edit().putString("prefrefercode", referrer).apply();
                }else {
                    mPref.edit().putString("prefrefercode", "").apply();
                }
            }else {
                mPref.edit().putString("prefrefercode", "").apply();
            }

            Log.e("REFERRER : ", referrer);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
