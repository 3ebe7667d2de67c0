package fill;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;

import com.dalnono.sketchbook.drawing.DrawingActivity;
import com.dalnono.sketchbook.drawing.drawing_tools.brush_tool.StampColor;
import com.dalnono.sketchbook.drawing.graphics.BitmapUtils;

import app.bitmap.BitmapSource;
import app.dialog.ViewBinder;
import app.history.CommandPair;
import app.undo.BitmapAwareStep;
import callbacks.DrawingCallback;
import config.ConfigWrapper;
import drawing.pixelpicker.ColorSampler;
import layers.GradientSource;

/**
 * The fill tool (1002) for one touch series: lifting the finger fills the connected area of the
 * selected raster layer under it, as far as the colours stay within the tolerance, with the stamp
 * colour at the fill opacity, as one undoable step.
 */
public final class FillTool extends ViewBinder {
    public final int width;
    public final int height;

    public FillTool(int width, int height, ConfigWrapper state) {
        super(state);
        this.width = width;
        this.height = height;
    }

    @Override
    public void endStroke(float x, float y, float pressure, boolean secondFinger) {
        ConfigWrapper st = (ConfigWrapper) state;
        DrawingCallback callback = (DrawingCallback) st.callback;
        DrawingActivity activity = (DrawingActivity) st.activity;
        CommandPair step = null;
        // A second finger turns the series into a gesture: nothing is filled.
        if (!secondFinger && x >= 0 && y >= 0 && x < width && y < height) {
            step = fill((GradientSource) callback.layer, (int) x, (int) y,
                    activity.drawingSession.colorSampler);
        }
        st.callback = null;
        st.finishStroke();
        if (step != null) {
            activity.drawingSession.record(step);
        }
        st.invalidateView();
    }

    /** Fills at canvas point (x, y); returns the undo step. */
    public static CommandPair fill(GradientSource layer, int x, int y, ColorSampler toolState) {
        BitmapSource source = layer.bitmapSource;
        BitmapSource result = DrawingCallback.layerPixels(layer, new Rect(0, 0, source.width, source.height));
        Bitmap pixels = result.bitmap;
        FillSettings settings = (FillSettings) toolState.fillTool;
        Bitmap area = Bitmap.createBitmap(pixels.getWidth(), pixels.getHeight(), Bitmap.Config.ARGB_8888);
        BitmapUtils.fill(pixels, area, x, y, settings.tolerance);
        // The tapped pixel is always in the area, so it has a boundary.
        Rect dirty = BitmapUtils.getBoundary(area);

        StampColor stampColor = (StampColor) toolState.stampColor;
        int color = stampColor.type == StampColor.TYPE_MULTIPLE_COLORS && stampColor.colors != null
                && stampColor.colors.length > 0 ? stampColor.colors[0] : stampColor.color;
        Paint paint = new Paint();
        // The area's opaque pixels take the colour; the opacity and the colour's alpha blend it
        // over what is there.
        paint.setColorFilter(new PorterDuffColorFilter(color | 0xFF000000, PorterDuff.Mode.SRC_IN));
        paint.setAlpha(Math.round(Color.alpha(color) * settings.opacity));
        new Canvas(pixels).drawBitmap(area, 0f, 0f, paint);
        area.recycle();
        return new BitmapAwareStep(layer, 11).createReplaceStep(result, dirty, dirty, null).inverse();
    }
}
