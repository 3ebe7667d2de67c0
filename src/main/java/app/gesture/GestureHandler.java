package app.gesture;

import android.view.MotionEvent;

import drawing.Transformable;

/**
 * Turns finger moves into moves of a Transformable: two fingers translate by their midpoint,
 * scale by their distance and turn by their angle about the midpoint; kind 1 also moves the target
 * with one finger (kind 2 leaves one finger to other handlers). Angles are handed over negated, as
 * the targets expect.
 */
public final class GestureHandler {
    public final Transformable target;
    public final int kind;
    public int pointers;
    public float lastX, lastY, lastDistance, lastAngle;

    public GestureHandler(Transformable target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    public void onTouch(MotionEvent event) {
        int action = event.getActionMasked();
        int count = event.getPointerCount();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            pointers = 0;
            return;
        }
        // A finger lifting leaves the others to be measured afresh on the next event.
        if (action == MotionEvent.ACTION_POINTER_UP) count--;
        if (count != pointers || action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN
                || action == MotionEvent.ACTION_POINTER_UP) {
            pointers = count;
            measure(event, action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1);
            return;
        }
        if (action != MotionEvent.ACTION_MOVE) return;
        float prevX = lastX, prevY = lastY, prevDistance = lastDistance, prevAngle = lastAngle;
        measure(event, -1);
        if (count >= 2) {
            target.translate(lastX - prevX, lastY - prevY);
            if (prevDistance > 0 && lastDistance > 0) {
                float ratio = lastDistance / prevDistance;
                target.scale(ratio, ratio, lastX, lastY);
            }
            target.rotate(-(lastAngle - prevAngle), lastX, lastY);
        } else if (kind == 1) {
            target.translate(lastX - prevX, lastY - prevY);
        }
    }

    /** Reads the midpoint, distance and angle of the first two fingers, skipping index skip. */
    private void measure(MotionEvent event, int skip) {
        float[] xs = new float[2], ys = new float[2];
        int n = 0;
        for (int i = 0; i < event.getPointerCount() && n < 2; i++) {
            if (i == skip) continue;
            xs[n] = event.getX(i);
            ys[n] = event.getY(i);
            n++;
        }
        if (n < 2) {
            lastX = xs[0];
            lastY = ys[0];
            lastDistance = 0;
            return;
        }
        lastX = (xs[0] + xs[1]) / 2;
        lastY = (ys[0] + ys[1]) / 2;
        lastDistance = (float) Math.hypot(xs[1] - xs[0], ys[1] - ys[0]);
        lastAngle = (float) Math.toDegrees(Math.atan2(ys[1] - ys[0], xs[1] - xs[0]));
    }
}
