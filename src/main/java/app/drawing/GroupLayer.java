/*
 * Draws either a solid color or a list of child layers, chosen by kind; which type data must hold
 * depends on kind.
 */
package app.drawing;

import app.color.SolidColor;

import android.graphics.Canvas;

public final class GroupLayer implements CanvasLayer {
    public final int kind;
    public final Object data;

    public GroupLayer(Object data, int kind) {
        this.kind = kind;
        this.data = data;
    }

    @Override
    public void draw(Canvas canvas) {
        // Kind 0 expects data to be a SolidColor; any other kind expects a CanvasLayer array, and
        // a mismatched pair fails with ClassCastException.
        switch (kind) {
            case 0:
                canvas.drawColor(((SolidColor) data).color);
                break;
            default: {
                for (CanvasLayer cl : (CanvasLayer[]) data) {
                    // Each child runs between save and restore, so a transform or clip it applies,
                    // as ClippedLayer does, does not reach later siblings.
                    canvas.save();
                    cl.draw(canvas);
                    canvas.restore();
                }
            }
        }
    }
}
