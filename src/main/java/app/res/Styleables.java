package app.res;

import com.dalnono.sketchbook.R;

/**
 * Attribute sets read by the app's custom views.
 */
public final class Styleables {
    private Styleables() {
    }

    /** NavItemView: index 0 the icon, index 1 the label. */
    public static final int[] navItem = R.styleable.NavItemView;
}
