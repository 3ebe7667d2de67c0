/*
 * A ViewPager whose registerScrollListener adds a page change listener next to those already
 * added, instead of replacing them.
 */
package pager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/** The colour picker's page container. */
public class PagerLayout extends ViewPager {

    public PagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void registerScrollListener(OnPageChangeListener listener) {
        addOnPageChangeListener(listener);
    }
}
