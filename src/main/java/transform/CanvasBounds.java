package transform;

/**
 * Keeps the view's zoom of a canvas in bounds after a gesture: the canvas is shown at no less
 * than 64 px on its longer side and no larger than 32 times its size.
 */
public final class CanvasBounds implements Runnable {
    public static final float MAX_SCALE = 32f;
    public static final float MIN_SIZE = 64f;

    public final int width;
    public final int height;
    public final DrawingContext context;

    public CanvasBounds(int width, int height, DrawingContext context) {
        this.width = width;
        this.height = height;
        this.context = context;
    }

    @Override
    public void run() {
        float minScale = MIN_SIZE / Math.max(width, height);
        float scale = Math.max(minScale, Math.min(MAX_SCALE, context.scaleX));
        context.scaleX = scale;
        context.scaleY = scale;
    }
}
