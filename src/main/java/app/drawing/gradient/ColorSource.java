package app.drawing.gradient;

import android.graphics.Paint;

import app.fonts.FontSpec;
import app.providers.IntProvider;

import drawing.pixelpicker.ColorListener;

/**
 * kind 2 returns minus the text size rounded up, for example 24.3 gives -25. Any other kind
 * returns the text width rounded up, for example 100.2 gives 101. Kind 0 takes a colour picked
 * from the screen; kind 1 takes each new font of the panel's font holder.
 */
public final class ColorSource implements ColorListener, IntProvider {
    public final TextPanel panel;
    public final int kind;

    public ColorSource(TextPanel textPanel, int kind) {
        this.kind = kind;
        this.panel = textPanel;
    }

    @Override
    public int get() {
        switch (this.kind) {
            case 2:
                return -((int) Math.ceil(this.panel.paint.getTextSize()));
            default:
                TextPanel textPanel = this.panel;

                String str = textPanel.text;
                return (int) Math.ceil(textPanel.paint.measureText(str));
        }
    }

    /** The font holder has a new font: the preview paint takes its typeface and size. */
    public void update(FontSpec font) {
        Paint paint = this.panel.paint;
        paint.setTypeface(font.typeface());
        paint.setTextSize(font.size);
    }

    @Override
    public void onColorChanged(int color) {
        TextPanel textPanel = this.panel;

        textPanel.colorView.setColor(color);
        textPanel.paint.setColor(color);
        textPanel.invalidateCanvas();
    }
}
