package ovalhandles;

import geometry.OvalModel;

/**
 * One dragged handle of the oval ruler. OvalView seeds lastX/lastY on the down and calls moveTo
 * for every later event; the handle edits the shared oval and keeps the last position.
 */
public abstract class OvalHandle {
    public final OvalModel oval;
    public float lastX, lastY;

    protected OvalHandle(OvalModel oval) {
        this.oval = oval;
    }

    public final void moveTo(float x, float y) {
        apply(x, y, x - lastX, y - lastY);
        lastX = x;
        lastY = y;
    }

    /** Edits the oval for a move to (x, y), dx and dy since the last event. */
    protected abstract void apply(float x, float y, float dx, float dy);
}
