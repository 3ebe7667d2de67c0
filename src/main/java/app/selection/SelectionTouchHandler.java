package app.selection;

import android.graphics.Path;
import android.view.MotionEvent;

import web.css.CssParser;

/**
 * Turns the selection view's touches into changes of the selection shape.
 */
public interface SelectionTouchHandler {
    void onTouch(MotionEvent event);

    /**
     * Adds a finished shape (view coordinates) to the selection as the panel's size level says:
     * 0 replaces the selection, 1 adds to it, 2 takes the shape away from it.
     */
    static void combine(CssParser selection, int sizeLevel, Path shape) {
        if (sizeLevel == 0) {
            ((Path) selection.clipPath).reset();
        }
        selection.combineClip(shape, sizeLevel == 2 ? Path.Op.DIFFERENCE : Path.Op.UNION);
    }
}
