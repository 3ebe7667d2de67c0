package app.callbacks;

import androidx.viewpager.widget.ViewPager;

import app.colorpicker.ColorPickerFragment;

/**
 * Page changes of the generic colour picker; kind 4 refreshes its default-page icon.
 */
public final class DispatchCallback extends ViewPager.SimpleOnPageChangeListener {
    public final int kind;
    public final Object target;

    public DispatchCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onPageSelected(int position) {
        ((ColorPickerFragment) target).updateDefaultPageIcon();
    }
}
