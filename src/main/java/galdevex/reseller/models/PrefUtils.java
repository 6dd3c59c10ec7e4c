/*
 * Every getter and setter goes through the same private helpers over the default
 * SharedPreferences. Each write is committed with apply, which updates memory at once and writes
 * to disk later. Carts are stored per user under keys built by cartKey, and setuser hands a filled
 * guest cart to the user who signs in. Object values are rebuilt by Gson on every read, so
 * changing a returned object saves nothing until it is passed back to its setter.
 */
package galdevex.reseller.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import galdevex.reseller.CartListArray;

/**
 * The app's stored values, in the default SharedPreferences; objects are kept as Gson JSON.
 * Strings read "" when never set, objects null.
 */
public class PrefUtils {

    /**
     * Each call looks up the default preferences for the context's app; nothing is cached here.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static String get(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    private static void set(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    private static <T> T getObject(Context context, String key, Class<T> type) {
        // A missing key passes null to Gson, which then returns null. Stored JSON of another shape
        // would fail to parse and throw.
        return new Gson().fromJson(prefs(context).getString(key, null), type);
    }

    private static void setObject(Context context, String key, Object value) {
        // Null removes the key instead of storing the text "null". The next read then finds
        // nothing, and getCartList falls back to an empty cart.
        if (value == null) {
            prefs(context).edit().remove(key).apply();
        } else {
            prefs(context).edit().putString(key, new Gson().toJson(value)).apply();
        }
    }

    /**
     * Each user id has its own cart; a null id (nobody signed in) keeps the guest cart.
     */
    private static String cartKey(String userId) {
        // For example, user id 42 gives cart_42 and a null id gives cart_guest.
        return "cart_" + (userId == null ? "guest" : userId);
    }

    /**
     * The user's cart, or an empty cart when none is stored.
     */
    public static CartListArray getCartList(Context context, String userId) {
        CartListArray cart = getObject(context, cartKey(userId), CartListArray.class);
        // Callers never get null here. An absent cart becomes a fresh empty CartListArray, which
        // is not saved until setCartList is called.
        return cart != null ? cart : new CartListArray();
    }

    public static void setCartList(CartListArray cart, Context context, String userId) {
        // Passing null deletes the cart under that key.
        setObject(context, cartKey(userId), cart);
    }

    /**
     * Empties the cart of the stored user, or the guest cart when nobody is signed in.
     */
    public static void clearCartListArray(Context context) {
        User user = getUser(context);
        // The cart that gets emptied depends on the user stored at the moment of the call. The id
        // is taken from the first entry of the user's list.
        setObject(context, cartKey(user != null ? user.getUser().get(0).getUser_id() : null), null);
    }

    public static User getUser(Context context) {
        return getObject(context, "user", User.class);
    }

    /**
     * Stores the signed-in user; null forgets it. A guest cart with lines becomes the user's cart,
     * so an order started before signing in goes on after it.
     */
    public static void setuser(User user, Context context) {
        // The user is written first. The guest cart is then read under cart_guest, copied to the
        // user's key and removed.
        setObject(context, "user", user);
        CartListArray guestCart = getCartList(context, null);
        // A filled guest cart replaces any cart already stored under the user's id; the two are
        // not merged. Passing null only drops the user, and a cart kept under a user's id stays
        // stored.
        if (user != null && guestCart.getCartListArrayList().size() != 0) {
            setCartList(guestCart, context, user.getUser().get(0).getUser_id());
            setCartList(null, context, null);
        }
    }

    /**
     * Each pair below reads and writes one key. For example, setlogin stores under "login" and
     * getlogin reads that key back.
     */
    public static String getlogin(Context context) { return get(context, "login"); }
    public static void setlogin(String value, Context context) { set(context, "login", value); }

    /**
     * getePro_ID and setPro_ID share the key Pro_ID even though their names differ.
     */
    public static String getePro_ID(Context context) { return get(context, "Pro_ID"); }
    public static void setPro_ID(String value, Context context) { set(context, "Pro_ID", value); }

    public static String getUniquePro_ID(Context context) { return get(context, "UniquePro_ID"); }
    public static void setUniquePro_ID(String value, Context context) { set(context, "UniquePro_ID", value); }

    public static String getCat_ID(Context context) { return get(context, "Cat_ID"); }
    public static void setCat_ID(String value, Context context) { set(context, "Cat_ID", value); }

