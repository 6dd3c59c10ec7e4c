/*
 * Shows product cards in a RecyclerView with name, category, grouped price, an optional
 * struck-through MRP, shipping text, the first image and a count of extra images. The download,
 * Facebook and other-share controls call the hosting activity's getProductVarient with mode 1, 2
 * or 3, but only when the host is a NavigationActivity or a ViewAllByCategoryActivity. A tap on
 * the card saves the product code in PrefUtils and opens ProductListActivity. The WhatsApp control
 * loads the first image with Picasso, writes it to the external cache as a JPEG and sends it to
 * WhatsApp Business if installed, otherwise to WhatsApp. startShare turns true once a WhatsApp
 * share begins; the host reads it through shareText and clears it through setStartShare.
 */
package galdevex.reseller.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import galdevex.reseller.NavigationActivity;
import galdevex.reseller.ProductListActivity;
import galdevex.reseller.R;
import galdevex.reseller.ViewAllByCategoryActivity;
import galdevex.reseller.models.PrefUtils;
import galdevex.reseller.models.Product_detail;
import galdevex.reseller.models.Product_info_Data;

public class FeaturesGridAdapter extends RecyclerView.Adapter<FeaturesGridAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<Product_detail> listPojo;
    /**
     * With value 3, getItemCount caps the list at 20 cards; other values show the whole list.
     */
    private final int index;
    private ArrayList<String> imagePaths;
    /**
     * Built in the constructor as a non-cancelable dialog on the given context's theme.
     */
    private ProgressDialog loading;
    /**
     * Replaced on every WhatsApp tap and filled by the Picasso callback, so it only holds URIs for
     * the latest tap.
     */
    private ArrayList<Uri> imageShareList = new ArrayList<>();
    private String status;
    private String mPath1;
    private Uri uri1;
    /**
     * Set to true when an installed WhatsApp app is found, even if no image was written; it goes
     * back to false only through setStartShare.
     */
    private boolean startShare = false;
    private Product_info_Data product_image_data;

    /**
     * The context serves inflation, image loading, starting activities and routing the share taps,
     * so it should be the hosting activity.
     */
    public FeaturesGridAdapter(Context context, ArrayList<Product_detail> listPojo, int index) {
        this.context = context;
        this.listPojo = listPojo;
        this.index = index;
        loading = new ProgressDialog(context, R.style.MyTheme);
        loading.setCancelable(false);
    }

    @androidx.annotation.NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_feature, viewGroup, false);

        return new MyViewHolder(v);
    }


    @Override
    public void onBindViewHolder(@androidx.annotation.NonNull MyViewHolder myViewHolder, int position) {
        myViewHolder.product_title.setText(listPojo.get(position).getProduct_name());
        myViewHolder.mrp.setText(listPojo.get(position).getMrp());
        myViewHolder.scharge.setText(listPojo.get(position).getShipCharge());
        myViewHolder.brand.setText(listPojo.get(position).getCategory_name());

        // The price goes through Float.parseFloat and a grouping pattern with no decimals, e.g.
        // "12345.6" shows as "Rs 12,346"; a non-numeric price throws.
        float fNumber = Float.parseFloat(listPojo.get(position).getPrice());

        String pprice = new DecimalFormat("#,###,###").format(fNumber);
        // A null or "0" charge reads "Free Shipping", an empty string keeps the text set above,
        // and any other value is shown after "Shipping Charge: ".
        if (listPojo.get(position).getShipCharge() != null) {
            if (!listPojo.get(position).getShipCharge().equalsIgnoreCase("null") &&
                    !listPojo.get(position).getShipCharge().equalsIgnoreCase("") &&
                    listPojo.get(position).getShipCharge() != null &&
                    listPojo.get(position).getShipCharge().equalsIgnoreCase("0")) {
                myViewHolder.scharge.setText("Free Shipping");
            } else if (!listPojo.get(position).getShipCharge().equalsIgnoreCase("") && listPojo.get(position).getShipCharge() != null) {
                myViewHolder.scharge.setText("Shipping Charge: " + listPojo.get(position).getShipCharge());
            }
        } else {
            myViewHolder.scharge.setText("Free Shipping");
        }

        // MRP goes through Integer.parseInt, so a decimal such as "999.00" throws; null or an empty
        // string hides the struck-through MRP.
        if (listPojo.get(position).getMrp() != null && !listPojo.get(position).getMrp().equals("")) {
            int mrpprice = Integer.parseInt(listPojo.get(position).getMrp());
            String mrp = new DecimalFormat("#,###,###").format(mrpprice);
            myViewHolder.mrp.setVisibility(View.VISIBLE);
            myViewHolder.mrp.setText("Rs " + mrp);
            myViewHolder.mrp.setPaintFlags(myViewHolder.mrp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            myViewHolder.mrp.setVisibility(View.GONE);
        }
        myViewHolder.price.setText("Rs " + pprice);
        // Glide shows the launcher icon until the first image arrives and fits it inside the view.
        Glide
                .with(context)
                .load(listPojo.get(position).getImage1())
                .placeholder(R.mipmap.ic_launcher)
                .into(myViewHolder.img);
        myViewHolder.img.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // The "+N" badge counts images beyond the two shown, e.g. "5" gives "+3". The third image
        // slot shows again on each bind, as cards are recycled; a count of 1 or 2 hides it, and
        // null or "0" leaves the badge unchanged.
        myViewHolder.layoutimage3.setVisibility(View.VISIBLE);
        if (listPojo.get(position).getImageCount() != null && !listPojo.get(position).getImageCount().equalsIgnoreCase("0")) {
            int count = Integer.parseInt(listPojo.get(position).getImageCount()) - 2;
            if (count > 0)
                myViewHolder.imagecount.setText("+" + count);
            else myViewHolder.layoutimage3.setVisibility(View.GONE);
        }
        // Mode 1 with the row position; the host activity does the rest.
        myViewHolder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof NavigationActivity) {
                    ((NavigationActivity) context).getProductVarient(listPojo.get(position).getProductUCode(), 1, position);
                }
                if (context instanceof ViewAllByCategoryActivity) {
                    ((ViewAllByCategoryActivity) context).getProductVarient(listPojo.get(position).getProductUCode(), 1, position);
                }
            }
        });

        // Mode 2; for a NavigationActivity host the row argument is 0, for
        // ViewAllByCategoryActivity it is the position.
        myViewHolder.facebookshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof NavigationActivity) {
                    ((NavigationActivity) context).getProductVarient(listPojo.get(position).getProductUCode(), 2, 0);
                }
                if (context instanceof ViewAllByCategoryActivity) {
                    ((ViewAllByCategoryActivity) context).getProductVarient(listPojo.get(position).getProductUCode(), 2, position);
                }
            }
        });

        // Mode 3 with the row position for either host.
        myViewHolder.othershare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof NavigationActivity) {
                    ((NavigationActivity) context).getProductVarient(listPojo.get(position).getProductUCode(), 3, position);
                }
                if (context instanceof ViewAllByCategoryActivity) {
                    ((ViewAllByCategoryActivity) context).getProductVarient(listPojo.get(position).getProductUCode(), 3, position);
                }
            }
        });

        // The product code travels through PrefUtils rather than the intent, so it is saved before
        // ProductListActivity starts; the intent carries only "from" 0.
        myViewHolder.layoutMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefUtils.setUniquePro_ID(listPojo.get(position).getProductUCode(), context);
                Intent intent = new Intent(context, ProductListActivity.class);
                intent.putExtra("from", 0);
                context.startActivity(intent);
            }
        });

        myViewHolder.whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fresh lists per tap holding at most the first image; an empty image URL means
                // nothing is loaded and nothing is shared.
                imagePaths = new ArrayList<>();
                imageShareList = new ArrayList<>();
                final String image = listPojo.get(position).getImage1();
                if (!image.equalsIgnoreCase("")) {
                    imagePaths.add(0, image);
                }
                // Runs at most once, since the list holds only the first image or nothing.
                for (String path : imagePaths) {
                    Picasso.with(context).load(path).into(new Target() {
                        // Runs once the bitmap arrives; the share starts only from here, so a load
                        // that never completes shares nothing.
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {


                            // The share intent carries this tap's image; a failed cache write
                            // leaves the list empty, so nothing is shared.
                            Uri uri = getLocalBitmapUri(bitmap);
                            if (uri != null) imageShareList.add(uri);
                            // WhatsApp Business wins when both apps are installed; with neither,
                            // only a toast appears.
                            boolean isWhatsappInstalled = appInstalledOrNot("com.whatsapp");
                            boolean isWhatsappBusinessInstalled = appInstalledOrNot("com.whatsapp.w4b");
                            if (isWhatsappBusinessInstalled) {
                                startShare = true;
                                if (imagePaths != null && imageShareList.size() > 0) {
                                    Intent shareIntent = new Intent();
                                    shareIntent.setType("image/*");
                                    shareIntent.setAction(Intent.ACTION_SEND);
                                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageShareList);
                                    shareIntent.setPackage("com.whatsapp.w4b");
                                    context.startActivity(shareIntent);
                                }
                            } else {
                                if (isWhatsappInstalled) {
                                    startShare = true;
                                    if (imagePaths != null && imageShareList.size() > 0) {
                                        Intent shareIntent = new Intent();
                                        shareIntent.setType("image/*");
                                        shareIntent.setAction(Intent.ACTION_SEND);
                                        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageShareList);
                                        shareIntent.setPackage("com.whatsapp");
                                        context.startActivity(shareIntent);
                                    }
                                } else {
                                    Toast.makeText(context, "WhatsApp is not currently installed on your phone", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        // A failed load is ignored, so the tap gives no feedback.
                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                        }
                    });
                    Log.v("Response", String.valueOf(imagePaths));
                }
            }
        });

    }

    /**
     * For example, 35 products with index 3 show 20 cards, while 12 products show all 12.
     */
    @Override
    public int getItemCount() {
        int size = listPojo.size();
        if (listPojo.size() > 19 && index == 3) {
            size = 20;
        }
        return size;
    }

    /**
     * Tells the host whether a WhatsApp share has started since the last setStartShare call.
     */
    public boolean shareText() {
        return startShare;
    }

    public void setStartShare() {
        startShare = false;
    }

    /**
     * Compresses the bitmap as JPEG at quality 90 into the external cache under the current time
     * in milliseconds and returns a file Uri; an IOException is printed and gives null.
     */
    private Uri getLocalBitmapUri(Bitmap finalBitmap) {
        try {
            File myDir = new File(context.getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(myDir);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return Uri.fromFile(myDir);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, which turns into
     * false.
     */
    private boolean appInstalledOrNot(String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * The id is the position itself.
     */
    @Override
    public long getItemId(int i) {
        return i;

    }

    /**
     * Looks up the card's views once per holder so binding only sets values and listeners.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView product_title;
        private LinearLayout download;
        private LinearLayout facebookshare;
        private TextView brand;
        private TextView mrp;
        private TextView desc;
        private LinearLayout othershare;
        private CardView layoutMain;
        ImageView img, img2, img3;
        TextView price;
        TextView scharge;
        TextView imagecount;
        RelativeLayout layoutimage3;
        private TextView whatsapp;

        public MyViewHolder(@androidx.annotation.NonNull View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.grid_imageFeatured);
            download = itemView.findViewById(R.id.downloadFeatured);
            facebookshare = itemView.findViewById(R.id.facebookFeatured);
            price = itemView.findViewById(R.id.priceFeatured);
            mrp = itemView.findViewById(R.id.mrpFeatured);
            scharge = itemView.findViewById(R.id.schargeFeatured);
            download = itemView.findViewById(R.id.downloadFeatured);
            facebookshare = itemView.findViewById(R.id.facebookFeatured);
            othershare = itemView.findViewById(R.id.shareotherFeatured);
            product_title = itemView.findViewById(R.id.product_titleFeatured);
            brand = itemView.findViewById(R.id.brandFeatured);
            whatsapp = itemView.findViewById(R.id.whatsappFeatured);
            desc = itemView.findViewById(R.id.descFeatured);
            layoutMain = itemView.findViewById(R.id.android_custom_gridview_layout_featured);
            imagecount = itemView.findViewById(R.id.imgcountFeatured);
            layoutimage3 = itemView.findViewById(R.id.layoutimageFeatured3);
        }
    }
}
