/*
 * Click handler for a PalettePage: kind 0 passes the clicked ColorView's color to selectColor, and
 * any other kind moves the page's pager one item forward with the animated flag set.
 */
package app.ui.clicks;

import android.view.View;

import com.dalnono.sketchbook.drawing.color_picker.views.ColorView;
import com.dalnono.sketchbook.drawing.color_picker.views.SBViewPager;

import colorpicker.PalettePage;

public final class PickerClickListener implements View.OnClickListener {
    public final int kind;
    public final PalettePage owner;

    public PickerClickListener(PalettePage owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // The clicked view must be a ColorView, or the cast throws ClassCastException.
                this.owner.selectColor(((ColorView) view).getColor());
                return;
            default:
                SBViewPager pager = this.owner.pager;
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                return;
        }
    }
}