    public static String getfname(Context context) { return get(context, "fname"); }
    public static void setfname(String value, Context context) { set(context, "fname", value); }

    public static String getlname(Context context) { return get(context, "lname"); }
    public static void setlname(String value, Context context) { set(context, "lname", value); }

    public static String getemail(Context context) { return get(context, "email"); }
    public static void setemail(String value, Context context) { set(context, "email", value); }

    public static String getmnumber(Context context) { return get(context, "mnumber"); }
    public static void setmnumber(String value, Context context) { set(context, "mnumber", value); }

    public static String getaddress(Context context) { return get(context, "address"); }
    public static void setaddress(String value, Context context) { set(context, "address", value); }

    public static String getCountry(Context context) { return get(context, "Country"); }
    public static void setCountry(String value, Context context) { set(context, "Country", value); }

    public static String getState(Context context) { return get(context, "State"); }
    public static void setState(String value, Context context) { set(context, "State", value); }

    public static String getPaytm(Context context) { return get(context, "Paytm"); }
    public static void setPaytm(String value, Context context) { set(context, "Paytm", value); }

    public static String getAccNo(Context context) { return get(context, "AccNo"); }
    public static void setAccNo(String value, Context context) { set(context, "AccNo", value); }

    public static String getIFSC(Context context) { return get(context, "IFSC"); }
    public static void setIFSC(String value, Context context) { set(context, "IFSC", value); }

    // Shipping (customer) details entered at checkout.
    public static String getshfname(Context context) { return get(context, "shfname"); }
    public static void setshfname(String value, Context context) { set(context, "shfname", value); }

    public static String getshmnumber(Context context) { return get(context, "shmnumber"); }
    public static void setshmnumber(String value, Context context) { set(context, "shmnumber", value); }

    public static String getshaddress(Context context) { return get(context, "shaddress"); }
    public static void setshaddress(String value, Context context) { set(context, "shaddress", value); }

    public static String getshcity(Context context) { return get(context, "shcity"); }
    public static void setshcity(String value, Context context) { set(context, "shcity", value); }

    public static String getshzip(Context context) { return get(context, "shzip"); }
    public static void setshzip(String value, Context context) { set(context, "shzip", value); }

    public static String getshState(Context context) { return get(context, "shState"); }
    public static void setshState(String value, Context context) { set(context, "shState", value); }

    // The order chosen in the order history.
    public static String getInvoice_ID(Context context) { return get(context, "Invoice_ID"); }
    public static void setInvoice_ID(String value, Context context) { set(context, "Invoice_ID", value); }

    public static String getInvoice_Date(Context context) { return get(context, "Invoice_Date"); }
    public static void setInvoice_Date(String value, Context context) { set(context, "Invoice_Date", value); }

    public static String getInvoice_Total(Context context) { return get(context, "Invoice_Total"); }
    public static void setInvoice_Total(String value, Context context) { set(context, "Invoice_Total", value); }

    public static String getCustName(Context context) { return get(context, "CustName"); }
    public static void setCustName(String value, Context context) { set(context, "CustName", value); }

    public static String getOrderStatus(Context context) { return get(context, "OrderStatus"); }
    public static void setOrderStatus(String value, Context context) { set(context, "OrderStatus", value); }

    /**
     * The product list is stored whole as JSON. It reads null before it is set or after it is set
     * to null.
     */
    public static Product_Data getProduct_Data(Context context) {
        return getObject(context, "Product_Data", Product_Data.class);
    }

    public static void setProduct_Data(Product_Data value, Context context) {
        setObject(context, "Product_Data", value);
    }

    /**
     * A product's detail list is kept the same way, as a single JSON string.
     */
    public static Product_info_Data getproduct_info_data(Context context) {
        return getObject(context, "product_info_data", Product_info_Data.class);
    }

    public static void setproduct_info_data(Product_info_Data value, Context context) {
        setObject(context, "product_info_data", value);
    }

    /**
     * An order's items are stored as one HistoryDetail object, rebuilt from JSON on each read.
     */
    public static HistoryDetail getorder_history_detail(Context context) {
        return getObject(context, "order_history_detail", HistoryDetail.class);
    }

    public static void setorder_history_detail(HistoryDetail value, Context context) {
        setObject(context, "order_history_detail", value);
    }
}
