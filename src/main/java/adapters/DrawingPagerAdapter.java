package adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import app.model.ItemList;
import kotlin.jvm.functions.Function1;

/**
 * Pages of a drawing pager, one per drawing in items; pageFactory builds the page of a drawing.
 */
public final class DrawingPagerAdapter extends FragmentStatePagerAdapter {

    public ArrayList items = new ItemList();
    public final Function1<Object, Object> pageFactory;

    public DrawingPagerAdapter(FragmentManager fragmentManager, Function1<Object, Object> pageFactory) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.pageFactory = pageFactory;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return (Fragment) pageFactory.invoke(items.get(position));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    // Every page is rebuilt when the list changes, so no page keeps a drawing that moved.
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
