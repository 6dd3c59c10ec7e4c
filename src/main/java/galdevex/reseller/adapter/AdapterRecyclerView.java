/*
 * Binds a list of Product_detail records to product cards. Each card shows a decoded title, the
 * category, a grouped price, a shipping label, a struck-through MRP, up to three Glide thumbnails
 * and a badge for extra images. The four card buttons do no work themselves: they call
 * getProductVarient on the host activity, found by instanceof checks on the constructor's context,
 * passing the product code, an action code and a position. The list is held by reference, so the
 * owner's later changes reach the cards after the usual notify calls.
 */
package galdevex.reseller.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;

import galdevex.reseller.NavigationActivity;
import galdevex.reseller.R;
import galdevex.reseller.SearchProdActivity;
import galdevex.reseller.ViewAllByCategoryActivity;
import galdevex.reseller.ViewAllProdActivity;
import galdevex.reseller.models.Product_detail;
import galdevex.reseller.models.Product_image_detail;
import galdevex.reseller.models.Product_info_Data;

public class AdapterRecyclerView extends RecyclerView.Adapter<AdapterRecyclerView.ViewHolder> {

    private Context context;
    private final int index;
     private ArrayList<Product_detail> listPojo;

    private ProgressDialog loading;
    private Uri uri1;
    private String mPath1;


    private Product_info_Data product_image_data;

    private String status;
    private boolean startShare;



    /**
     * The context decides what the card buttons do. Only the four activity types tested in
     * onBindViewHolder react; any other context leaves the buttons with no effect.
     */
    public AdapterRecyclerView(Context context, ArrayList<Product_detail> listPojo, final int index) {
        this.context = context;
        this.listPojo = listPojo;
        this.index = index;
    }





