package geometry;

import android.graphics.Rect;

/**
 * A rectangle with float edges: the dirty area of a stroke, set at its first segment and grown by
 * the later ones.
 */
public final class FloatRect {
    public float left, top, right, bottom;

    // The caller's int carries no meaning here; every rectangle starts empty at the origin.
    public FloatRect(int unused) {
    }

    /**
     * Grows the rectangle to take in rect, so over a stroke it becomes the box of every segment's
     * bounds.
     */
    public void unionWith(Rect rect) {
        left = Math.min(left, rect.left);
        top = Math.min(top, rect.top);
        right = Math.max(right, rect.right);
        bottom = Math.max(bottom, rect.bottom);
    }
}
