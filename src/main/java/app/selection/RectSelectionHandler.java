package app.selection;

import android.graphics.Path;
import android.view.MotionEvent;

import com.dalnono.sketchbook.drawing.selection_tool.SelectionView;

import web.css.CssParser;

/**
 * Selects a rectangle: the finger's down and current position are two opposite corners; the view
 * shows the rectangle while dragging, and the up adds it to the selection.
 */
public final class RectSelectionHandler implements SelectionTouchHandler {
    public final SelectionView view;
    public final CssParser selection;
    public final int sizeLevel;
    public final Path outline = new Path();
    public float startX, startY;

    public RectSelectionHandler(SelectionView view, CssParser selection, int sizeLevel) {
        this.view = view;
        this.selection = selection;
        this.sizeLevel = sizeLevel;
    }

    @Override
    public void onTouch(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = x;
                startY = y;
                outline.reset();
                view.applyShape(selection, outline);
                return;
            case MotionEvent.ACTION_MOVE:
                setRect(x, y);
                view.applyShape(selection, outline);
                return;
            case MotionEvent.ACTION_UP:
                selection.clipRect(Math.min(startX, x), Math.min(startY, y), Math.max(startX, x), Math.max(startY, y),
                        SelectionTouchHandler.op(selection, sizeLevel));
                view.applyShape(selection, null);
                return;
            case MotionEvent.ACTION_CANCEL:
                view.applyShape(selection, null);
                return;
            default:
        }
    }

    private void setRect(float x, float y) {
        outline.reset();
        outline.addRect(Math.min(startX, x), Math.min(startY, y), Math.max(startX, x), Math.max(startY, y),
                Path.Direction.CW);
    }
}
