/*
 * Serves pages straight from the shared view list. instantiateItem adds the view at the position
 * to the container and returns that view as its key, destroyItem removes it, and isViewFromObject
 * compares by identity.
 */
package app.floating.tool.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages of views. The list is kept by reference: the owner clears and refills it, then calls
 * notifyDataSetChanged.
 */
public class TabPagerAdapter extends PagerAdapter {
    private final List<View> views;

    public TabPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        int index = views.indexOf(object);
        // Returning a view's current index lets the pager keep pages that merely moved after a
        // refill; a view no longer in the list gets POSITION_NONE and is destroyed.
        return index < 0 ? POSITION_NONE : index;
    }
}
