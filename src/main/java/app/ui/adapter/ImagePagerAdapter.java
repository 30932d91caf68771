/*
 * Supplies a ViewPager with one page per drawable resource id. Each page is inflated fresh, given
 * its image and added to the container, and that page view is also the key object the pager tracks
 * for the position. destroyItem removes the same view, and the adapter neither saves nor restores
 * any state.
 */
package app.ui.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {

    private final Context context;

    private final ArrayList resourceIds;

    private final LayoutInflater inflater;

    public ImagePagerAdapter(Context context, ArrayList<Integer> imageResIds) {
        this.context = context;
        this.resourceIds = imageResIds;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return resourceIds.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = inflater.inflate(2131558748, container, false);

        ImageView imageView = v.findViewById(2131362541);
        // Each list entry must be a drawable resource id; the element is cast to Integer before it
        // is set on the image.
        imageView.setImageResource((Integer) resourceIds.get(position));

        container.addView(v, 0);
        // Returning the view itself as the key lets isViewFromObject match pages by equality and
        // lets destroyItem remove the key as a view.
        return v;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
    }

    @Override
    public Parcelable saveState() {
        // Returning null gives the pager nothing to keep across state saving, so restoreState has
        // nothing to read.
        return null;
    }
}
