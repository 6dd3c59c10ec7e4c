/*
 * Fills a list with order history rows, each showing the item's name, grouped price, quantity and
 * image. Every row also shows the same shipping address, joined from the address, city and zip
 * saved in PrefUtils.
 */
package galdevex.reseller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;

import galdevex.reseller.R;
import galdevex.reseller.models.HistorySubDetail;
import galdevex.reseller.models.PrefUtils;

public class HistoryDetailList extends BaseAdapter {
     private Context context;
     private ArrayList<HistorySubDetail> listPojo;

    public HistoryDetailList(Context context, ArrayList<HistorySubDetail> listPojo){

        this.context = context;
        this.listPojo = listPojo;
    }

    @Override
    public int getCount() {
        return listPojo.size();
    }

    @Override
    public Object getItem(int i) {
        return listPojo.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Inflates a new row on each call and fills it from the item at that index.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        HistorySubDetail historySubDetail = (HistorySubDetail) getItem(i);
        View view1 = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_order_history_detail, null);
        MyViewHolder holder = new MyViewHolder();

            holder.proname = (TextView) view1.findViewById(R.id.proname);
            holder.tvAddress = (TextView) view1.findViewById(R.id.tvAddress);


            holder.proname.setText("" + historySubDetail.getName());
            holder.proprice = (TextView) view1.findViewById(R.id.proprice);
            // The price is parsed as a float and formatted with grouping and no decimals, e.g.
            // "1499.5" becomes "1,500"; a non-numeric price throws.
            float fNumber = Float.parseFloat(historySubDetail.getPrice());
            String pprice = new DecimalFormat("#,###,###").format(fNumber);

            holder.proprice.setText("" + pprice);
            holder.imageView = (ImageView) view1.findViewById(R.id.imageView);
            Picasso.with(context)
                    .load(listPojo.get(i).getImage())
                    .placeholder(R.mipmap.ic_launcher)
                    .into(holder.imageView);

            // Joined as "address, city,zip" from saved preferences, not from the order item.
            holder.tvAddress.setText(PrefUtils.getshaddress(context) + ", " + PrefUtils.getshcity(context) + "," + PrefUtils.getshzip(context));

            holder.proquenty = (TextView) view1.findViewById(R.id.proquenty);
            holder.proquenty.setText("" + historySubDetail.getQty());


        return view1;
    }

    class MyViewHolder {
        private TextView proname;
        private TextView proprice;
        private TextView tvAddress;
        private TextView proquenty;
        private ImageView imageView;
        private TextView tvCity;
        private TextView tvState;

    }
}
