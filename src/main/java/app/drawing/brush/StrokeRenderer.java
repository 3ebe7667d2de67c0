/*
 * Renders one brush stroke step by step: drawSegment starts it, drawPoints extends it and
 * finishSegment ends it. Each step gets path points from the PathSegment through the shared
 * touchEvents buffer and hands them to a StampPainter, which stamps into tempBitmap. After each
 * step, renderClipped rebuilds the touched area of strokeBitmap from the source bitmap plus the
 * stamps collected so far, optionally masked by the brush texture. dirtyRect collects the touched
 * areas across steps. The renderer borrows three pool bitmaps and one TouchBuffers array, and
 * recycleBuffers returns them when the stroke is done.
 */
package app.drawing.brush;

import stamping.StampRendererFactory;

import geometry.FloatRect;

import stamps.StampRenderer;

import bitmaps.BitmapPool;

import surface.BitmapCanvas;
import app.bitmap.BitmapSource;

import app.ui.helpers.Logger;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.dalnono.sketchbook.drawing.drawing_tools.brush_tool.BrushConfig;
import com.dalnono.sketchbook.drawing.drawing_tools.brush_tool.StampColor;

import touch.TouchBuffers;

import stroke.PathSegment;

import remoteconfig.fetch.ConfigFetcher;

public final class StrokeRenderer {

    public final StampPainter stamper;
    /**
     * Composited result of source pixels and stamps, which callers read for previews and history.
     */
    public final Bitmap strokeBitmap;
    public final Bitmap textureBitmap;
    public final BitmapCanvas strokeCanvas;
    public final BitmapCanvas maskCanvas;
    public final float[] touchEvents;
    public final BitmapSource source;
    public final Paint strokePaint;
    public final BitmapPool bitmapPool;
    public final Bitmap maskBitmap;
    public final MaskPaint maskPaint;
    public final boolean useMaskTexture;
    /**
     * Canvas target of the StampPainter; stamps build up here for the whole stroke and are never
     * cleared between steps.
     */
    public final Bitmap tempBitmap;
    public final PathSegment pathFollower;
    /**
     * Union of every step's padded bounds since drawSegment, which finishSegment returns.
     */
    public final FloatRect dirtyRect = new FloatRect(1);
    /**
     * Area touched by the latest path step, filled in by the path segment and then padded.
     */
    public final Rect bounds = new Rect();
    public final int radiusPadding;

