/*
 * Supplies a float height and width for an item, given an int, its View and a ViewGroup.
 */
package app.ui.animation;

import android.view.View;
import android.view.ViewGroup;

public interface ItemMeasurer {
    float getItemHeight(int i, View view, ViewGroup viewGroup);

    float getItemWidth(int i, View view, ViewGroup viewGroup);
}
