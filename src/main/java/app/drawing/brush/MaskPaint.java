/*
 * Paint subclass; StrokeRenderer uses one with DST_IN to mask strokes by a texture.
 */
package app.drawing.brush;

import android.graphics.Paint;

public final class MaskPaint extends Paint {
    public MaskPaint() {
    }

    public MaskPaint(int i) {
        super(i);
    }
}
