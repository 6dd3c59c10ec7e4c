/*
 * Shows the current user's cart from PrefUtils and lets the user change each line's quantity and
 * margin, delete lines, and see a running total. onCreate loads the user id and cart, binds the
 * list through the inner adapter and calls count(), which sums the stored line prices and adds
 * shipping. Each row edit changes the shared cart object, writes it back with
 * PrefUtils.setCartList, then rebinds the list and recomputes the total, so the stored copy that
 * count() rereads matches the list on screen. The margin dialog's radio button is kept in an
 * activity field and is also read by every row's quantity buttons. Back and checkout navigation
 * pick the next screen from the "from" extra and from whether a user is saved.
 */
package galdevex.reseller;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;

import galdevex.reseller.Dialog.CustomDialog;
import galdevex.reseller.Singleton.Constants;
import galdevex.reseller.models.PrefUtils;
import galdevex.reseller.models.User;

public class CartActivity extends AppCompatActivity {


    /**
     * Looked up again on every count() call, not in UIReferences, so it is only set once count()
     * has run.
     */
    TextView totalprice;
    private SharedPreferences mPref;
    private ViewSwitcher viewSwitcherCart;
    private LinearLayout linearLayoutEmptyCart, linearLayoutVariant;
    private RadioButton radio1;
    private EditText mEditTextMarginDialog;
    private Button mButtonShareDialog;
    private CartListArray myCartListArray;
    private TextView marginperDialog;
    private TextView mTextViewFinalPriceDialog;
    /**
     * Refreshed from "prefshipcharge" on load and on each quantity change; count() works from its
     * own local shipping amount instead of this field.
     */
    private String shipVal;
    private float finalshipVal;
    ListView listCart;
    LinearLayout butooml;
    private Toolbar toolbar;
    private CartListAdapter cartListAdapter;
    /**
     * Starts at 0 in onCreate and changes only through shareProductIntent.
     */
    private double addedMargin;
    /**
     * Stays null when no user is saved, and the PrefUtils cart calls then receive null as the id.
     */
    private String user_ID;
    /**
     * Value of the int extra "from", 0 when the extra is absent; only onBackPressed reads it.
     */
    private int fromScreen;
    /**
     * Sum of all line prices without shipping, refreshed by each count() call on a non-empty cart.
     */
    private double orgTotal;
    ImageView back;
    LinearLayout order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        Intent intentFrom = getIntent();
        fromScreen = intentFrom.getIntExtra("from", 0);


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        addedMargin = 0;

