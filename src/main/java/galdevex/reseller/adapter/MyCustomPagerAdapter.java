/*
 * Pages through the strings in images with a ViewPager, one page each, loading each string with
 * Picasso into an inflated ImageView. The pager adds a page's view in instantiateItem and removes
 * it in destroyItem, so only the pages it keeps alive hold views.
 */
package galdevex.reseller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;

import galdevex.reseller.R;

public class MyCustomPagerAdapter extends PagerAdapter {

    private Context context;
    private String[] images;

    public MyCustomPagerAdapter(Context context, String[] images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page's ImageView is its own key, because instantiateItem returns the view itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.layout_slider_image, container, false);
        // Picasso loads asynchronously, so the view is added to the container before its image
        // arrives.
        Picasso.with(context).load(images[position]).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
