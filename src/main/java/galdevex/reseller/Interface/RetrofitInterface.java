/*
 * Declares the form-encoded POST endpoints that a RestAdapter turns into a working proxy;
 * RestAdapter.create builds the implementation at run time. Each method returns void and runs
 * asynchronously, handing the raw Response to the Callback. Callers therefore read the body bytes
 * and parse the JSON themselves. Each path is appended to the endpoint set on the RestAdapter,
 * which is Constants.BASE_URL in the activities shown. The @Field names, not the Java parameter
 * order, decide the form keys, so parameter order differs freely between methods. The activities
 * shown pass "go" as action.
 */
package galdevex.reseller.Interface;

import org.json.JSONArray;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * The store's back-end calls (Retrofit 1, form-encoded POST); every answer is JSON with "status".
 */
public interface RetrofitInterface {

    /**
     * Sends email, password and action as one URL-encoded form body; the success callback gets the
     * server's answer whether or not the credentials matched, so callers must check the JSON
     * status.
     */
    @FormUrlEncoded
    @POST("/login.php")
    void Login(@Field("email") String email, @Field("password") String password,
               @Field("action") String action, Callback<Response> callback);

    /**
     * Unlike Login, this also posts google_id and refer_code, so a single call can both sign in
     * and carry a referral.
     */
    @FormUrlEncoded
    @POST("/login_google.php")
    void LoginGoogle(@Field("email") String email, @Field("password") String password,
                     @Field("google_id") String googleId, @Field("action") String action,
                     @Field("refer_code") String referCode, Callback<Response> callback);

    /**
     * Looks up the wallet figure by email; FetchWalletAmountByPhone below does the same by phone
     * through a separate script.
     */
    @FormUrlEncoded
    @POST("/wallet_amount.php")
    void FetchWalletAmount(@Field("action") String action, @Field("email") String email,
                           Callback<Response> callback);

    @FormUrlEncoded
    @POST("/wallet_amount_phone.php")
    void FetchWalletAmountByPhone(@Field("action") String action, @Field("phone") String phone,
                                  Callback<Response> callback);

    /**
     * Posts the phone with an optional refer_code; SignUpCheck later posts the same phone field
     * together with an otp.
     */
    @FormUrlEncoded
    @POST("/signup_otp.php")
    void signUpOTP(@Field("action") String action, @Field("phone") String phone,
                   @Field("refer_code") String referCode, Callback<Response> callback);

    @FormUrlEncoded
    @POST("/auto_signup.php")
    void autoSignUp(@Field("action") String action, @Field("phone") String phone,
                    Callback<Response> callback);

    @FormUrlEncoded
    @POST("/signup_check.php")
    void SignUpCheck(@Field("action") String action, @Field("phone") String phone,
                     @Field("otp") String otp, Callback<Response> callback);

    /**
     * signup_type lets one endpoint serve different kinds of account creation, alongside the
     * refer_code.
     */
    @FormUrlEncoded
    @POST("/signup.php")
    void signUp(@Field("email") String email, @Field("password") String password,
                @Field("signup_type") String signupType, @Field("refer_code") String referCode,
                @Field("action") String action, Callback<Response> callback);

    @FormUrlEncoded
    @POST("/myaccount.php")
    void fetchMyaccDetails(@Field("action") String action, @Field("user_id") String userId,
                           Callback<Response> callback);

    /**
     * Sends all seven account fields plus user_id in a single form, so each call carries the full
     * set of values.
     */
    @FormUrlEncoded
    @POST("/myaccount_save.php")
    void saveMyaccDetails(@Field("action") String action, @Field("user_id") String userId,
                          @Field("name") String name, @Field("phone") String phone,
                          @Field("paytm") String paytm, @Field("ac_no") String acNo,
                          @Field("ifsc_code") String ifscCode, @Field("email") String email,
                          Callback<Response> callback);

    @FormUrlEncoded
    @POST("/product_detail.php")
    void Get_pro_detail_stu(@Field("product_code") String productCode, @Field("action") String action,
                            Callback<Response> callback);

    /**
     * ProductListActivity calls this with PrefUtils.getUniquePro_ID as unique_code.
     */
    @FormUrlEncoded
    @POST("/product_variants.php")
    void ProductVariantData(@Field("action") String action, @Field("unique_code") String uniqueCode,
                            Callback<Response> callback);

    @FormUrlEncoded
    @POST("/share_product.php")
    void sendShareProduct(@Field("action") String action, @Field("product_id") String productId,
                          @Field("shared_with") String sharedWith, @Field("user_id") String userId,
                          @Field("message") String message, Callback<Response> callback);