    public StrokeRenderer(
            ConfigFetcher cfg,
            BitmapPool pool,
            BitmapSource source,
            PathSegment path,
            StampColor overrideColor,
            float stampSpacing
    ) {
        MaskPaint mp = new MaskPaint();
        // DST_IN keeps the destination only where the texture drawn with this paint has alpha.
        mp.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        maskPaint = mp;
        bitmapPool = pool;
        this.source = source;
        textureBitmap = (Bitmap) cfg.texture;
        strokeBitmap = pool.acquire();
        strokeCanvas = new BitmapCanvas(strokeBitmap);
        // Three bitmaps are taken from the pool here and in maskBitmap below; all three go back in
        // recycleBuffers.
        tempBitmap = pool.acquire();

        BrushConfig bc = (BrushConfig) cfg.config;
        if (source != null) {
            BitmapCanvas.attachSource(strokeCanvas, source, null);
            if (bc.type.equals(BrushConfig.TYPE_SMUDGE)) {
                BitmapCanvas smc = new BitmapCanvas(tempBitmap);
                BitmapCanvas.attachSource(smc, source, null);
            }
        }
        maskBitmap = pool.acquire();
        maskCanvas = new BitmapCanvas(maskBitmap);
        Canvas canvas = new Canvas(tempBitmap);
        StampRendererFactory fact = new StampRendererFactory(cfg, overrideColor, strokeBitmap, this);
        StampRenderer r = fact.create();

        stamper = new StampPainter(canvas, r, cfg, stampSpacing);
        pathFollower = path;
        // Padding covers the largest stamp: size 20 with a widest scale of 2.5 gives ceil(50) =
        // 50, so radiusPadding is 51.
        float maxStampWidth = Math.max(stamper.sizeForPressure(1f), stamper.sizeForPressure(0f));
        int maxSize;
        if (cfg.scaled == null) {
            if (bc.hasBitmapStamp()) {
                Logger.getInstance().recordException(new Exception("brush stamp and config disagree"));
            }
            maxSize = (int) Math.ceil(bc.size * maxStampWidth);
        } else {
            maxSize = (int) Math.ceil(
                    Math.max(((Bitmap) cfg.scaled).getWidth(), ((Bitmap) cfg.scaled).getHeight()) * maxStampWidth
            );
        }
        radiusPadding = maxSize + 1;

        // Takes the free array first, then the spare; a renderer can be built only while one of
        // the two slots holds an array.
        float[] t_ = TouchBuffers.freeBuffer;
        if (t_ != null) {
            TouchBuffers.freeBuffer = null;
        } else {
            t_ = TouchBuffers.spareBuffer;
            if (t_ != null) {
                TouchBuffers.spareBuffer = null;
            } else throw new IllegalStateException("No touchEvents array is available");
        }
        touchEvents = t_;
        Paint np = null;
        float opacity = bc.opacity;

        String type = bc.type;

        // Opacity below 1, eraser and smudge need their own compositing paint; otherwise
        // strokePaint stays null. Opacity 0.5 gives alpha 127.
        if (opacity != 1.0f || type.equals(BrushConfig.TYPE_ERASER) || type.equals(BrushConfig.TYPE_SMUDGE)) {
            if (!(opacity >= 0.1)) {
                Logger.getInstance().recordException(new Exception("opacity below 0.1"));
            }
            // Eraser uses DST_OUT to remove stroke bitmap pixels where stamps are, and smudge uses
            // SRC to replace them; any other type keeps the default mode with only the alpha
            // applied.
            np = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
            np.setAlpha((int) (opacity * 255f));
            if (type.equals(BrushConfig.TYPE_ERASER)) {
                np.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            } else {
                if (type.equals(BrushConfig.TYPE_SMUDGE)) {
                    np.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                }
            }
        }
        strokePaint = np;
        // Texture mode 'stroke' masks the whole stroke with the texture during compositing instead
        // of leaving it unmasked.
        useMaskTexture = bc.textureMode.equals(BrushConfig.TEXTURE_MODE_STROKE);
    }

    public final void expandDirtyRect() {
        bounds.left -= radiusPadding;
        bounds.top -= radiusPadding;
        bounds.bottom += radiusPadding;
        bounds.right += radiusPadding;
    }

    public final void drawSegment(float x, float y, float p) {
        // The last slot of touchEvents is read back as the number of floats written, three per
        // point, so it is reset before each path call.
        touchEvents[touchEvents.length - 1] = 0f;
        pathFollower.moveTo(x, y, p, touchEvents, bounds);
        expandDirtyRect();
        int count = (int) touchEvents[touchEvents.length - 1] / 3;
        // A start must produce at least one point, because that point seeds the stamper.
        if (count <= 0) {
            throw new IllegalArgumentException();
        }
        // the first point only positions the stamper, later points are stamped
        float[] point = stamper.scratchPoint;
        TouchBuffers.copyPoint(touchEvents, 0, point);
        float[] last = stamper.lastPoint;
        last[0] = point[0];
        last[1] = point[1];
        last[2] = point[2];
        // The first point seeds lastPoint, the renderer origin and the rotation position, so the
        // stamp directions of later points are measured from it.
        stamper.stampRenderer.start(point[0] - stamper.originX, point[1] - stamper.originY);
        RotationState rotation = stamper.rotationState;
        rotation.lastX = point[0];
        rotation.lastY = point[1];
        for (int n = 1; n < count; n++) {
            TouchBuffers.copyPoint(touchEvents, n, point);
            stamper.strokeTo(point[0], point[1], point[2]);
        }
        renderClipped(bounds);
        // Assigned rather than unioned, so each stroke's dirty area starts afresh at its first
        // segment.
        dirtyRect.left = bounds.left;
        dirtyRect.top = bounds.top;
        dirtyRect.right = bounds.right;
        dirtyRect.bottom = bounds.bottom;
    }

