package galdevex.reseller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

import galdevex.reseller.R;
import galdevex.reseller.SearchProdActivity;
import galdevex.reseller.models.Product_detail;

/**
 * The shared product rows with a WhatsApp button (the product's images to WhatsApp) underneath;
 * the margin is entered in the dialog that opens on return from the share.
 */
public class CustomGridViewAdapter extends CustomGridViewSharedAdapter {

    private Context context;
    private ArrayList<Product_detail> listPojo;
    private boolean startShare = false;

    public CustomGridViewAdapter(Context context, ArrayList<Product_detail> listPojo, int index) {
        super(context, listPojo, index);
        this.context = context;
        this.listPojo = listPojo;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_gridview_search, parent, false);
        row.addView(super.getView(position, null, row), 0);

        row.findViewById(R.id.whatsappSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the share starts; the host reads it with shareText() on its return.
                startShare = true;
                ((SearchProdActivity) context).getProductVarient(listPojo.get(position).getProductUCode(), position);
            }
        });
        return row;
    }

    public boolean shareText() {
        return startShare;
    }

    public void setStartShare() {
        startShare = false;
    }
}
