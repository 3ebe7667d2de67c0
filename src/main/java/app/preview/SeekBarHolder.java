package app.preview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import app.bitmap.BitmapSource;
import app.bridge.RenderContext;
import app.drawing.brush.BrushMessageHandler;
import app.state.StrokeSession;

import bitmaps.BitmapPool;

import com.dalnono.sketchbook.drawing.drawing_tools.brush_tool.StampColor;

import drawing.pixelpicker.ColorSampler;

import fill.FillSettings;

import remoteconfig.fetch.ConfigFetcher;

import strokepath.FreehandPathFactory;

/**
 * The options sheet's stroke preview: a sample S-shaped stroke drawn with the current brush and
 * stamp colour, replayed segment by segment through BrushMessageHandler kind 0. With the fill tool
 * selected it shows the stamp colour at the fill opacity.
 */
public final class SeekBarHolder {
    // The sample stroke is cut into this many segments, each with this many points.
    private static final int SEGMENTS = 8;
    private static final int POINTS_PER_SEGMENT = 12;

    public final ColorSampler toolState;
    public final RenderContext renderContext;
    public final ImageView imageView;
    public final StrokeSession session = new StrokeSession();
    public final Handler handler;
    public final int width;
    public final int height;

    public SeekBarHolder(ColorSampler toolState, RenderContext renderContext, ImageView imageView) {
        this.toolState = toolState;
        this.renderContext = renderContext;
        this.imageView = imageView;
        float density = imageView.getResources().getDisplayMetrics().density;
        width = Math.round(300 * density);
        height = Math.round(90 * density);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        session.bitmap = bitmap;
        session.sampler = toolState;
        session.pool = new BitmapPool(width, height);
        session.listener = imageView;
        session.source = new BitmapSource(width, height, 0, 0, Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        session.segments = sampleStroke(width, height);
        handler = new Handler(Looper.getMainLooper(), new BrushMessageHandler(session, 0));
        imageView.setImageBitmap(bitmap);
    }

    /** Draws the preview again from the current tool state. */
    public void refresh() {
        handler.removeCallbacksAndMessages(null);
        Bitmap bitmap = (Bitmap) session.bitmap;
        if (toolState.brush == null) {
            // The fill tool: a plain swatch of the colour it fills with.
            bitmap.eraseColor(0);
            StampColor stampColor = (StampColor) toolState.stampColor;
            int color = stampColor != null && stampColor.type == StampColor.TYPE_SINGLE_COLOR ? stampColor.color : Color.BLACK;
            float opacity = ((FillSettings) toolState.fillTool).opacity;
            int alpha = Math.round(Color.alpha(color) * opacity);
            new Canvas(bitmap).drawColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
            imageView.invalidate();
            return;
        }
        // A fresh free-hand path follower at the brush's spacing for each replay.
        session.path = new FreehandPathFactory().segmentFor(((ConfigFetcher) toolState.brush).getSpacing());
        float[][] segments = (float[][]) session.segments;
        for (int i = 0; i < segments.length; i++) {
            handler.sendEmptyMessage(i);
        }
    }

    /** A newly selected preset starts a fresh replay. */
    public void onBrushSelected() {
        refresh();
    }

    /** x,y pairs along one period of a sine wave across the preview, cut into SEGMENTS pieces. */
    private static float[][] sampleStroke(int width, int height) {
        float[][] segments = new float[SEGMENTS][POINTS_PER_SEGMENT * 2];
        int total = SEGMENTS * POINTS_PER_SEGMENT;
        float margin = height / 4f;
        for (int s = 0; s < SEGMENTS; s++) {
            for (int p = 0; p < POINTS_PER_SEGMENT; p++) {
                float t = (s * POINTS_PER_SEGMENT + p) / (float) (total - 1);
                segments[s][p * 2] = margin + t * (width - 2 * margin);
                segments[s][p * 2 + 1] = height / 2f - (float) Math.sin(t * 2 * Math.PI) * (height / 2f - margin);
            }
        }
        return segments;
    }
}
