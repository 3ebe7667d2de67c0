package stamping;

import android.graphics.Bitmap;

import com.dalnono.sketchbook.drawing.drawing_tools.brush_tool.StampColor;

import app.drawing.brush.StrokeRenderer;
import remoteconfig.fetch.ConfigFetcher;
import stamps.StampRenderer;

/**
 * Builds the stamp renderer of one stroke from the brush (ConfigFetcher), the stamp colour and the
 * stroke renderer, whose tempBitmap the smudge reads. The stroke bitmap is taken as the callers
 * pass it; the stamps only draw onto the canvas that StampPainter hands them.
 */
public final class StampRendererFactory {
    public final ConfigFetcher brush;
    public final StampColor color;
    public final Bitmap strokeBitmap;
    public final StrokeRenderer renderer;

    public StampRendererFactory(ConfigFetcher brush, StampColor color, Bitmap strokeBitmap, StrokeRenderer renderer) {
        this.brush = brush;
        this.color = color;
        this.strokeBitmap = strokeBitmap;
        this.renderer = renderer;
    }

    public StampRenderer create() {
        return new StampRenderer(brush, color, renderer.tempBitmap);
    }
}
