package shapehandles;

import android.view.MotionEvent;

/**
 * Drags one ruler handle for one gesture: the down keeps the finger's position, every later event
 * hands the offset since then to the target. Built on the line's own point arrays (one end, or
 * both to move the whole line), or on a curve handle.
 */
public final class CurveTouchHandler {
    public final DragTarget target;
    public float downX, downY;

    public CurveTouchHandler(DragTarget target) {
        this.target = target;
    }

    /** Moves the given {x, y} arrays in place, each from where it was at the down. */
    public CurveTouchHandler(float[]... points) {
        final float[][] moved = points;
        final float[][] start = new float[points.length][];
        for (int i = 0; i < points.length; i++) start[i] = points[i].clone();
        this.target = (offsetX, offsetY) -> {
            for (int i = 0; i < moved.length; i++) {
                moved[i][0] = start[i][0] + offsetX;
                moved[i][1] = start[i][1] + offsetY;
            }
        };
    }

    public void onTouch(int action, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN) {
            downX = x;
            downY = y;
            return;
        }
        target.dragTo(x - downX, y - downY);
    }
}
