package app.gesture.compose;

import android.view.MotionEvent;

import gestures.GestureHandler;
import app.providers.IntProvider;
import app.selection.SelectionTouchHandler;

/**
 * One finger goes to the selection handler; as soon as a second finger comes down the selection
 * gesture is cancelled and the fingers move the view (the gesture handler) until all are up. The
 * kind and the size supplier that the selection panel passes play no part.
 */
public final class CompositeTouchHandler implements SelectionTouchHandler {
    public final GestureHandler gestures;
    public final SelectionTouchHandler selection;
    public boolean multiTouch;

    public CompositeTouchHandler(int kind, GestureHandler gestures, SelectionTouchHandler selection, IntProvider size) {
        this.gestures = gestures;
        this.selection = selection;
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
            return;
        }
        selection.onTouch(event);
    }
}
