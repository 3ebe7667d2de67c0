/*
 * Replays a recorded stroke into a preview bitmap, one message at a time. Each message's what
 * selects one float array of x,y pairs from the session. The handler feeds those pairs to a
 * StrokeRenderer that it keeps on the session between messages. Index 0 must arrive first because
 * it builds that renderer, and the last index finishes the stroke, shows it and releases the
 * renderer. Each kind-0 message clears the preview and redraws it from the renderer's stroke
 * bitmap, so the preview always shows the stroke drawn so far.
 */
package app.drawing.brush;

import app.bitmap.BitmapSource;

import bitmaps.BitmapPool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import app.state.StrokeSession;

import com.dalnono.sketchbook.drawing.drawing_tools.brush_tool.BrushConfig;
import com.dalnono.sketchbook.drawing.drawing_tools.brush_tool.StampColor;

import drawing.pixelpicker.ColorSampler;

import stroke.PathSegment;

import remoteconfig.fetch.ConfigFetcher;

import mathutil.GeometryUtils;


/**
 * Handler callback whose behaviour depends on kind: 0 replays stroke segments from a
 * StrokeSession (the brush preview). The library kind that drained a PendingQueue is in
 * BrushMessageHandlerLibrary.java.
 */
public final class BrushMessageHandler implements Handler.Callback {
    /**
     * Selects the behaviour in handleMessage; only 0 is handled here, and any other value returns
     * false.
     */
    public final int kind;
    /**
     * For kind 0, the StrokeSession whose segments are replayed and whose renderer, preview bitmap
     * and view are updated.
     */
    public final Object target;

    public BrushMessageHandler(Object value, int kind) {
        this.kind = kind;
        this.target = value;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        switch (this.kind) {
            case 0: {
                StrokeSession session = (StrokeSession) this.target;

                // Index of the segment to replay; segments must be sent in order from 0, since
                // index 0 creates the renderer that the later indexes draw with.
                int i = msg.what;

                float[][] arrays = (float[][]) session.segments;
                float[] segment = arrays[i];

                int start = 0;
                if (i == 0) {
                    // A renderer left over from an unfinished replay is recycled first, so its
                    // pooled bitmaps and touch buffer are returned before a new one takes them.
                    StrokeRenderer old = (StrokeRenderer) session.renderer;
                    if (old != null) {
                        old.recycleBuffers();
                        session.renderer = null;
                    }

                    ColorSampler settings = (ColorSampler) session.sampler;
                    ConfigFetcher bc = (ConfigFetcher) settings.brush;
                    StampColor stampColor = (StampColor) settings.stampColor;
                    BrushConfig cfg = (BrushConfig) bc.config;

                    BitmapSource src;
                    // Eraser and smudge need pixels to act on, so the source strip is filled with
                    // five vertical bands of equal width.
                    if (cfg.isEraser() || cfg.isSmudge()) {
                        src = (BitmapSource) session.source;

                        Bitmap strip = (Bitmap) src.bitmap;

                        int[] colors = {0xFFF44336, 0xFF2196F3, 0xFF4CAF50, 0xFFFFEB3B, 0xFFFF9800};
                        strip.eraseColor(0);
                        Canvas c = new Canvas(strip);
                        Paint p = new Paint();
                        p.setStyle(Paint.Style.FILL);
                        for (int n = 0; n < 5; n++) {
                            p.setColor(colors[n]);
                            // Band n spans n/5 to (n+1)/5 of the width; at width 100, band 2
                            // covers 40 to 60.
                            float left = GeometryUtils.lerp(0.0f, strip.getWidth(), n / 5.0f);
                            float top = 0.0f;
                            float right = GeometryUtils.lerp(0.0f, strip.getWidth(), (n + 1) / 5.0f);
                            float bottom = strip.getHeight();
                            c.drawRect(left, top, right, bottom, p);
                        }
                    } else {
                        src = null;
                    }

                    // Smudge stamps are spaced by a sixteenth of the brush size, but at least 1:
                    // size 64 gives 4, and size 8 gives 1.
                    float spacing = cfg.isSmudge() ? Math.max(1.0f, cfg.size / 16.0f) : 1.0f;

                    PathSegment link = (PathSegment) session.path;
                    BitmapPool pool = (BitmapPool) session.pool;
                    StrokeRenderer r = new StrokeRenderer(bc, pool, src, link, stampColor, spacing);
                    session.renderer = r;

                    // The first pair of segment 0 starts the stroke, so the loop below begins at
                    // float 2 for that segment.
                    float[] first = arrays[0];
                    r.drawSegment(first[0], first[1], 0.5f);
                    start = 2;
                }

                int len = start;
                // Draws every x,y pair except the last, which is handled below. With 8 floats and
                // start 2, the pairs at 2 and 4 are drawn and the pair at 6 is left. Pressure
                // stays fixed at 0.5.
                while (len + 1 < segment.length - 2) {
                    float x = segment[len++];
                    float y = segment[len++];
                    ((StrokeRenderer) session.renderer).drawPoints(x, y, 0.5f);
                }

                Bitmap preview = (Bitmap) session.bitmap;
                preview.eraseColor(0);

                int tail = segment.length;
                // The last segment ends the stroke with finishSegment, which stamps the end point
                // even when it lies closer than one spacing, and then releases the renderer.
                if (msg.what == arrays.length - 1) {
                    float x = segment[tail - 2];
                    float y = segment[tail - 1];
                    ((StrokeRenderer) session.renderer).finishSegment(x, y, 0.5f);
                    Canvas c = new Canvas(preview);
                    c.drawBitmap(((StrokeRenderer) session.renderer).strokeBitmap, 0.0f, 0.0f, null);
                    ImageView view = (ImageView) session.listener;
                    // Only the last segment invalidates the view; earlier segments update the
                    // preview bitmap without asking for a redraw.
                    view.invalidate();
                    ((StrokeRenderer) session.renderer).recycleBuffers();
                    session.renderer = null;
                } else {
                    float x = segment[tail - 2];
                    float y = segment[tail - 1];
                    ((StrokeRenderer) session.renderer).drawPoints(x, y, 0.5f);
                    Canvas c = new Canvas(preview);
                    c.drawBitmap(((StrokeRenderer) session.renderer).strokeBitmap, 0.0f, 0.0f, null);
                }

                return true;
            }
            default:
                // The other kind drains a media PendingQueue (library code): BrushMessageHandlerLibrary.java.
                return false;
        }
    }
}
