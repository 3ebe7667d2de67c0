package layers;

import android.graphics.Color;

import app.fonts.FontSpec;
import app.ui.animation.App;
import com.dalnono.sketchbook.R;
import transform.DrawingContext;

/**
 * A text layer: the text, its font and its transform. The paint's colour is the text colour.
 */
public final class AdjustmentLayer extends GradientSourceHolder {
    public String content;
    public FontSpec font;
    public final DrawingContext defaultContext;

    public AdjustmentLayer(String text, FontSpec font, DrawingContext transform) {
        this.content = text;
        this.defaultContext = transform;
        applyStyle(font);
    }

    /** A new text in the default font, black, at the origin. */
    public AdjustmentLayer(String text) {
        this(text, new FontSpec("default", "normal",
                App.getContext().getResources().getDimension(R.dimen.default_text_size)), new DrawingContext());
        paint.setColor(Color.BLACK);
    }

    /** A new layer (its own id) with o's text, font, visibility, paint and transform. */
    public AdjustmentLayer(AdjustmentLayer o) {
        this(o.content, o.font, new DrawingContext());
        copyState(o);
        defaultContext.set(o.defaultContext);
    }

    public void applyStyle(FontSpec font) {
        this.font = font;
        paint.setTypeface(font.typeface());
        paint.setTextSize(font.size);
    }

    public float measureWidth() {
        return paint.measureText(content);
    }
}
