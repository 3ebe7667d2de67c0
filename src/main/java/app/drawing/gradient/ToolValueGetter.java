/*
 * Gives the width for axis 0, or the height for any other axis, of the GradientTool layer's
 * bitmap, read on each call. Modes other than 1 use it as their right and bottom bounds.
 */
package app.drawing.gradient;

import layers.DynamicGradientSource;

public final class ToolValueGetter implements app.providers.IntProvider {
    public final int axis;
    public final GradientTool owner;

    public ToolValueGetter(GradientTool owner, int axis) {
        this.axis = axis;
        this.owner = owner;
    }

    @Override
    public final int get()
    {
        switch (axis) {
            case 0: {
                return ((DynamicGradientSource) owner.layer).bitmap.getWidth();
            }
        }
        return ((DynamicGradientSource) owner.layer).bitmap.getHeight();
    }
}
