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
     * The op that adds a finished shape to the selection as the panel's size level says: 0
     * replaces the selection (cleared here), 1 adds to it, 2 takes the shape away from it.
     */
    static Path.Op op(CssParser selection, int sizeLevel) {
        if (sizeLevel == 0) {
            ((Path) selection.clipPath).reset();
        }
        return sizeLevel == 2 ? Path.Op.DIFFERENCE : Path.Op.UNION;
    }
}
