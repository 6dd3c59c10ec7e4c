/*
 * Renders order-history rows from history_detail records, showing the invoice id, date, formatted
 * total and status, plus an optional customer name and optional tracking details. getView inflates
 * a new row for every position and shows or hides the name and tracking sections depending on
 * whether the record has values for them. A long press on a shown tracking id copies it to the
 * clipboard.
 */
package galdevex.reseller.adapter;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;

import galdevex.reseller.R;
import galdevex.reseller.models.history_detail;

public class CustomListViewHistoryAdapter extends BaseAdapter {
    private Context context;
    public CustomListViewHistoryAdapter(Context context, ArrayList<history_detail> listPojo) {
        this.context = context;
        this.listPojo = listPojo;
    }
    @Override
    public int getCount() {
        return listPojo.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        final history_detail p = (history_detail) getItem(position);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        {
            convertView = mInflater.inflate(R.layout.layout_history, null);
        }

        final MyViewHolder holder = new MyViewHolder();
        {
            holder.order_id = convertView.findViewById(R.id.order_id);

            // Concatenating with "" turns non-string values into text for setText.
            holder.order_id.setText("" + p.getInvoice_id());

            holder.order_date = convertView.findViewById(R.id.order_date);
            holder.order_date.setText("" + p.getDate());

            holder.total = convertView.findViewById(R.id.total);
            // The total is parsed as a float and shown grouped with no decimals and no currency
            // prefix, so "1500.75" becomes "1,501"; a null or non-numeric total makes parseFloat
            // throw.
            float x = Float.parseFloat(p.getTotal());
            DecimalFormat formatter = new DecimalFormat("#,###,###");
            String w = formatter.format(x);
            holder.total.setText("" + w);

            holder.status = convertView.findViewById(R.id.status);
            holder.status.setText("" + p.getStatus());
            holder.track = convertView.findViewById(R.id.track);
            holder.comp = convertView.findViewById(R.id.company);
            holder.layoutTrack = convertView.findViewById(R.id.layoutTrack);
            holder.layoutComp = convertView.findViewById(R.id.layoutComp);

            holder.custname = convertView.findViewById(R.id.custname);
            holder.layoutname = convertView.findViewById(R.id.layoutname);

            // The name section is hidden for null, an empty string or the literal text "null" in
            // any letter case, so "NULL" is hidden too.
            if(p.getCustname()!=null && !p.getCustname().equalsIgnoreCase("")
                    && !p.getCustname().equalsIgnoreCase("null"))
            {
                holder.layoutname.setVisibility(View.VISIBLE);
                holder.custname.setText(""+p.getCustname());
            }else
                holder.layoutname.setVisibility(View.GONE);
            String trackID = p.getTrackID();
            String comp = p.getComp();

            // The tracking and company rows are made visible only when the tracking id is
            // non-empty; otherwise they keep the visibility set in the layout. The company text is
            // set whenever the tracking id is shown, even if comp itself is null.
            if(trackID!=null && !trackID.equalsIgnoreCase("")) {
                holder.layoutTrack.setVisibility(View.VISIBLE);
                holder.layoutComp.setVisibility(View.VISIBLE);

                holder.track.setText("" + trackID);
                holder.comp.setText("" + comp);


                // long press copies the tracking id
                holder.track.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The listener reads the view's text at press time, so it copies the
                        // trackID set above; the toast still appears when no clipboard service is
                        // returned.
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

                        if (clipboard != null) {
                            clipboard.setText(holder.track.getText());
                        }

                        Toast.makeText(context, "Copied to clipboard", Toast.LENGTH_SHORT).show();
                        // Returning true consumes the long press, so no ordinary click is
                        // delivered after it.
                        return true;
                    }
                });
            }

        }

        return convertView;
    }

    class MyViewHolder {
        private TextView order_id;
        private TextView order_date;
        private TextView total;
        private TextView status;
        private TextView track;
        private TextView comp;
        private TextView custname;
        LinearLayout layoutTrack,layoutComp,layoutname;
    }
    private ArrayList<history_detail> listPojo;
}
