/*
 * Produces the short hash that Android's SMS Retriever expects in a verification text, one per
 * signing certificate of the installed package. getAppSignatures reads the package's signatures
 * from PackageManager and feeds each one, with the package name, through hash. A lookup or digest
 * failure is logged and yields whatever codes were collected before it, which may be an empty
 * list.
 */
package galdevex.reseller;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Computes the app's SMS-retriever hash: the first 11 base64 characters of the first 9 bytes of
 * SHA-256("packageName signature") for each signing signature of the installed package.
 */
public class AppSignatureHelper {
    private static final String TAG = AppSignatureHelper.class.getSimpleName();
    private final Context context;

    public AppSignatureHelper(Context context) {
        this.context = context;
    }

    /**
     * The list has one entry per signature, in the order PackageManager returns them; a caller
     * normally uses the first.
     */
    public ArrayList<String> getAppSignatures() {
        ArrayList<String> appCodes = new ArrayList<>();
        try {
            String packageName = context.getPackageName();
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            for (Signature signature : signatures) {
                appCodes.add(hash(packageName, signature.toCharsString()));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            Log.e(TAG, "Unable to find package to obtain hash.", e);
        }
        return appCodes;
    }

    private static String hash(String packageName, String signature) throws NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
        messageDigest.update((packageName + " " + signature).getBytes(StandardCharsets.UTF_8));
        // 9 bytes are 72 bits, which base64 encodes into exactly 12 characters with no padding, so
        // the substring keeps 11 and drops the last one.
        byte[] hashSignature = Arrays.copyOfRange(messageDigest.digest(), 0, 9);
        return Base64.encodeToString(hashSignature, Base64.NO_PADDING | Base64.NO_WRAP).substring(0, 11);
    }
}
