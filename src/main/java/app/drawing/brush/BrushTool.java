/*
 * Turns touch input into one brush stroke and its undo record. startStroke builds a StrokeRenderer
 * over a fresh bitmap source and path segment, registers a history item for the stroke bitmap with
 * the drawing session, and draws the first point. continueStroke extends the stroke, and endStroke
 * finishes it, then either records a CommandPair or drops the stroke. The three calls must come in
 * that order, and endStroke always recycles the renderer.
 */
package app.drawing.brush;

import bitmaps.BitmapPool;

import config.ConfigWrapper;

import app.bitmap.BitmapSource;

import app.bridge.DrawingSession;
import app.dialog.ViewBinder;
import app.ui.helpers.Logger;

import history.HistoryItem;

import drawing.pixelpicker.ColorSampler;

import app.history.CommandPair;

import callbacks.DrawingCallback;

import strokepath.PathFactory;
import stroke.PathSegment;

import remoteconfig.fetch.ConfigFetcher;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.dalnono.sketchbook.drawing.DrawingActivity;
import com.dalnono.sketchbook.drawing.drawing_tools.brush_tool.StampColor;

/**
 * Draws one stroke at a time; stroke is non-null only between startStroke and endStroke.
 */
public final class BrushTool extends ViewBinder {

    /**
     * Supplies a path segment matched to the brush spacing for each new stroke.
     */
    public final PathFactory pathFactory;
    public final BitmapPool bitmapPool;
    public final ColorSampler brushSettings;
    public StrokeRenderer stroke;
    public long startTime;
    // The selected tool when this handler was made: a preset index, or 1002 for the fill tool.
    public int toolId;
    // The selected preset (ConfigFetcher); null for the fill tool.
    public Object brushHolder;

    public BrushTool(
            ConfigWrapper state, PathFactory pathFactory, ColorSampler brushSettings, BitmapPool bitmapPool
    ) {
        super(state);
        this.pathFactory = pathFactory;
        this.bitmapPool = bitmapPool;
        this.brushSettings = brushSettings;
    }

    @Override
    public final void continueStroke(float x, float y, float p) {
        stroke.drawPoints(x, y, p);
    }

    @Override
    public final void startStroke(float x, float y, float p) {
        // The start time is kept so endStroke can tell a short tap from a stroke.
        startTime = System.currentTimeMillis();
        ConfigWrapper st = (ConfigWrapper) state;
        DrawingCallback h = (DrawingCallback) st.callback;

        BitmapSource src = h.createSource();
        ConfigFetcher cfg = (ConfigFetcher) brushSettings.brush;
        // The path segment is chosen for the brush's spacing, while the renderer gets 1 as its
        // minimum stamp spacing, so the brush spacing governs unless it is below 1.
        float s = cfg.getSpacing();

        PathSegment fol = pathFactory.segmentFor(s);

        StampColor c = (StampColor) brushSettings.stampColor;

        StrokeRenderer r = new StrokeRenderer(cfg, bitmapPool, src, fol, c, 1.0f);
        stroke = r;
        // The history item is created over the live stroke bitmap before any point is drawn.
        HistoryItem res = ((DrawingCallback) st.callback).createHistoryItem(r.strokeBitmap);
        DrawingActivity a = (DrawingActivity) st.activity;

        DrawingSession session = a.drawingSession;
        session.historyItem = res;
        session.refresh();

        r.drawSegment(x, y, p);
    }

    @Override
    public final void endStroke(float x, float y, float p, boolean short_) {
        Rect d = stroke.finishSegment(x, y, p);
        long dur = System.currentTimeMillis() - startTime;
        // A stroke counts as a tap only if the caller flags it as short and it lasted under 500
        // ms; taps are dropped without a history record.
        boolean st = short_ && dur < 500;
        ConfigWrapper state = (ConfigWrapper) this.state;
        if (st) {
            state.callback = null;
            state.finishStroke();
            state.invalidateView();
        } else if (d.isEmpty()) {
            Logger.getInstance().recordException(new Exception("empty dirty rectangle at the end of a stroke"));
            state.callback = null;
            state.finishStroke();
            state.invalidateView();
        } else {
            Bitmap sb = stroke.strokeBitmap;
            // Rect.intersect clips d to the bitmap in place, so (-10,-10,30,30) on a 100x100
            // bitmap becomes (0,0,30,30). A dirty area wholly off the bitmap records nothing.
            if (d.intersect(0, 0, sb.getWidth(), sb.getHeight())) {
                state.finishStroke();
                state.invalidateView();
                // The callback must still be set here to build the result; it is cleared only
                // afterwards.
                DrawingCallback h = (DrawingCallback) state.callback;
                CommandPair hi = h.createResult(sb, d);
                state.callback = null;
                DrawingActivity act = (DrawingActivity) state.activity;
                act.drawingSession.record(hi);
            } else {
                // the dirt is totally outside canvas!
                state.callback = null;
                state.finishStroke();
                state.invalidateView();
            }
        }
        // Every branch ends here, so the renderer's bitmaps and touch buffer are always returned.
        stroke.recycleBuffers();
        stroke = null;
    }
}
