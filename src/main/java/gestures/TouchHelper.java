package gestures;

import android.view.MotionEvent;

import app.points.PointListener;

/**
 * Tells a tap to its listener: a down followed by an up that stayed within a few pixels.
 */
public final class TouchHelper {
    public static final float TAP_SLOP = 20f;
    public final PointListener listener;
    public float downX, downY;
    public boolean tapping;

    public TouchHelper(PointListener listener) {
        this.listener = listener;
    }

    public void onTouch(float x, float y, int action) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                tapping = true;
                return;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(x - downX) > TAP_SLOP || Math.abs(y - downY) > TAP_SLOP) tapping = false;
                return;
            case MotionEvent.ACTION_UP:
                if (tapping && Math.abs(x - downX) <= TAP_SLOP && Math.abs(y - downY) <= TAP_SLOP) {
                    listener.onPointSelected(x, y);
                }
                tapping = false;
                return;
            case MotionEvent.ACTION_CANCEL:
                tapping = false;
                return;
            default:
        }
    }
}
