package gestures;

import android.view.MotionEvent;

import drawing.Transformable;

/**
 * Turns touches into moves, turns and zooms of a target. Two fingers pan by their midpoint, zoom
 * by their distance and turn by their angle about it, handed over negated (counter-clockwise
 * positive), as the targets take it. Kind 1 (a panel's handle) also moves the target with one
 * finger; kind 2 (the drawing view, the selection's view) only with two, as one finger draws.
 */
public final class GestureHandler {
    public final Transformable target;
    public final int kind;
    private float lastX;
    private float lastY;
    private float lastDistance;
    private float lastAngle;
    private int lastCount;

    public GestureHandler(Transformable target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    /** Returns whether the target changed. */
    public boolean handleEvent(MotionEvent event) {
        int action = event.getActionMasked();
        int count = event.getPointerCount();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            lastCount = 0;
            return false;
        }
        // A finger lifted leaves the remaining ones; the gesture starts again from them.
        int pointers = action == MotionEvent.ACTION_POINTER_UP ? count - 1 : count;
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float x = 0f;
        float y = 0f;
        float[] first = null;
        float[] second = null;
        for (int i = 0; i < count; i++) {
            if (i == skip)
                continue;
            x += event.getX(i) / pointers;
            y += event.getY(i) / pointers;
            if (first == null)
                first = new float[]{event.getX(i), event.getY(i)};
            else if (second == null)
                second = new float[]{event.getX(i), event.getY(i)};
        }
        float distance = 0f;
        float angle = 0f;
        if (second != null) {
            distance = (float) Math.hypot(second[0] - first[0], second[1] - first[1]);
            angle = (float) Math.toDegrees(Math.atan2(second[1] - first[1], second[0] - first[0]));
        }
        boolean changed = false;
        boolean moves = pointers >= 2 || (kind == 1 && pointers == 1);
        if (action == MotionEvent.ACTION_MOVE && pointers == lastCount && moves) {
            target.translate(x - lastX, y - lastY);
            if (pointers >= 2 && lastDistance > 0f && distance > 0f) {
                float factor = distance / lastDistance;
                target.scale(factor, factor, x, y);
                target.rotate(-(angle - lastAngle), x, y);
            }
            changed = true;
        }
        lastX = x;
        lastY = y;
        lastDistance = distance;
        lastAngle = angle;
        lastCount = pointers;
        return changed;
    }
}
