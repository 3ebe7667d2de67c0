package app.bridge;

import app.providers.IntProvider;

/** A box read when it is drawn: the left, top, right and bottom edges. */
public final class RenderContext {
    public final IntProvider left;
    public final IntProvider top;
    public final IntProvider right;
    public final IntProvider bottom;

    public RenderContext(IntProvider left, IntProvider top, IntProvider right, IntProvider bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
