package app.color;

/** A colour that fills the canvas. */
public final class SolidColor {
    public final int color;

    public SolidColor(int color) {
        this.color = color;
    }
}
