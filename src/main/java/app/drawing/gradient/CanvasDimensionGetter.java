/*
 * Reports the editor's controller container size when get() is called: axis 0 gives its width, and
 * any other axis gives its height.
 */
package app.drawing.gradient;

public final class CanvasDimensionGetter implements app.providers.IntProvider {
    public final int axis;
    public final GradientEditor holder;

    public CanvasDimensionGetter(GradientEditor holder, int axis) {
        this.axis = axis;
        this.holder = holder;
    }

    @Override
    public final int get()
    {
        switch (axis) {
            case 0: {
                return holder.controllerContainer.getWidth();
            }
        }
        return holder.controllerContainer.getHeight();
    }
}
