package app.fonts;

import android.graphics.Typeface;

/**
 * (Not in a top-level package `fonts`: that name would hide the runtime's fonts/ folder from
 * Robolectric.) A text layer's font: family ("default", "serif", "sans-serif", "monospace"), style ("normal",
 * "bold", "italic", "bold_italic") and size in px.
 */
public final class FontSpec {
    public final String family;
    public final String style;
    public final float size;

    public FontSpec(String family, String style, float size) {
        this.family = family;
        this.style = style;
        this.size = size;
    }

    public Typeface typeface() {
        int typefaceStyle;
        switch (style) {
            case "bold": typefaceStyle = Typeface.BOLD; break;
            case "italic": typefaceStyle = Typeface.ITALIC; break;
            case "bold_italic": typefaceStyle = Typeface.BOLD_ITALIC; break;
            default: typefaceStyle = Typeface.NORMAL;
        }
        Typeface base;
        switch (family) {
            case "sans_serif": case "sans-serif": base = Typeface.SANS_SERIF; break;
            case "serif": base = Typeface.SERIF; break;
            case "monospace": base = Typeface.MONOSPACE; break;
            default: base = Typeface.DEFAULT;
        }
        return Typeface.create(base, typefaceStyle);
    }
}