    /**
     * Caches each card's child views once, when the card is created, so binding does no lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView product_title;
        private TextView desc;
        private TextView brand;
        private TextView whatsapp;
        private LinearLayout download,facebookshare,othershare;
        TextView price,mrp;
        ImageView img,img2,img3;
        TextView imagecount;
        RelativeLayout layoutimage3;
        TextView scharge;

        public ViewHolder(View view) {
            super(view);
            product_title = (TextView) view.findViewById(R.id.product_title);
            brand = (TextView) view.findViewById(R.id.brand);
            whatsapp = (TextView) view.findViewById(R.id.whatsapp);
            price = (TextView) view.findViewById(R.id.price);
            mrp = (TextView) view.findViewById(R.id.mrp);
            img = (ImageView) view.findViewById(R.id.grid_image);
            img2 = (ImageView) view.findViewById(R.id.grid_image2);
            img3 = (ImageView) view.findViewById(R.id.grid_image3);
            imagecount = (TextView) view.findViewById(R.id.imgcount);
            layoutimage3 = (RelativeLayout)view.findViewById(R.id.layoutimage3);
            scharge = (TextView) view.findViewById(R.id.scharge);
            download = view.findViewById(R.id.download);
            facebookshare = view.findViewById(R.id.facebook);
            othershare = view.findViewById(R.id.others);
        }
    }

    /**
     * Overwritten on every onCreateViewHolder, so these hold the newest created card, not one tied
     * to a particular position.
     */
    View view1;
    ViewHolder viewHolder1;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder vh;
        // attachToRoot is false because RecyclerView adds the card to itself during layout.
        view1 = LayoutInflater.from(context).inflate(R.layout.layout_gridview, parent, false);
        vh = new ViewHolder(view1);
        viewHolder1 = vh;
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        try {
            // Names arrive URL-encoded, so "Red+Shirt%21" shows as "Red Shirt!". UTF-8 is always
            // supported, so the catch exists only because the exception is checked.
            holder.product_title.setText(URLDecoder.decode(listPojo.get(position).getProduct_name(), "UTF-8"));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        holder.brand.setText((listPojo.get(position).getCategory_name()));



        // The price must parse as a float; a null or non-numeric price throws and ends the bind.
        // The pattern keeps no decimals, so "1234567.6" shows as "1,234,568". The same formatter
        // is reused for the MRP below.
        float f1 = Float.parseFloat(listPojo.get(position).getPrice());
        DecimalFormat formatter = new DecimalFormat("#,###,###");
        String yourFormattedString = formatter.format(f1);


        holder.price.setText("Rs " + yourFormattedString);


        // A null charge or "0" shows Free Shipping. An empty string shows nothing, as the raw value
        // set first replaces the recycled card's text. Any other value is shown after the label
        // as-is.
        holder.scharge.setText(listPojo.get(position).getShipCharge());
        if(listPojo.get(position).getShipCharge() != null) {

            if (!listPojo.get(position).getShipCharge().equalsIgnoreCase("null") &&
                    !listPojo.get(position).getShipCharge().equalsIgnoreCase("") && listPojo.get(position).getShipCharge() != null &&
                    listPojo.get(position).getShipCharge().equalsIgnoreCase("0")) {
                holder.scharge.setText("Free Shipping");
            }else if (!listPojo.get(position).getShipCharge().equalsIgnoreCase("") && listPojo.get(position).getShipCharge() != null){
                holder.scharge.setText("Shipping Charge: "+listPojo.get(position).getShipCharge());

            }


        }else{
            holder.scharge.setText("Free Shipping");
        }



        // MRP must be a whole-number string ("499.00" makes parseInt throw). Null or an empty string
        // hides the MRP.
        if(listPojo.get(position).getMrp() != null && !listPojo.get(position).getMrp().equals("")) {
            // With the shared pattern, "12999" shows as "Rs 12,999".
            int m = Integer.parseInt(listPojo.get(position).getMrp());
            String formattedmrp = formatter.format(m);

            holder.mrp.setVisibility(View.VISIBLE);
            holder.mrp.setText("Rs " + formattedmrp);
            // The strike flag is added to the existing paint flags rather than replacing them. It
            // stays set on a recycled card, which changes nothing, since every visible MRP sets it
            // again.
            holder.mrp.setPaintFlags(holder.mrp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        }
        else
        {
            holder.mrp.setVisibility(View.GONE);

        }

        // Loads up to three thumbnails. The second and third slots are cleared first, so a recycled
        // card shows none of its last product's images where this product has fewer.
        Glide.with(context).clear(holder.img2);
        Glide.with(context).clear(holder.img3);
        // Only the second and third slots were cleared above. With a null or empty image list, the
        // first slot keeps whatever was last loaded into it.
        if(listPojo.get(position).getImagearray()!=null ) {

            int imgarraysize = listPojo.get(position).getImagearray().size();

            if(imgarraysize>0) {
                String image = String.valueOf(listPojo.get(position).getImagearray().get(0).getImage());
                Glide.with(context)
                        .load(image)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.img);
            }


            if (imgarraysize>1) {
                String image2 = String.valueOf(listPojo.get(position).getImagearray().get(1).getImage());

                // An empty image string skips the load and leaves the slot cleared.
                if (image2 != null && !image2.equalsIgnoreCase("")) {

                    Glide.with(context)
                            .load(image2)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.img2);

                }


            }
            if (imgarraysize>2) {
                String image3 = String.valueOf(listPojo.get(position).getImagearray().get(2).getImage());

                if (image3 != null && !image3.equalsIgnoreCase("")) {

                    Glide.with(context)
                            .load(image3)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.img3);

                }
            }

        }

        // Badge counts images beyond two, e.g. 5 images gives "+3". The third slot shows again on
        // each bind, as cards are recycled; a count of 1 or 2 hides it, and a null or "0" count
        // leaves the badge unchanged.
        holder.layoutimage3.setVisibility(View.VISIBLE);
        if(listPojo.get(position).getImageCount()!=null && !listPojo.get(position).getImageCount().equalsIgnoreCase("0")){
            // The count must be a whole-number string, because a value such as "3.0" makes
            // parseInt throw.
            int tc = Integer.parseInt(listPojo.get(position).getImageCount()) - 2;
            if (tc > 0) {
                holder.imagecount.setText("+" + tc);
            } else {

                holder.layoutimage3.setVisibility(View.GONE);
            }


        }




        // Action code 4 goes to the two hosts whose overload takes one; the other two hosts get
        // only the product code and the position. Each listener captures the position seen at bind
        // time.
        holder.whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof ViewAllByCategoryActivity) {

                    ((ViewAllByCategoryActivity) context).getProductVarient(listPojo.get(position).getProductUCode(), 4,position);
                }
                if (context instanceof ViewAllProdActivity) {

                    ((ViewAllProdActivity) context).getProductVarient(listPojo.get(position).getProductUCode(), position);
                }
                if (context instanceof NavigationActivity) {

                    ((NavigationActivity) context).getProductVarient(listPojo.get(position).getProductUCode(), 4,position);
                }
                if (context instanceof SearchProdActivity) {

                    ((SearchProdActivity) context).getProductVarient(listPojo.get(position).getProductUCode(), position);
                }
            }
        });


        holder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Action code 1. The navigation host always receives 0 as the position, while the
                // category host gets the card's position. Other hosts ignore the click.
                if (context instanceof NavigationActivity) {

                    ((NavigationActivity) context).getProductVarient(listPojo.get(position).getProductUCode(), 1, 0);
                }
                if (context instanceof ViewAllByCategoryActivity) {

                    ((ViewAllByCategoryActivity) context).getProductVarient(listPojo.get(position).getProductUCode(), 1,position);
                }


            }
        });

        // Same routing as the download button, with action code 2.
        holder.facebookshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof NavigationActivity) {

                    ((NavigationActivity) context).getProductVarient(listPojo.get(position).getProductUCode(), 2, 0);
                }
                if (context instanceof ViewAllByCategoryActivity) {

                    ((ViewAllByCategoryActivity) context).getProductVarient(listPojo.get(position).getProductUCode(), 2,position);
                }
            }
        });

        // Same routing as the download button, with action code 3.
        holder.othershare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof NavigationActivity) {

                    ((NavigationActivity) context).getProductVarient(listPojo.get(position).getProductUCode(), 3, 0);
                }
                if (context instanceof ViewAllByCategoryActivity) {

                    ((ViewAllByCategoryActivity) context).getProductVarient(listPojo.get(position).getProductUCode(), 3,position);
                }
            }
        });


    }






    @Override
    public int getItemCount() {
        // Counts the shared list directly, so the result follows the owner's current contents.
        return listPojo.size();
    }








}
