/*
 * Builds the drawing resources for one brush preset from a BrushConfig: it loads the stamp and
 * texture bitmaps, scales the stamp to the preset size, allocates a texture buffer, and for smudge
 * brushes creates a second instance that holds the pixel buffers. The order of calls matters
 * because createTexture and createSmudgeBuffers size their bitmaps from `scaled`, so scaleStamp
 * must run before them, as the constructor does. getSpacing and getStampWidth read the stamp
 * fields and record an exception when these disagree with hasBitmapStamp(). readPixels is used
 * only on the nested smudge instance.
 */
package remoteconfig.fetch

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import app.ui.helpers.Logger
import assets.BitmapLoader
import com.dalnono.sketchbook.drawing.drawing_tools.brush_tool.BrushConfig
import kotlin.math.max

/**
 * The brush "stamp generator": one brush preset with its stamp bitmap, the stamp scaled to the
 * preset size, the texture and the smudge buffers. Its no-argument form is the smudge helper
 * (config = copy bitmap, texture = a canvas over it, state = SRC paint, four int arrays).
 */
class ConfigFetcher {
    @JvmField
    var config: Any? = null
    @JvmField
    var texture: Any? = null
    @JvmField
    var stamp: Any? = null
    @JvmField
    var scaled: Any? = null
    @JvmField
    var buffer: Any? = null
    @JvmField
    var resolver: Any? = null
    @JvmField
    var state: Any? = null

    constructor(configuration: BrushConfig) {
        config = configuration
        if (!configuration.hasBitmapStamp()) {
            stamp = null
        } else {
            val brushStampBitmap = BitmapLoader.load(configuration.stampID)
            stamp = brushStampBitmap
            // The preset size is clamped to the stamp width, so after this step the scale factor
            // is at most 1 and the stamp is only ever shrunk. For example, a 64-pixel stamp with
            // size 100 gives size 64 and scale 1.0.
            if (configuration.size > brushStampBitmap.width) {
                configuration.size = brushStampBitmap.width
                scaleStamp()
                createTexture()
                createSmudgeBuffers()
            }
        }

        if (configuration.textureMode == "none") {
            texture = null
        } else {
            texture = BitmapLoader.load(configuration.textureID)
        }

        // This runs in both branches and rebuilds the scaled stamp and its buffers from the
        // possibly clamped size.
        scaleStamp()
        createTexture()
        createSmudgeBuffers()
        configuration.assertValidity(getStampWidth())
    }

    constructor()

    fun getSpacing(): Float {
        val scaledStamp = scaled as Bitmap?
        val conf = config as BrushConfig
        val size: Int
        // The scaled bitmap and hasBitmapStamp() are expected to agree. On a mismatch the error is
        // recorded and the computation still continues.
        if (scaledStamp == null) {
            if (conf.hasBitmapStamp()) {
                Logger.getInstance().recordException(Exception("stamp bitmap and hasBitmapStamp() disagree"))
            }
            size = conf.size
        } else {
            if (!conf.hasBitmapStamp()) {
                Logger.getInstance().recordException(Exception("stamp bitmap and hasBitmapStamp() disagree"))
            }
            size = Math.min(
                scaledStamp.width,
                scaledStamp.height
            )
        }
        // Spacing is the stamp's smaller side times conf.spacing, with a floor of 1. For example,
        // size 40 with spacing 0.1 gives 4.0, while spacing 0.01 gives round(0.4) = 0, which is
        // raised to 1.
        return Math.max(Math.round(size * conf.spacing), 1).toFloat()
    }

    fun getStampWidth(): Int {
        val stamp = this.stamp as Bitmap?
        val conf = config as BrushConfig
        if (stamp == null) {
            if (conf.hasBitmapStamp()) {
                Logger.getInstance().recordException(Exception("stamp bitmap and hasBitmapStamp() disagree"))
            }
            // A preset without a stamp bitmap reports a fixed width of 120.
            return 120
        }
        if (!conf.hasBitmapStamp()) {
            Logger.getInstance().recordException(Exception("stamp bitmap and hasBitmapStamp() disagree"))
        }
        return stamp.width
    }

    fun scaleStamp() {
        val stampBitmap = stamp as Bitmap?
        if (stampBitmap == null) {
            scaled = null
            return
        }
        // The same factor is applied to both sides, so the aspect ratio is kept. For example, a
        // 200x100 stamp at size 50 gives scale 0.25 and a 50x25 bitmap. The max(1, ...) keeps a
        // very thin stamp at least one pixel high.
        val scale = (config as BrushConfig).size.toFloat() / stampBitmap.width
        val scaledW = max(1, Math.round(stampBitmap.width * scale))
        val scaledH = max(1, Math.round(scale * stampBitmap.height))
        scaled = Bitmap.createScaledBitmap(stampBitmap, scaledW, scaledH, true)
    }

    fun createSmudgeBuffers() {
        val brushConfig = config as BrushConfig
        if (brushConfig.type == "smudge") {
            val scaledBitmap = scaled as Bitmap?
            val w: Int
            val h: Int
            if (scaledBitmap != null) {
                w = scaledBitmap.width
                h = scaledBitmap.height
            } else {
                // With no stamp bitmap, the buffers are a size-by-size square.
                w = brushConfig.size
                h = w
            }
            resolver = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            // The nested instance's readPixels casts `config` to Bitmap and `texture` to Canvas,
            // so both must be set here. The four arrays have w*h entries to match the copy bitmap
            // that getPixels fills.
            val smudgeTool = ConfigFetcher()
            val paint = Paint()
            smudgeTool.state = paint
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)

            val smudgeBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            smudgeTool.config = smudgeBitmap
            smudgeTool.texture = Canvas(smudgeBitmap)

            val pixelCount = w * h
            smudgeTool.stamp = IntArray(pixelCount)
            smudgeTool.scaled = IntArray(pixelCount)
            smudgeTool.buffer = IntArray(pixelCount)
            smudgeTool.resolver = IntArray(pixelCount)

            state = smudgeTool
        } else {
            // A non-smudge preset clears both fields, so any smudge buffers from earlier are
            // dropped.
            resolver = null
            state = null
        }
    }

    fun createTexture() {
        val conf = config as BrushConfig
        if (conf.textureMode == "none") {
            buffer = null
            return
        }

        val scaledBitmap = scaled as Bitmap?
        if (scaledBitmap != null) {
            buffer = Bitmap.createBitmap(
                scaledBitmap.width,
                scaledBitmap.height,
                Bitmap.Config.ARGB_8888
            )
            return
        }

        // Bitmap.createBitmap rejects a zero width or height, so the size is raised to 1. The new
        // value is also written back into the preset.
        if (conf.size == 0) {
            conf.size = 1
        }

        val size = conf.size
        buffer = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
    }

    fun readPixels(source: Bitmap, x: Int, y: Int, pixelsBuffer: IntArray) {
        val copy = config as Bitmap
        // The copy is cleared first so pixels outside the source read as 0. Drawing at (-x,-y)
        // puts point (x,y) at the origin, and pixelsBuffer must hold width*height ints.
        copy.eraseColor(0)
        (texture as Canvas).drawBitmap(source, (-x).toFloat(), (-y).toFloat(), null)
        // The stride is the copy's width, so the rows are packed one after another from index 0.
        copy.getPixels(pixelsBuffer, 0, copy.width, 0, 0, copy.width, copy.height)
    }

}