        // UIReferences must run first, because the listeners and the adapter setup below use back,
        // order, butooml, listCart and myCartListArray, which it assigns.
        UIReferences();
        UIEventListeners();
        // Only a non-empty cart gets an adapter. The adapter wraps myCartListArray itself, so row
        // edits change that object directly.
        if (PrefUtils.getCartList(CartActivity.this, user_ID).getCartListArrayList().size() != 0) {
            cartListAdapter = new CartListAdapter(this, myCartListArray);
            listCart.setAdapter(cartListAdapter);
            butooml.setVisibility(View.VISIBLE);
        } else {
            butooml.setVisibility(View.GONE);
        }
        // Runs even for an empty cart, where it computes and writes nothing.
        count();
    }

    private void UIReferences() {
        // The back icon is searched inside the toolbar view rather than the whole layout.
        back = (ImageView) toolbar.findViewById(R.id.back);

        order = (LinearLayout) findViewById(R.id.order);
        butooml = (LinearLayout) findViewById(R.id.butooml);
        listCart = (ListView) findViewById(R.id.listCart);
        viewSwitcherCart = (ViewSwitcher) findViewById(R.id.viewSwitcherCart);
        linearLayoutEmptyCart = (LinearLayout) findViewById(R.id.linearLayoutEmptyCart);
        linearLayoutVariant = (LinearLayout) findViewById(R.id.linearLayoutVariant);


        mPref = PreferenceManager.getDefaultSharedPreferences(CartActivity.this);
        // Missing preference gives an empty string.
        shipVal = mPref.getString("prefshipcharge", "");

        User user = PrefUtils.getUser(this);
        // The id comes from the first entry of the saved user's list.
        if (PrefUtils.getUser(this) != null) {
            user_ID = user.getUser().get(0).getUser_id();
        }
        // Loaded after user_ID is set, so the cart read is the one stored under that user id.
        myCartListArray = PrefUtils.getCartList(this, user_ID);
    }


    private void UIEventListeners() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A saved user goes to ShippingActivity and this screen finishes. Otherwise
                // OTPActivity opens with "from" = "cart" and the cart stays on the back stack.
                if (PrefUtils.getUser(CartActivity.this) != null) {
                    Intent intent = new Intent(CartActivity.this, ShippingActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(CartActivity.this, OTPActivity.class);
                    intent.putExtra("from", "cart");
                    startActivity(intent);
                }
            }
        });


    }

    private void count() {

        totalprice = (TextView) findViewById(R.id.totalprice);
        double total = 0.0;

        // A null or empty cart skips everything, so totalprice keeps whatever text it had and
        // nothing is saved.
        if (PrefUtils.getCartList(CartActivity.this, user_ID) != null &&
                PrefUtils.getCartList(CartActivity.this, user_ID).getCartListArrayList().size() != 0) {
            CartListArray cartListArray = PrefUtils.getCartList(this, user_ID);
            for (int i = 0; i < cartListArray.getCartListArrayList().size(); i++) {
                // Each price string is trimmed and parsed; a non-numeric string throws
                // NumberFormatException out of count().
                total = total + (Double.parseDouble(cartListArray.getCartListArrayList().get(i).getProductPrice().trim()));

            }

            // shipping is charged on the first item's charge and quantity
            double shipcharge = (Double.parseDouble(cartListArray.getCartListArrayList().get(0).getShipCharge().trim()));
            int quantityVal = (Integer.parseInt((cartListArray.getCartListArrayList().get(0).getQuantity().trim())));
            // Example: quantity "2" and charge "50.0" give 100.0. Other lines' charges and
            // quantities do not enter the total.
            double shipVal = (double) quantityVal * shipcharge;

            double finalTotal = total + shipVal;
            String tallyTotal = String.format("%.2f", finalTotal);
            // The pattern has no fraction digits, so the total is rounded to a whole number with
            // DecimalFormat's default half-even mode: 1750.5 shows as "1,750" and 1751.5 as
            // "1,752".
            DecimalFormat formatter = new DecimalFormat("#,###,###");
            String tallyNowTotal = formatter.format(finalTotal).trim();
            totalprice.setText("Total :   Rs. " + tallyNowTotal);

            // orgTotal excludes the shipping amount added into finalTotal.
            orgTotal = total;
            Log.i("prodweight total", "" + String.format("%.2f",0.0));
            // The first line's totalAllProdWeight is overwritten with "0.00" on every call, and
            // the cart is saved, so each count() on a non-empty cart writes to storage.
            cartListArray.getCartListArrayList().get(0).setTotalAllProdWeight(String.format("%.2f", 0.0).trim());
            PrefUtils.setCartList(cartListArray, CartActivity.this, user_ID);
        }

    }

    public void shareProductIntent(double percAdded, String marginp, String values, String ID) {
        this.addedMargin = percAdded;
    }

    /**
     * Each branch opens a new instance of the matching screen and finishes this one. Any "from"
     * value that matches none of the four constants falls to NavigationActivity.
     */
    @Override
    public void onBackPressed() {
        if (fromScreen == Constants.ACTIVITY_NAVIGATION) {
            startActivity(new Intent(CartActivity.this, NavigationActivity.class));
            finish();
        } else if (fromScreen == Constants.ACTIVITY_PRODUCT_DETAIL) {
            startActivity(new Intent(CartActivity.this, SearchImageProduct.class));
            finish();

        } else if (fromScreen == Constants.ACTIVITY_VIEW_BY_CAT) {
            startActivity(new Intent(CartActivity.this, ViewAllByCategoryActivity.class));
            finish();

        } else if (fromScreen == Constants.ACTIVITY_VIEW_ALL_PROD) {
            startActivity(new Intent(CartActivity.this, ViewAllProdActivity.class));
            finish();

        }else {
            startActivity(new Intent(CartActivity.this, NavigationActivity.class));
            finish();
        }
    }

    /**
     * Binds one row per cart line. Its cartListArray is the same object as myCartListArray,
     * because the only construction passes that field, so writes through either name reach the
     * same list. Click listeners capture the bound position.
     */
    class CartListAdapter extends BaseAdapter {

        CartListArray cartListArray;
        private Context context;

        public CartListAdapter(Context context, CartListArray cartListArray) {
            this.context = context;
            this.cartListArray = cartListArray;
        }

        @Override
        public int getCount() {
            return cartListArray.getCartListArrayList().size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the cart line.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            MyViewHolder holder = null;

            // Views are found only when a new row view is inflated; reused views take their holder
            // from the tag. The size/color variant fields are bound for every row.
            if (convertView == null) {
                holder = new MyViewHolder();
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.layout_cart, parent, false);
                holder.imageProduct = (ImageView) convertView.findViewById(R.id.imageProduct);
                holder.productName = (TextView) convertView.findViewById(R.id.productName);
                holder.productPrice = (TextView) convertView.findViewById(R.id.productPrice);
                holder.productMargin = (TextView) convertView.findViewById(R.id.productMargin);
                holder.productTotal = (TextView) convertView.findViewById(R.id.productTotal);
                holder.quantity = (TextView) convertView.findViewById(R.id.quantity);
                holder.productsize = (TextView) convertView.findViewById(R.id.productSize);
                holder.quantity.setFilters(new InputFilter[]{new InputFilterMinMax("0", "9")});
                holder.add = (ImageView) convertView.findViewById(R.id.add);
                holder.remove = (ImageView) convertView.findViewById(R.id.remove);
                holder.delete = (ImageView) convertView.findViewById(R.id.delete);
                holder.mButtonAddMargin = (Button) convertView.findViewById(R.id.addMargin);
                holder.scharges = (TextView) convertView.findViewById(R.id.scharges);
                holder.linearLayoutVariant = (LinearLayout) convertView.findViewById(R.id.linearLayoutVariant);
                holder.productColor = (TextView) convertView.findViewById(R.id.productColor);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }
            // Both variant views are reset to GONE first, because a reused row may still show the
            // previous line's size or color.
            holder.linearLayoutVariant.setVisibility(View.GONE);
            holder.productColor.setVisibility(View.GONE);
            // A null or empty size hides the size label. Any non-empty size shows the variant row
            // with "Size: …".
            if (cartListArray.getCartListArrayList().get(position).getProductsize() == null || cartListArray.getCartListArrayList().get(position).getProductsize().equals("")) {
                holder.productsize.setVisibility(View.GONE);
            } else {
                holder.linearLayoutVariant.setVisibility(View.VISIBLE);
                holder.productsize.setVisibility(View.VISIBLE);
                holder.productsize.setText("Size: " + cartListArray.getCartListArrayList().get(position).getProductsize().trim());
            }
            // Color is checked on its own, so the variant row is visible when either size or color
            // is present.
            if (cartListArray.getCartListArrayList().get(position).getProdColor() != null && !cartListArray.getCartListArrayList().get(position).getProdColor().equals("")) {
                holder.linearLayoutVariant.setVisibility(View.VISIBLE);
                holder.productColor.setVisibility(View.VISIBLE);
                holder.productColor.setText("Color: " + cartListArray.getCartListArrayList().get(position).getProdColor().trim());
            }

            holder.productName.setText(cartListArray.getCartListArrayList().get(position).getProductName().trim());
            double prodprice = Double.parseDouble(cartListArray.getCartListArrayList().get(position).getProductPrice().trim());
            DecimalFormat formatter = new DecimalFormat("#,###,###");
            String productPrice = formatter.format(prodprice).trim();
            // The unit-less price is rounded to a whole number, e.g. 1499.6 shows as "Rs. 1,500".
            holder.productPrice.setText("Rs. " + productPrice);
            // Compares the raw quantity string with "1" without trimming. At quantity 1 the minus
            // icon is grayed and made unclickable.
            if (cartListArray.getCartListArrayList().get(position).getQuantity().equalsIgnoreCase("1")) {
                holder.remove.setClickable(false);
                holder.remove.setColorFilter(getResources().getColor(R.color.gray));
            } else {
                holder.remove.setClickable(true);
                holder.remove.setColorFilter(getResources().getColor(R.color.black));
            }
            double qty = Double.parseDouble(cartListArray.getCartListArrayList().get(position).getQuantity().trim());
            double marginAmt = cartListArray.getCartListArrayList().get(position).getMarginVal();
            double margin = cartListArray.getCartListArrayList().get(position).getMargin();
            double marginPer = cartListArray.getCartListArrayList().get(position).getFinalTotal();
            double shippingCharges = Double.parseDouble(cartListArray.getCartListArrayList().get(position).getShipCharge().trim());
            // Row shipping is quantity times per-unit charge, e.g. 2 × 40.0 = 80.0. It is printed
            // unformatted as "Rs. 80.0".
            final double shipval = qty * shippingCharges;
            holder.scharges.setText("Shipping Charge: Rs. " + shipval);

            if (cartListArray.getCartListArrayList().get(position) != null) {

                // a non-zero margin value means the margin was entered as a percentage
                if (marginAmt != 0.0) {
                    double addMargin = Double.parseDouble(cartListArray.getCartListArrayList().get(position).getAddedPerc().trim());
                    holder.productMargin.setText("Margin: " + addMargin + "%");
                    double totalPrice = (shipval + prodprice) + (addMargin * prodprice) / 100;
                    holder.productTotal.setText("Total: Rs. " + String.format("%.2f", totalPrice).trim());
                    cartListArray.getCartListArrayList().get(position).setFinalTotal(prodprice + (addMargin * prodprice) / 100);
                    // Every bound row overwrites "prefmarginamt", so the value left is from the
                    // last row bound.
                    mPref.edit().putString("prefmarginamt", addMargin + "%").apply();
                } else {
                    holder.productMargin.setText("Margin: Rs. " + margin);
                    // Example: price 1000, margin 150, shipping 80 show "Total: Rs. 1230.00" and
                    // store finalTotal 1150. In both branches finalTotal leaves shipping out.
                    double linePrice = prodprice + margin;
                    holder.productTotal.setText("Total: Rs. " + String.format("%.2f", shipval + linePrice).trim());
                    cartListArray.getCartListArrayList().get(position).setFinalTotal(linePrice);
                    mPref.edit().putString("prefmarginamt", "Rs. " + margin).apply();
                }
            }
            // The whole cart is saved on every row bind, so scrolling and each
            // notifyDataSetChanged write storage again.
            PrefUtils.setCartList(myCartListArray, CartActivity.this, user_ID);
            final MyViewHolder finalHolder = holder;
            holder.mButtonAddMargin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    double productPriceD = Double.parseDouble(cartListArray.getCartListArrayList().get(position).getProductPrice().trim());
                    // A new dialog is built per click and given this line's stored price as text.
                    CustomDialog cdd = new CustomDialog(CartActivity.this, "" + productPriceD);
                    cdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    cdd.show();
                    // The window size is set after show(), so the dialog spans the screen width
                    // with height fitted to content.
                    cdd.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    mButtonShareDialog = (Button) cdd.findViewById(R.id.share);
                    mEditTextMarginDialog = (EditText) cdd.findViewById(R.id.editTextMargin);
                    mTextViewFinalPriceDialog = (TextView) cdd.findViewById(R.id.editTextfinalPrice);
                    // These are activity fields, replaced each time a dialog opens. radio1 stays
                    // null until the first dialog opens, and afterwards every row's quantity
                    // buttons read the most recently opened dialog's radio1.
                    radio1 = (RadioButton) cdd.findViewById(R.id.radio1);
                    // A blank margin or final price field is read as "0". Margin text that is not a
                    // number (a lone ".") is read as "0" too, as the dialog's final price reads it.
                    mButtonShareDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            String margin__ = "0";
                            if (!mEditTextMarginDialog.getText().toString().equalsIgnoreCase("")) {
                                margin__ = mEditTextMarginDialog.getText().toString().trim();
                            }
                            try {
                                Double.valueOf(margin__);
                            } catch (NumberFormatException e) {
                                margin__ = "0";
                            }
                            String finalPrice = "0";
                            if (!mTextViewFinalPriceDialog.getText().toString().equalsIgnoreCase("")) {
                                finalPrice = mTextViewFinalPriceDialog.getText().toString().trim();
                            }
                            // This is the stored line amount, so after quantity changes the margin
                            // applies to quantity times unit price, not to one unit.
                            double productPrice = Double.parseDouble(cartListArray.getCartListArrayList().get(position).getProductPrice().trim());

                            if (margin__ != null && !margin__.equalsIgnoreCase("") && finalPrice != null && !finalPrice.equalsIgnoreCase("")) {
                                finalHolder.productMargin.setVisibility(View.VISIBLE);
                                double marginPerc = 0.0;
                                // Fixed-amount default: margin is added to the price. With price
                                // 500 and margin "20" this gives 520. In percent mode the next
                                // branch replaces it with 500 × 20 / 100 + 500 = 600.
                                marginPerc = Double.valueOf(margin__) + productPrice;
                                if (radio1.isChecked()) {
                                    finalHolder.productMargin.setText("Margin: " + margin__ + "%");
                                    marginPerc = (((Double.valueOf(margin__) * productPrice) / 100) + productPrice);
                                    mPref.edit().putString("prefmarginamt", margin__ + "%").apply();

                                } else {
                                    finalHolder.productMargin.setText("Margin: " + margin__);
                                    mPref.edit().putString("prefmarginamt", "Rs. " + margin__).apply();
                                }
                                finalHolder.productTotal.setVisibility(View.VISIBLE);
                                double prodQty = Double.parseDouble(cartListArray.getCartListArrayList().get(position).getQuantity().trim());
                                double shippingcharges = Double.parseDouble(cartListArray.getCartListArrayList().get(position).getShipCharge().trim());
                                double shiptotal = prodQty * shippingcharges;
                                // The shown total adds quantity times shipping charge to the
                                // margined price, e.g. 600 + 2 × 40 = "680.00".
                                finalHolder.productTotal.setText("Total: Rs. " + String.format("%.2f", marginPerc + shiptotal).trim());
                                Double finalTotalPrice = Double.valueOf(margin__) + orgTotal;
                                // finalTotal excludes shipping, matching what getView stores.
                                cartListArray.getCartListArrayList().get(position).setFinalTotal(marginPerc);
                                if (radio1 != null && radio1.isChecked()) {
                                    // In percent mode marginVal holds the computed amount and
                                    // margin/addedPerc hold the percent. getView picks its percent
                                    // branch only when marginVal is non-zero, so a 0% entry later
                                    // renders in fixed form as "Rs. 0.0".
                                    double marginVal = (productPrice * Double.valueOf(margin__)) / 100;
                                    cartListArray.getCartListArrayList().get(position).setMarginVal(marginVal);
                                    cartListArray.getCartListArrayList().get(position).setMargin(Double.valueOf(margin__));
                                    cartListArray.getCartListArrayList().get(position).setAddedPerc(margin__);

                                } else {
                                    // A zero marginVal makes later binds of this row take
                                    // getView's fixed-amount branch.
                                    cartListArray.getCartListArrayList().get(position).setMarginVal(0);
                                    cartListArray.getCartListArrayList().get(position).setMargin(Double.valueOf(margin__));


                                }

                                // Row texts were set directly and the list is not rebound here, so
                                // the bottom total from count() stays unchanged.
                                PrefUtils.setCartList(myCartListArray, CartActivity.this, user_ID);

                            }
                            // The dialog closes whether or not the margin was applied.
                            cdd.dismiss();
                        }
                    });
                }
            });

            holder.quantity.setText(cartListArray.getCartListArrayList().get(position).getQuantity().trim());
            holder.add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    int qty = Integer.parseInt(cartListArray.getCartListArrayList().get(position).getQuantity().trim());
                    // quantity is capped at 9
                    if (!String.valueOf(qty).equalsIgnoreCase("9")) {
                        qty += 1;
                        int updateQuantity = qty;

                        cartListArray.getCartListArrayList().get(position).setQuantity(updateQuantity + "");
                        double value = cartListArray.getCartListArrayList().get(position).getMargin();
                        double marginAmt = cartListArray.getCartListArrayList().get(position).getMarginVal();
                        // getTotaproductPrice is used as the per-unit price, and the line amount
                        // is recomputed from it. Example: unit 300 at new quantity 3 gives 900.0.
                        double unitPrice = Double.parseDouble(cartListArray.getCartListArrayList().get(position).getTotaproductPrice().trim());
                        double prodPriceline = (double) updateQuantity * unitPrice;
                        double prodWeight = Double.parseDouble(cartListArray.getCartListArrayList().get(position).getWeight().trim());

                        // Example: weight 0.5 at quantity 3 gives 1.5, stored as the text "1.5".
                        double totalWeight = prodWeight * (double) updateQuantity;
                        Log.i("prodweight add", "" + totalWeight);
                        shipVal = mPref.getString("prefshipcharge", "");

                        myCartListArray.getCartListArrayList().get(position).setTotalSingleProdWeight(totalWeight + "");
                        PrefUtils.setCartList(myCartListArray, CartActivity.this, user_ID);
                        // radio1 is the most recently opened dialog's button, null if none opened,
                        // so the mode shown here can differ from the one this row's margin was
                        // entered with.
                        if (radio1 != null && radio1.isChecked()) {
                            finalHolder.productMargin.setText("Margin: " + value + "%");
                            finalHolder.productTotal.setText("Total: " + String.format("%.2f", marginAmt + prodPriceline).trim());
                        } else {
                            finalHolder.productMargin.setText("Margin: " + value);
                            finalHolder.productTotal.setText("Total: " + String.format("%.2f", value + prodPriceline).trim());
                        }
                        // productPrice now holds the line amount that count() and the margin
                        // dialog read.
                        cartListArray.getCartListArrayList().get(position).setProductPrice(prodPriceline + "");
                        myCartListArray.cartListArrayList = cartListArray.getCartListArrayList();
                        PrefUtils.setCartList(myCartListArray, CartActivity.this, user_ID);
                        // Rebinding makes getView recompute this row's texts, and count() then
                        // updates the grand total from the saved cart.
                        cartListAdapter.notifyDataSetChanged();
                        count();
                    }
                    if (cartListArray.getCartListArrayList().get(position).getQuantity().equalsIgnoreCase("1")) {
                        finalHolder.remove.setClickable(false);
                        finalHolder.remove.setColorFilter(getResources().getColor(R.color.gray));
                    } else {
                        finalHolder.remove.setClickable(true);
                        finalHolder.remove.setColorFilter(getResources().getColor(R.color.black));
                    }
                }
            });

            // The minus listener is attached only when the bound quantity is not "1". After an add
            // raises it, the rebind from notifyDataSetChanged attaches it.
            if (!cartListArray.getCartListArrayList().get(position).getQuantity().equalsIgnoreCase("1")) {
                holder.remove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        int qty = Integer.parseInt(cartListArray.getCartListArrayList().get(position).getQuantity().trim());
                        // Quantity never drops below 1: a stored 1 is written back as "1", 3
                        // becomes "2".
                        cartListArray.getCartListArrayList().get(position).setQuantity(String.format("%d", qty == 1 ? qty : qty - 1).trim());

                        double value = cartListArray.getCartListArrayList().get(position).getMargin();
                        double marginAmt = cartListArray.getCartListArrayList().get(position).getMarginVal();
                        // Uses the new quantity: unit 300 at quantity 2 gives 600.0.
                        double prodPriceline = Double.parseDouble(cartListArray.getCartListArrayList().get(position).getTotaproductPrice().trim()) * Double.parseDouble(cartListArray.getCartListArrayList().get(position).getQuantity().trim());
                        double prodWeight = Double.parseDouble(cartListArray.getCartListArrayList().get(position).getWeight().trim());

                        shipVal = mPref.getString("prefshipcharge", "");
                        // Weight uses the old quantity minus one, e.g. weight 0.5 from quantity 3
                        // gives 1.0.
                        int intQtyVal = qty - 1;
                        double qtyVal = (double) intQtyVal;
                        double totalWeight = prodWeight * qtyVal;
                        Log.i("prodweight remove", "" + totalWeight);

                        myCartListArray.getCartListArrayList().get(position).setTotalSingleProdWeight(totalWeight + "");

                        if (radio1 != null && radio1.isChecked()) {
                            finalHolder.productMargin.setText("Margin: " + value + "%");
                            finalHolder.productTotal.setText("Total: " + String.format("%.2f", marginAmt + prodPriceline).trim());
                        } else {
                            finalHolder.productMargin.setText("Margin: " + value);
                            finalHolder.productTotal.setText("Total: " + String.format("%.2f", value + prodPriceline).trim());
                        }
                        cartListArray.getCartListArrayList().get(position).setProductPrice(prodPriceline + "");
                        myCartListArray.cartListArrayList = cartListArray.getCartListArrayList();
                        PrefUtils.setCartList(myCartListArray, CartActivity.this, user_ID);
                        cartListAdapter.notifyDataSetChanged();
                        count();

                        if (cartListArray.getCartListArrayList().get(position).getQuantity().equalsIgnoreCase("1")) {
                            finalHolder.remove.setClickable(false);
                            finalHolder.remove.setColorFilter(getResources().getColor(R.color.gray));
                        } else {
                            finalHolder.remove.setClickable(true);
                            finalHolder.remove.setColorFilter(getResources().getColor(R.color.black));
                        }
                    }
                });

            }
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Removes by the position captured at bind time. The rebind that follows gives
                    // the remaining rows their new positions.
                    myCartListArray.getCartListArrayList().remove(position);
                    PrefUtils.setCartList(myCartListArray, CartActivity.this, user_ID);
                    cartListAdapter.notifyDataSetChanged();
                    if (PrefUtils.getCartList(CartActivity.this, user_ID).getCartListArrayList().size() != 0) {
                        count();
                    } else {
                        count();
                        butooml.setVisibility(View.GONE);
                        // With the cart now empty, the switcher moves from the list to its next
                        // view, the empty-cart layout, only if the list is showing.
                        if (viewSwitcherCart.getCurrentView() == listCart) {
                            viewSwitcherCart.showNext();
                        }

                    }
                    // Leaves for NavigationActivity only when PrefUtils returns no cart object at
                    // all.
                    if (PrefUtils.getCartList(CartActivity.this, user_ID) == null) {
                        Intent intent = new Intent(CartActivity.this, NavigationActivity.class);
                        startActivity(intent);
                        finish();

                    }

                }
            });
            // Picasso shows the launcher icon until the product image loads into this row.
            Picasso.with(context).load(cartListArray.getCartListArrayList().get(position).getProductImage()).placeholder(R.mipmap.ic_launcher).into(holder.imageProduct);

            return convertView;
        }

        /**
         * Row views found once at inflation and reused through the view's tag.
         */
        public class MyViewHolder {
            TextView scharges;
            ImageView imageProduct, remove, add, delete;
            TextView productName, productPrice, quantity, productMargin, productTotal, productsize, productColor;
            Button mButtonAddMargin;
            LinearLayout linearLayoutVariant;


        }
    }


}
