package app.ui.clicks;

import android.view.View;

import com.moloco.sdk.internal.ilrd.p_2;
import com.dalnono.sketchbook.drawing.color_picker.views.ColorView;
import com.dalnono.sketchbook.drawing.color_picker.views.SBViewPager;

import f2.g_2;

/**
 * Kind 0 applies the clicked ColorView's color to the owner. Any other kind advances the pager one
 * page with smooth scrolling.
 */
public final class PickerClickListener implements View.OnClickListener {
    public final int kind;
    public final p_2 owner;

    public PickerClickListener(p_2 owner, int i) {
        this.kind = i;
        this.owner = owner;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                p_2 picker = this.owner;
                picker.i(((ColorView) view).getColor());
                return;
            default:
                // The cast requires owner.e to hold an SBViewPager.
                g_2 pager = (SBViewPager) this.owner.e;
                pager.w(pager.getCurrentItem() + 1, true);
                return;
        }
    }
}
