package layers;

import app.fonts.FontSpec;
import transform.DrawingContext;

/**
 * A text layer: the text, its font and its transform. The paint's colour is the text colour.
 */
public final class AdjustmentLayer extends GradientSourceHolder {
    public final String content;
    public final FontSpec font;
    public final DrawingContext defaultContext;

    public AdjustmentLayer(String text, FontSpec font, DrawingContext transform) {
        this.content = text;
        this.font = font;
        this.defaultContext = transform;
        paint.setTypeface(font.typeface());
        paint.setTextSize(font.size);
    }
}
