/*
 * Shows a fixed array of views as pager pages. instantiateItem adds the view at a position to the
 * container and returns that view as the page key, which isViewFromObject compares by identity and
 * destroyItem removes again.
 */
package adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Pages made of a fixed list of views; each page's title is its view's content description.
 */
public final class ViewListAdapter extends PagerAdapter {
    public final View[] views;

    public ViewListAdapter(View[] views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views[position];
        // A view can have only one parent, so a position's page must be destroyed before it is
        // instantiated again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return views[position].getContentDescription();
    }
}
