/*
 * Layer whose draw leaves the canvas untouched, for when nothing should render.
 */
package app.drawing;

import android.graphics.Canvas;

public final class EmptyLayer implements CanvasLayer {
    @Override
    public void draw(Canvas canvas) {
    }
}
