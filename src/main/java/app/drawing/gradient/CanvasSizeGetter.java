/*
 * Reads the canvas size from a CanvasSpec on every call: axis 0 gives its width, and any other
 * axis gives its height.
 */
package app.drawing.gradient;

import app.canvas.CanvasSpec;

public final class CanvasSizeGetter implements app.providers.IntProvider {
    public final int axis;
    public final CanvasSpec source;

    public CanvasSizeGetter(CanvasSpec source, int axis) {
        this.axis = axis;
        this.source = source;
    }

    @Override
    public final int get()
    {
        switch (axis) {
            case 0:
            return source.width;
        }
        return source.height;
    }
}
