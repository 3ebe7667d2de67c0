/*
 * Turns one finger's touches into a selection change: the down records the start point, each move
 * extends the outline and previews it through the view, and the up merges the final shape into the
 * selection with the op that sizeLevel picks. Mode 0 traces a free path, while modes 1 and 2
 * rebuild an oval or rectangle between the start and current points on each move. A cancel clears
 * the preview and leaves the selection unchanged.
 */
package app.selection;

import android.graphics.Path;
import android.view.MotionEvent;

import com.dalnono.sketchbook.drawing.selection_tool.SelectionView;

import web.css.CssParser;

/**
 * Mode 0 selects the area the finger draws round (closed at the up); mode 1 selects the oval and
 * mode 2 (RectSelectionHandler) the rectangle in the box between the finger's down and its current
 * position.
 */
public class FreeformSelectionHandler implements SelectionTouchHandler {
    public final SelectionView view;
    public final CssParser selection;
    public final int sizeLevel;
    public final int mode;
    public final Path outline = new Path();
    /**
     * Start corner from the down; modes 1 and 2 read it on each move and at the up.
     */
    public float startX, startY;

    public FreeformSelectionHandler(SelectionView view, CssParser selection, int sizeLevel, int mode) {
        this.view = view;
        this.selection = selection;
        this.sizeLevel = sizeLevel;
        this.mode = mode;
    }

    @Override
    public void onTouch(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = x;
                startY = y;
                outline.reset();
                if (mode == 0) outline.moveTo(x, y);
                view.applyShape(selection, outline);
                return;
            case MotionEvent.ACTION_MOVE:
                extend(x, y);
                view.applyShape(selection, outline);
                return;
            case MotionEvent.ACTION_UP:
                extend(x, y);
                // Fetched before the clip, because size level 0 clears the selection here so the
                // new shape replaces it.
                Path.Op op = SelectionTouchHandler.op(selection, sizeLevel);
                float left = Math.min(startX, x), top = Math.min(startY, y);
                float right = Math.max(startX, x), bottom = Math.max(startY, y);
                if (mode == 0) {
                    selection.combineClip(outline, op);
                } else if (mode == 1) {
                    selection.clipOval(left, top, right, bottom, op);
                } else {
                    selection.clipRect(left, top, right, bottom, op);
                }
                view.applyShape(selection, null);
                return;
            case MotionEvent.ACTION_CANCEL:
                view.applyShape(selection, null);
                return;
            default:
        }
    }

    private void extend(float x, float y) {
        if (mode == 0) {
            outline.lineTo(x, y);
            return;
        }
        outline.reset();
        // Ordering the corners lets the drag go in any direction: from (100, 80) to (40, 20) gives
        // left 40, top 20, right 100, bottom 80.
        float left = Math.min(startX, x), top = Math.min(startY, y);
        float right = Math.max(startX, x), bottom = Math.max(startY, y);
        if (mode == 1) {
            outline.addOval(left, top, right, bottom, Path.Direction.CW);
        } else {
            outline.addRect(left, top, right, bottom, Path.Direction.CW);
        }
    }
}