    public final Rect finishSegment(float x, float y, float p) {
        touchEvents[touchEvents.length - 1] = 0f;
        pathFollower.quadTo(x, y, p, touchEvents, bounds);
        expandDirtyRect();
        int count = (int) touchEvents[touchEvents.length - 1] / 3;
        float[] point = stamper.scratchPoint;
        // All points but the last are stroked normally; the last is handled separately so a forced
        // stamp can be added at the very end.
        for (int n = 0; n < count - 1; n++) {
            TouchBuffers.copyPoint(touchEvents, n, point);
            stamper.strokeTo(point[0], point[1], point[2]);
        }
        TouchBuffers.copyPoint(touchEvents, count - 1, point);
        float endX = point[0];
        float endY = point[1];
        float endP = point[2];
        float[] last = stamper.lastPoint;
        float prevX = last[0];
        float prevY = last[1];
        stamper.strokeTo(endX, endY, endP);
        // the stamper did not advance to the end point, so stamp it once
        if (prevX == last[0] && prevY == last[1]) {
            stamper.stamp(endX, endY, endP, true);
        }
        renderClipped(bounds);

        dirtyRect.unionWith(bounds);
        // Left and top are truncated while right and bottom are rounded up: 10.7..20.2 becomes
        // 10..21.
        return new Rect(
                (int) dirtyRect.left,
                (int) dirtyRect.top,
                (int) Math.ceil(dirtyRect.right),
                (int) Math.ceil(dirtyRect.bottom)
        );
    }

    public final void drawPoints(float x, float y, float p) {
        touchEvents[touchEvents.length - 1] = 0f;
        // Unlike drawSegment, no point here is used only for positioning, and an empty result just
        // composites the padded bounds.
        pathFollower.cubicTo(x, y, p, touchEvents, bounds);
        expandDirtyRect();
        int count = (int) touchEvents[touchEvents.length - 1] / 3;
        for (int n = 0; n < count; n++) {
            float[] point = stamper.scratchPoint;
            TouchBuffers.copyPoint(touchEvents, n, point);
            stamper.strokeTo(point[0], point[1], point[2]);
        }
        renderClipped(bounds);
        dirtyRect.unionWith(bounds);
    }

    /**
     * Returns the bitmaps and puts the touch array in the first empty TouchBuffers slot; the
     * bitmaps must not be used after this.
     */
    public final void recycleBuffers() {
        bitmapPool.release(tempBitmap);
        bitmapPool.release(strokeBitmap);
        bitmapPool.release(maskBitmap);
        float[] t_ = touchEvents;
        if (t_ != null) {
            if (TouchBuffers.freeBuffer == null) {
                TouchBuffers.freeBuffer = t_;
            } else if (TouchBuffers.spareBuffer == null) {
                TouchBuffers.spareBuffer = t_;
            } else throw new IllegalStateException("All touchEvents arrays are available");
        } else throw new IllegalArgumentException();
    }

    public final void renderClipped(Rect bounds) {
        BitmapCanvas canvas = strokeCanvas;
        canvas.save();
        canvas.clipRect(bounds);
        // The touched area is cleared and rebuilt each time, so compositing the cumulative
        // tempBitmap again does not stack the paint's alpha.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);

        BitmapSource src = this.source;
        if (src != null && src.bitmap != null) {
            Bitmap b = (Bitmap) src.bitmap;
            int dx = src.x;
            int dy = src.y;
            Rect sr = canvas.clipBounds;
            sr.set(bounds);
            // Maps the bounds into source coordinates: bounds left 50 with x 10 reads from x
            // 40.
            sr.offset(-dx, -dy);
            canvas.drawBitmap(b, sr, bounds, null);
        }

        if (useMaskTexture) {
            BitmapCanvas smc = maskCanvas;
            smc.save();
            smc.clipRect(bounds);
            smc.drawColor(0, PorterDuff.Mode.CLEAR);
            // The stamps are copied into the cleared mask area and then cut by the texture, so
            // only textured parts of the stroke survive.
            smc.drawBitmap(tempBitmap, 0f, 0f, null);
            smc.drawWithPaint(textureBitmap, 0f, 0f, maskPaint);
            smc.restore();
            // A null strokePaint draws with default blending; otherwise opacity and the eraser or
            // smudge mode apply here.
            canvas.drawBitmap(maskBitmap, bounds, bounds, strokePaint);
        } else {
            canvas.drawBitmap(tempBitmap, bounds, bounds, strokePaint);
        }
        canvas.restore();
    }
}
