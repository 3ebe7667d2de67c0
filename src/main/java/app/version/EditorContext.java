package app.version;

/**
 * Hands a model object to the steps and getters built around it; kind says what it holds: 12 the
 * canvas background (app.canvas.CanvasData) whose colour a step sets, 29 a raster layer.
 */
public final class EditorContext {
    public final Object value;
    public final int kind;

    public EditorContext(Object value, int kind) {
        this.value = value;
        this.kind = kind;
    }
}
