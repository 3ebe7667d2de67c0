package app.selection;

import com.dalnono.sketchbook.drawing.selection_tool.SelectionView;

import web.css.CssParser;

/**
 * Selects a rectangle: the finger's down and current position are two opposite corners (the
 * freeform handler's mode 2).
 */
public final class RectSelectionHandler extends FreeformSelectionHandler {
    public RectSelectionHandler(SelectionView view, CssParser selection, int sizeLevel) {
        super(view, selection, sizeLevel, 2);
    }
}
