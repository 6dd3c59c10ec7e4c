/*
 * Shows product variant images in a RecyclerView, each with add-to-cart, buy-now and view-cart
 * buttons. Add-to-cart builds a CartList entry from that row's product and appends it to the
 * user's cart stored in PrefUtils, creating the cart when none is saved, then swaps its buttons
 * for view-cart. Buy-now performs add-to-cart and then view-cart, so the item is saved before
 * CartActivity opens. The user id that keys the saved cart is read once, in the constructor.
 */
package galdevex.reseller.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import galdevex.reseller.CartActivity;
import galdevex.reseller.CartList;
import galdevex.reseller.CartListArray;
import galdevex.reseller.R;
import galdevex.reseller.Singleton.Constants;
import galdevex.reseller.models.PrefUtils;
import galdevex.reseller.models.Product_info_detail;
import galdevex.reseller.models.User;

public class ProductDetailImageAdapter extends RecyclerView.Adapter<ProductDetailImageAdapter.ViewHolder> {

    /**
     * These fields hold the product of the latest add-to-cart tap and are shared by all rows.
     */
    String productImageTxt;
    String productTitleTxt;
    String productPriceTxt;
    String Seller_emailTxt;
    String productIdTxt;
    String productTotalPriceTxt;
    private Context context;
    private ArrayList<Product_info_detail> listPojo;
    /**
     * Nothing in this adapter sets these, so every cart entry gets empty size and colour.
     */
    private String producttitlesize = "", productSelectedColor = "";
    private String user_ID;
    View view1;
    ViewHolder viewHolder1;

    /**
     * user_ID stays null when no user is saved.
     */
    public ProductDetailImageAdapter(Context context, ArrayList<Product_info_detail> listPojo) {
        this.context = context;
        this.listPojo = listPojo;
        User user = PrefUtils.getUser(context);
        if (PrefUtils.getUser(context) != null)
            user_ID = user.getUser().get(0).getUser_id();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        view1 = LayoutInflater.from(context).inflate(R.layout.layout_product_detail_image, parent, false);
        viewHolder1 = new ViewHolder(view1);
        return viewHolder1;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int pos) {
        // Kept in full so the cart entry stores the same image URL that is shown.
        final String img = Constants.BASE_URL + "/" + listPojo.get(pos).getImage1();
        Picasso.with(context)
                .load(Constants.BASE_URL + "/" + listPojo.get(pos).getImage1())
                .into(holder.img);
        // A recycled row may come from an added variant: it starts again with add and buy shown.
        holder.imageAddtocart.setVisibility(View.VISIBLE);
        holder.imageBuynow.setVisibility(View.VISIBLE);
        holder.imageViewCart.setVisibility(View.GONE);

        holder.imageAddtocart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.imageAddtocart.setVisibility(View.GONE);
                holder.imageViewCart.setVisibility(View.VISIBLE);
                holder.imageBuynow.setVisibility(View.GONE);

                productIdTxt = listPojo.get(pos).getProduct_id();
                productTitleTxt = listPojo.get(pos).getProduct_name();
                productImageTxt = img;
                productPriceTxt = listPojo.get(pos).getPrice();
                Seller_emailTxt = listPojo.get(pos).getSeller_email();


                // Entries are appended without checking for the same product, so adding it again
                // after a rebind yields a second entry.
                if (PrefUtils.getCartList(context, user_ID) != null) {
                    CartListArray cartListArray = PrefUtils.getCartList(context, user_ID);
                    // The price fills two of the entry's fields; the other arguments are fixed
                    // strings.
                    CartList cartList = new CartList(productIdTxt, productTitleTxt, productPriceTxt, productPriceTxt, productImageTxt, Seller_emailTxt, producttitlesize, "1", productSelectedColor, "1", "0");
                    cartListArray.getCartListArrayList().add(cartList);
                    PrefUtils.setCartList(cartListArray, context, user_ID);
                    Toast.makeText(context, "Product Added In to the Cart", Toast.LENGTH_LONG).show();
                } else {

                    // With no saved cart, a new one is created holding just this entry before
                    // saving.
                    CartListArray cartListArray = new CartListArray();
                    cartListArray.cartListArrayList = new ArrayList<CartList>();
                    CartList cartList = new CartList(productIdTxt, productTitleTxt, productPriceTxt, productPriceTxt, productImageTxt, Seller_emailTxt, producttitlesize, "1", productSelectedColor, "1", "0");
                    cartListArray.cartListArrayList.add(cartList);
                    PrefUtils.setCartList(cartListArray, context, user_ID);
                    Toast.makeText(context, "Product Added In to the Cart", Toast.LENGTH_LONG).show();
                }
            }


        });

        // The order matters: add-to-cart saves the entry first, then view-cart opens CartActivity,
        // which can then read it; performClick runs the listeners even after the buttons are
        // hidden.
        holder.imageBuynow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.imageAddtocart.performClick();
                holder.imageViewCart.performClick();
            }
        });

        // Opens CartActivity with the product-detail constant as "from".
        holder.imageViewCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, CartActivity.class);
                i.putExtra("from", Constants.ACTIVITY_PRODUCT_DETAIL);
                context.startActivity(i);
            }
        });

    }

    @Override
    public int getItemCount() {
        return listPojo.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        private LinearLayout gridLayout;
        private ImageView imageAddtocart;
        private ImageView imageBuynow;
        private ImageView imageViewCart;

        public ViewHolder(View view) {
            super(view);
            img = (ImageView) view.findViewById(R.id.imageView1);


            imageAddtocart = (ImageView) view.findViewById(R.id.imageAddtocart);
            imageBuynow = (ImageView) view.findViewById(R.id.imageBuynow);
            imageViewCart = (ImageView) view.findViewById(R.id.imageViewCart);


        }
    }
}
