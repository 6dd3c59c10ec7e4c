/*
 * Binds a list of Product_detail records to one of three row layouts, chosen by the index passed
 * to the constructor, and caps the column layout at 20 rows. For each position getView inflates a
 * fresh view and fills in the title, category, sale price, a struck-through MRP and a shipping
 * line. It then loads up to three images with Glide and shows or hides an extra-image badge based
 * on the product's image count. The adapter reads the list it was given and never changes it.
 */
package galdevex.reseller.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;

import galdevex.reseller.R;
import galdevex.reseller.models.Product_detail;
import galdevex.reseller.models.Product_info_Data;

public class CustomGridViewSharedAdapter extends BaseAdapter {
    private Context context;
    /**
     * index is kept as given; only 1, 2 and 3 pick a layout in getView, and only 3 also triggers
     * the row cap in getCount.
     */
    public CustomGridViewSharedAdapter(Context context, ArrayList<Product_detail> listPojo, int index) {
        this.context = context;
        this.listPojo = listPojo;
        this.index = index;
    }
    @Override
    public int getCount() {
        // With index 3, a list of 35 products reports 20 rows while 19 products report 19; any
        // other index reports the full size.
        int count = listPojo.size();
        if(listPojo.size()>19 && index==3)
            count = 20;
        return count;
    }
    @Override
    public Object getItem(int position) {
        return listPojo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Product_detail p = (Product_detail) getItem(position);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        {
            // A new row view is inflated on every call, so a recycled convertView is discarded and
            // each row is built from scratch.
            if (index == 1) //grid view
                convertView = mInflater.inflate(R.layout.layout_gridview_shared, null);
            else if(index==2)
                convertView = mInflater.inflate(R.layout.layout_gridview_horizontal,null);
            else if(index==3)
                convertView = mInflater.inflate(R.layout.layout_gridview_column,null);


        }

        // The holder only gathers the looked-up views for this call; it is not attached to the
        // row.
        final MyViewHolder holder = new MyViewHolder();
        {
            holder.product_title = convertView.findViewById(R.id.product_titleShared);

            try {
                // The product name is URL-decoded, so "Red%20Shirt" or "Red+Shirt" displays as
                // "Red Shirt"; UTF-8 is a charset every Java runtime supports, so the catch is not
                // expected to run.
                holder.product_title.setText(URLDecoder.decode(p.getProduct_name(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            holder.brand = convertView.findViewById(R.id.brandShared);
            holder.brand.setText(p.getCategory_name());



            holder.price = convertView.findViewById(R.id.priceShared);
            // The price string is parsed as a float and formatted with thousands grouping and no
            // decimals, so "1234567.6" becomes "Rs 1,234,568"; a null or non-numeric price makes
            // parseFloat throw.
            float x = Float.parseFloat(p.getPrice());
            DecimalFormat formatter = new DecimalFormat("#,###,###");
            String w = formatter.format(x);
            holder.price.setText("Rs " + w);

             holder.mrp = convertView.findViewById(R.id.mrpShared);
            holder.scharge = convertView.findViewById(R.id.schargeShared);

            // A null charge or "0" reads "Free Shipping", and a value such as "50" reads "Shipping
            // Charge: 50"; an empty string leaves the text as the layout defines it.
            if(p.getShipCharge()!=null)
            {
                if(!p.getShipCharge().equalsIgnoreCase("null") && !p.getShipCharge().equalsIgnoreCase("")
                        && p.getShipCharge()!=null && p.getShipCharge().equalsIgnoreCase("0"))
                {
                    holder.scharge.setText("Free Shipping");


                }else if(!p.getShipCharge().equalsIgnoreCase("") && p.getShipCharge()!=null)
                    holder.scharge.setText("Shipping Charge: "+p.getShipCharge());
            }else
                holder.scharge.setText("Free Shipping");



            // The MRP must be an integer string here: "1999" shows as a struck-through "Rs 1,999",
            // and a null or empty MRP hides the view entirely.
            if(p.getMrp()!=null && !p.getMrp().equals(""))
            {
                int mrp = Integer.parseInt(p.getMrp());
                DecimalFormat formatter1 = new DecimalFormat("#,###,###");
                String w1 = formatter1.format(mrp);
                     holder.mrp.setVisibility(View.VISIBLE);
                     holder.mrp.setText("Rs " + w1);
                     // OR-ing in the strike-through flag keeps whatever paint flags the view
                     // already has.
                     holder.mrp.setPaintFlags(holder.mrp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            else
            {
                     holder.mrp.setVisibility(View.GONE);
            }

            holder.img =  convertView.findViewById(R.id.grid_imageShared);
            holder.img2 = convertView.findViewById(R.id.grid_imageShared2);
            holder.img3 = convertView.findViewById(R.id.grid_imageShared3);
            holder.imagecount = convertView.findViewById(R.id.imgcountShared);

            holder.layoutimage3 = convertView.findViewById(R.id.layoutimageShared3);

            // Up to three images are loaded by list position. The first is loaded whenever it is
            // present, while the second and third are skipped when their string is empty, leaving
            // those image views with their layout content.
            if(p.getImagearray()!=null)
            {
                if(p.getImagearray().size()>0)
                {
                    int count = p.getImagearray().size();

                    if(count>0)
                    {
                        String image = String .valueOf(p.getImagearray().get(0).getImage());

                        // Glide loads asynchronously into the view, and DiskCacheStrategy.ALL
                        // caches both the fetched source and the resized result on disk.
                        Glide.with(context)
                                .load(image)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(holder.img);
                    }

                    if(count>1)
                    {
                        String image2 = String .valueOf(p.getImagearray().get(1).getImage());

                        if(image2!=null && !image2.equalsIgnoreCase(""))
                        {
                            Glide.with(context)
                                    .load(image2)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(holder.img2);
                        }

                    }

                    if(count>2)
                    {
                        String image3 = String .valueOf(p.getImagearray().get(2).getImage());

                        if(image3!=null && !image3.equalsIgnoreCase(""))
                        {
                            Glide.with(context)
                                    .load(image3)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(holder.img3);
                        }

                    }
                }
            }
            
            // The badge counts images beyond the first two: an image count of "5" shows "+3",
            // while "2" or "1" gives zero or less and hides the third-image layout; "0" or null
            // skips the block.
            if(p.getImageCount()!=null && !p.getImageCount().equalsIgnoreCase("0"))
            {
                int imgcount = Integer.parseInt(p.getImageCount()) - 2;
                if(imgcount>0)
                    holder.imagecount.setText("+"+imgcount);
                else
                {
                    holder.layoutimage3.setVisibility(View.GONE);
                }
            }


        }

        return convertView;
    }

    class MyViewHolder {
        private TextView desc;
        private TextView product_title;
        private TextView price;
        private TextView mrp;
        private TextView whatsapp;
        private TextView brand;
        TextView imagecount,scharge;
        ImageView img,img2,img3;
        RelativeLayout layoutimage3;
    }
    private ArrayList<Product_detail> listPojo;
    private ProgressDialog loading;
    /**
     * Layout selector fixed at construction: 1 grid, 2 horizontal, 3 column.
     */
    private final int index;
    private Product_info_Data product_image_data;
    private boolean startShare;
    private Uri uri1;
    private String status;
    private String mPath1;
}
