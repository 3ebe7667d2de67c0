package app.gesture.compose;

import android.view.MotionEvent;

import app.drawing.gradient.LayerSizeSupplier;
import app.drawing.gradient.SelectionPanel;
import gestures.GestureHandler;
import app.providers.IntProvider;
import app.selection.SelectionTouchHandler;

/**
 * One finger goes to the selection handler; as soon as a second finger comes down the selection
 * gesture is cancelled and the fingers move the view (the gesture handler) until all are up. The
 * kind plays no part; the size supplier is the selection panel's, whose views are drawn again.
 */
public final class CompositeTouchHandler implements SelectionTouchHandler {
    public final GestureHandler gestures;
    public final SelectionTouchHandler selection;
    public final SelectionPanel panel;
    public boolean multiTouch;

    public CompositeTouchHandler(int kind, GestureHandler gestures, SelectionTouchHandler selection, IntProvider size) {
        this.gestures = gestures;
        this.selection = selection;
        this.panel = ((LayerSizeSupplier) size).owner;
    }

    @Override
    public void onTouch(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) multiTouch = false;
        if (!multiTouch && event.getPointerCount() > 1) {
            multiTouch = true;
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            selection.onTouch(cancel);
            cancel.recycle();
        }
        if (multiTouch) {
            gestures.handleEvent(event);
            // The drawing and the selection moved with the view.
            panel.selectionView.applyShape(panel.selectionPath, null);
            panel.activity.drawingView.invalidate();
            return;
        }
        selection.onTouch(event);
    }
}
