/*
 * A navigation item view that returns the grid_item layout from its getLayoutResource override of
 * NavItemView.
 */
package com.dalnono.sketchbook.drawing.views.item_view;

import android.content.Context;
import android.util.AttributeSet;

import com.dalnono.sketchbook.R;

import app.ui.navigation.NavItemView;

public class GridItemView extends NavItemView {

    public GridItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.grid_item;
    }
}
