package transform;

/**
 * The 5-float transform of an image or text layer: translation, scale and rotation in degrees.
 */
public final class DrawingContext {
    public float translateX;
    public float translateY;
    public float scaleX = 1f;
    public float scaleY = 1f;
    public float rotation;

    public DrawingContext() {
    }

    public void set(DrawingContext other) {
        translateX = other.translateX;
        translateY = other.translateY;
        scaleX = other.scaleX;
        scaleY = other.scaleY;
        rotation = other.rotation;
    }
}
