/*
 * Supplies list_sub_category rows that show each Category's getPcat text in an adapter-backed list
 * view. getView inflates a row only when no row is offered for reuse and stores the new row's
 * holder in its tag. On reuse it pulls the holder back out, so the text view is looked up once per
 * row.
 */
package galdevex.reseller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import galdevex.reseller.R;
import galdevex.reseller.models.Category;

public class CategoryAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Category> categoryArrayList;

    public CategoryAdapter(Context context, ArrayList<Category> categoryArrayList) {

        this.context = context;
        // Held by reference, so the owner's changes appear after notifyDataSetChanged.
        this.categoryArrayList = categoryArrayList;
    }

    @Override
    public int getCount() {
        return categoryArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return categoryArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder mViewHolder;
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so layout params on the row's root in XML are dropped.
            convertView = mInflater.inflate(R.layout.list_sub_category, null);
            mViewHolder = new MyViewHolder();

            mViewHolder.categoryName = (TextView) convertView.
                    findViewById(R.id.categoryName);


            convertView.setTag(mViewHolder);

        } else {
            mViewHolder = (MyViewHolder) convertView.getTag();
        }
        Category category = (Category) getItem(position);

        // Indentation comes from six leading spaces in the text itself.
        mViewHolder.categoryName.setText("      "+category .getPcat());

        return convertView;
    }

    class MyViewHolder {
        private TextView categoryName;
    }


}
