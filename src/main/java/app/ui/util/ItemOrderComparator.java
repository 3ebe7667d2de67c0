/*
 * Raw Comparator that orders Ij items. For each item it calls s_2.H with the settings mode and the
 * stored density, then compares the two results with j.a_2.k. Arguments that are not Ij throw
 * ClassCastException.
 */
package app.ui.util;

import A9.Ij;

import java.util.Comparator;

import n9.h_2;

import app.bridge.s_2;

public final class ItemOrderComparator implements Comparator {
    public final h_2 density;
    public final s_2 measurer;
    public final ShapeSettings settings;

    /**
     * The constructor takes the measurer, settings and density in that order, which differs from
     * the field declaration order.
     */
    public ItemOrderComparator(s_2 layoutMeasurer, ShapeSettings shapeSettings, h_2 densityScale) {
        this.measurer = layoutMeasurer;
        this.settings = shapeSettings;
        this.density = densityScale;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        Ij first = (Ij) obj;
        Ij second = (Ij) obj2;
        
        ShapeSettings measurerSettings = this.settings;
        
        return j.a_2.k(s_2.H(measurerSettings.mode, first, this.density), s_2.H(measurerSettings.mode, second, this.density));
    }
}
