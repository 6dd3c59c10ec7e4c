/*
 * Lists SharedHistoryChild entries, each row showing the name, the price with an Rs prefix, the
 * margin and an image loaded by Picasso. The adapter keeps the caller's list reference rather than
 * a copy, so it reads whatever that list holds at draw time.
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

import java.util.ArrayList;

import galdevex.reseller.R;
import galdevex.reseller.Singleton.Constants;
import galdevex.reseller.models.SharedHistoryChild;

public class SharedHistoryAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<SharedHistoryChild> listPojo;

    public SharedHistoryAdapter(Context context, ArrayList<SharedHistoryChild> listPojo) {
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
        // The position doubles as the id, so ids shift when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SharedHistoryChild p = listPojo.get(position);
        // A recycled row is reused as it stands. Every field is rewritten below, so no text from
        // an earlier entry survives.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_shared_history, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.sharedName)).setText(p.getProduct_name());
        ((TextView) convertView.findViewById(R.id.sharedPrice)).setText("Rs " + p.getPrice());
        ((TextView) convertView.findViewById(R.id.sharedMargin)).setText("Margin: " + p.getMargin());
        // The image string is joined to BASE_URL with a slash, and the launcher icon shows until
        // the image loads.
        Picasso.with(context).load(Constants.BASE_URL + "/" + p.getImage1()).placeholder(R.mipmap.ic_launcher)
                .into((ImageView) convertView.findViewById(R.id.sharedImage));
        return convertView;
    }
}