    @FormUrlEncoded
    @POST("/search_list.php")
    void SearchProductList(@Field("action") String action, Callback<Response> callback);

    @FormUrlEncoded
    @POST("/search_products.php")
    void LoadProductsForKeyword(@Field("action") String action, @Field("keyword") String keyword,
                                Callback<Response> callback);

    /**
     * FetchSizeList and FetchColorList take the same category_level and keyword as
     * FetchFilteredProductList, so filter choices can be fetched and applied within one scope.
     */
    @FormUrlEncoded
    @POST("/size_list.php")
    void FetchSizeList(@Field("action") String action, @Field("category_level") String categoryLevel,
                       @Field("keyword") String keyword, Callback<Response> callback);

    @FormUrlEncoded
    @POST("/color_list.php")
    void FetchColorList(@Field("action") String action, @Field("category_level") String categoryLevel,
                        @Field("keyword") String keyword, Callback<Response> callback);

    /**
     * sizes and colors are JSONArray objects placed in form fields rather than plain strings.
     */
    @FormUrlEncoded
    @POST("/filtered_products.php")
    void FetchFilteredProductList(@Field("action") String action, @Field("sizes") JSONArray sizes,
                                  @Field("colors") JSONArray colors,
                                  @Field("category_level") String categoryLevel,
                                  @Field("keyword") String keyword, Callback<Response> callback);

    @FormUrlEncoded
    @POST("/order_detail.php")
    void Get_orderhistory(@Field("invoice_id") String invoiceId, @Field("action") String action,
                          Callback<Response> callback);

    @FormUrlEncoded
    @POST("/return_order.php")
    void ReturnOrder(@Field("action") String action, @Field("invoice_id") String invoiceId,
                     Callback<Response> callback);

    @FormUrlEncoded
    @POST("/shared_history.php")
    void fetchSharedProductCatalog(@Field("action") String action, @Field("user_id") String userId,
                                   @Field("unique_code") String uniqueCode, Callback<Response> callback);

    @FormUrlEncoded
    @POST("/shared_products.php")
    void fetchSharedProductCatalogView(@Field("action") String action, @Field("user_id") String userId,
                                       Callback<Response> callback);

    @FormUrlEncoded
    @POST("/check_pincode.php")
    void checkPincode(@Field("action") String action, @Field("pincode") String pincode,
                      Callback<Response> callback);

    @FormUrlEncoded
    @POST("/categories.php")
    void FetchCategoryList(@Field("action") String action, Callback<Response> callback);

    /**
     * Sub-categories are requested by cat_id; ViewAllByCategoryActivity passes the id that
     * NavigationActivity stored.
     */
    @FormUrlEncoded
    @POST("/subcategories.php")
    void FetchSubCategoryList(@Field("action") String action, @Field("cat_id") String catId,
                              Callback<Response> callback);

    /**
     * Takes both a category id and a pcat_id, so one endpoint can serve whole-category and
     * sub-category lists.
     */
    @FormUrlEncoded
    @POST("/products.php")
    void FetchProductList(@Field("action") String action, @Field("cat_id") String catId,
                          @Field("pcat_id") String pcatId, Callback<Response> callback);

    @FormUrlEncoded
    @POST("/featured_products.php")
    void FetchFeaturedProductList(@Field("action") String action, Callback<Response> callback);

    /**
     * PaymentActivity fills cart with the Gson JSON of its cart lines, takes the address fields
     * from PrefUtils, and passes the stored margin as a string.
     */
    @FormUrlEncoded
    @POST("/place_order.php")
    void PlaceOrder(@Field("action") String action, @Field("user_id") String userId,
                    @Field("cart") String cart, @Field("name") String name, @Field("email") String email,
                    @Field("phone") String phone, @Field("address") String address,
                    @Field("city") String city, @Field("state") String state,
                    @Field("pincode") String pincode, @Field("margin") String margin,
                    Callback<Response> callback);

    @FormUrlEncoded
    @POST("/order_history.php")
    void FetchOrderHistory(@Field("action") String action, @Field("user_id") String userId,
                           Callback<Response> callback);

    /**
     * Cancelling sends both invoice_id and user_id, whereas ReturnOrder sends only invoice_id.
     */
    @FormUrlEncoded
    @POST("/cancel_order.php")
    void CancelOrder(@Field("action") String action, @Field("invoice_id") String invoiceId,
                     @Field("user_id") String userId, Callback<Response> callback);
}
