/*
 * Contract for anything that draws itself onto a Canvas it is given.
 */
package app.drawing;

import android.graphics.Canvas;

public interface CanvasLayer {
    void draw(Canvas canvas);
}
