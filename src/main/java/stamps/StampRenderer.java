package stamps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import com.dalnono.sketchbook.drawing.drawing_tools.brush_tool.BrushConfig;
import com.dalnono.sketchbook.drawing.drawing_tools.brush_tool.StampColor;

import remoteconfig.fetch.ConfigFetcher;

/**
 * Draws one stamp of a stroke: the brush's stamp shape (its scaled bitmap, or the generated circle
 * or calligraphy nib) tinted with the stamp colour, at the flow's alpha, masked by the texture in
 * "stamp" texture mode. Multi-colour stamp colours move along their colours by step per stamp.
 * Smudge moves the pixels under the stamp along the stroke instead of painting; glow paints a
 * soft, additive halo with a light core.
 */
public final class StampRenderer {
    public static final String CALLIGRAPHY = "stamp_59_calligraphy";

    public final ConfigFetcher brush;
    public final BrushConfig config;
    public final StampColor color;
    // The bitmap that the smudge reads (the stroke's own stamp layer, which starts as the layer).
    public final Bitmap smudgeSource;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final Paint maskPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    public final RectF oval = new RectF();
    public final int width;
    public final int height;
    // Position along a multi-colour StampColor, in colours.
    public float colorPosition;
    public boolean smudgeStarted;

    public StampRenderer(ConfigFetcher brush, StampColor color, Bitmap smudgeSource) {
        this.brush = brush;
        this.config = (BrushConfig) brush.config;
        this.color = color;
        this.smudgeSource = smudgeSource;
        Bitmap scaled = (Bitmap) brush.scaled;
        width = scaled != null ? scaled.getWidth() : config.size;
        height = scaled != null ? scaled.getHeight() : config.size;
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        if (BrushConfig.TYPE_GLOW.equals(config.type)) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
        }
    }

    /** A stroke starts with its first stamp's top left at (left, top). */
    public void start(float left, float top) {
        colorPosition = 0f;
        smudgeStarted = false;
        if (config.isSmudge()) {
            pickUp(left, top);
        }
    }

    /** Draws one stamp with its top left at (left, top) on canvas (already rotated and scaled). */
    public void drawStamp(Canvas canvas, float left, float top, float flow) {
        if (config.isSmudge()) {
            smudge(canvas, left, top, flow);
            return;
        }
        int argb = nextColor();
        if (config.isEraser()) {
            // The eraser's stamps only give the shape; DST_OUT takes it out of the layer.
            argb = Color.BLACK;
        }
        int alpha = Math.round(Color.alpha(argb) * flow);
        Bitmap textureBuffer = (Bitmap) brush.buffer;
        boolean stampTexture = BrushConfig.TEXTURE_MODE_STAMP.equals(config.textureMode)
                && textureBuffer != null && brush.texture != null;
        if (stampTexture) {
            // The stamp is drawn into the stamp-sized buffer, masked by the texture there, then
            // drawn in place.
            textureBuffer.eraseColor(0);
            Canvas bufferCanvas = new Canvas(textureBuffer);
            drawShape(bufferCanvas, 0f, 0f, argb, 255);
            bufferCanvas.drawBitmap((Bitmap) brush.texture, null,
                    new RectF(0, 0, textureBuffer.getWidth(), textureBuffer.getHeight()), maskPaint);
            paint.setShader(null);
            paint.setColorFilter(null);
            paint.setAlpha(alpha);
            canvas.drawBitmap(textureBuffer, left, top, paint);
        } else {
            drawShape(canvas, left, top, argb, alpha);
        }
    }

    /** The stamp's shape in argb at alpha, its top left at (left, top). */
    public void drawShape(Canvas canvas, float left, float top, int argb, int alpha) {
        Bitmap scaled = (Bitmap) brush.scaled;
        paint.setShader(null);
        paint.setColorFilter(null);
        paint.setColor(argb);
        paint.setAlpha(alpha);
        if (BrushConfig.TYPE_GLOW.equals(config.type)) {
            // A radial fall-off from a light core to the colour to nothing.
            float r = Math.max(width, height) / 2f;
            int core = blend(argb, Color.WHITE, 0.5f);
            paint.setShader(new RadialGradient(left + width / 2f, top + height / 2f, Math.max(r, 0.5f),
                    new int[]{core, argb, argb & 0x00FFFFFF}, new float[]{0f, 0.4f, 1f}, Shader.TileMode.CLAMP));
            paint.setAlpha(alpha);
            canvas.drawCircle(left + width / 2f, top + height / 2f, r, paint);
            paint.setShader(null);
        } else if (scaled != null) {
            // The bitmap stamp gives the shape (its alpha); the colour replaces its own colours.
            paint.setColorFilter(new PorterDuffColorFilter(argb | 0xFF000000, PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(scaled, left, top, paint);
            paint.setColorFilter(null);
        } else if (CALLIGRAPHY.equals(config.stampID)) {
            // A flat nib held at 45 degrees, a third as thick as it is wide.
            float cx = left + width / 2f;
            float cy = top + height / 2f;
            canvas.save();
            canvas.rotate(-45f, cx, cy);
            oval.set(left, cy - height / 6f, left + width, cy + height / 6f);
            canvas.drawOval(oval, paint);
            canvas.restore();
        } else {
            canvas.drawCircle(left + width / 2f, top + height / 2f, width / 2f, paint);
        }
    }

    /**
     * The colour of the next stamp. A single colour stays; multiple colours are walked by step
     * colours per stamp, each stamp mixing the two colours around its position, and start over
     * after the last.
     */
    public int nextColor() {
        StampColor c = color;
        if (c.type != StampColor.TYPE_MULTIPLE_COLORS || c.colors == null || c.colors.length == 0) {
            return c.color;
        }
        int[] colors = c.colors;
        int n = colors.length;
        float pos = colorPosition % n;
        int i = (int) pos;
        int argb = blend(colors[i], colors[(i + 1) % n], pos - i);
        colorPosition = pos + c.step;
        return argb;
    }

    /** Each channel of a moved fraction t toward b. */
    public static int blend(int a, int b, float t) {
        float s = 1f - t;
        return Color.argb(
                Math.round(Color.alpha(a) * s + Color.alpha(b) * t),
                Math.round(Color.red(a) * s + Color.red(b) * t),
                Math.round(Color.green(a) * s + Color.green(b) * t),
                Math.round(Color.blue(a) * s + Color.blue(b) * t));
    }

    /** The smudge takes up the pixels under the stamp at (left, top). */
    public void pickUp(float left, float top) {
        ConfigFetcher helper = (ConfigFetcher) brush.state;
        helper.readPixels(smudgeSource, Math.round(left), Math.round(top), (int[]) helper.stamp);
        smudgeStarted = true;
    }

    /**
     * Mixes the pixels it carries into the pixels under the stamp, as far as the stamp's shape and
     * the flow reach, and carries the mixed pixels on: the layer's pixels are dragged along.
     */
    public void smudge(Canvas canvas, float left, float top, float flow) {
        ConfigFetcher helper = (ConfigFetcher) brush.state;
        if (!smudgeStarted) {
            pickUp(left, top);
        }
        int x = Math.round(left);
        int y = Math.round(top);
        int[] carried = (int[]) helper.stamp;
        int[] under = (int[]) helper.scaled;
        int[] mask = (int[]) helper.buffer;
        int[] mixed = (int[]) helper.resolver;
        helper.readPixels(smudgeSource, x, y, under);

        // The stamp's shape, as alpha, in the smudge helper's bitmap.
        Bitmap shape = (Bitmap) helper.config;
        shape.eraseColor(0);
        drawShape((Canvas) helper.texture, 0f, 0f, Color.BLACK, 255);
        shape.getPixels(mask, 0, width, 0, 0, width, height);

        for (int i = 0; i < mixed.length; i++) {
            float t = Color.alpha(mask[i]) / 255f * flow;
            mixed[i] = t == 0f ? under[i] : blend(under[i], carried[i], t);
            carried[i] = mixed[i];
        }
        Bitmap copy = (Bitmap) brush.resolver;
        copy.setPixels(mixed, 0, width, 0, 0, width, height);
        canvas.drawBitmap(copy, x, y, (Paint) helper.state);
    }
}
