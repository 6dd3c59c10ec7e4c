/*
 * Shows a list of Category_detail records as one indented title row per category, reading the
 * given list as-is.
 */
package galdevex.reseller.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import galdevex.reseller.R;
import galdevex.reseller.models.Category_detail;

public class CustomListViewAdapter extends BaseAdapter {
    private Context context;
    public CustomListViewAdapter(Context context, ArrayList<Category_detail> listPojo) {
        this.context = context;
        this.listPojo = listPojo;
    }
    @Override
    public int getCount() {
        // The row count follows the list's current size each time it is asked.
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
        final Category_detail p = (Category_detail) getItem(position);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        {
            // Each call inflates a new row rather than reusing convertView.
            convertView = mInflater.inflate(R.layout.layout_listview, null);
        }

        final MyViewHolder holder = new MyViewHolder();
        {
            holder.cat_title = convertView.findViewById(R.id.cat_title);
            // Seven leading spaces indent the title, and the category id is stored as the title
            // view's tag so it can be read back from that view with getTag().
            String l = "       "+p.getCategory_name();
            holder.cat_title.setText(l);
            holder.cat_title.setTag(p.getCat_id());

        }

        return convertView;
    }

    class MyViewHolder {
        private TextView cat_title;
    }
    private ArrayList<Category_detail> listPojo;
}
