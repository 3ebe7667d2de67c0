package app.dispatch

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect

import app.bitmap.BitmapSource
import app.history.StepAction
import app.ui.helpers.Logger
import layers.GradientSource

/**
 * An undo step of a raster layer that restores a bitmap region: layerPixels = the layer's
 * BitmapSource, region = the region (canvas coordinates), savedPixels = the BitmapSource holding
 * the pixels to put back, savedArea = their area in it (canvas coordinates), cropArea = a crop of
 * the layer's bitmap afterwards or null, layer = the GradientSource to notify. Its consent-update
 * role (library code) is in ConsentUpdateCallbackLibrary.kt.
 */
class ConsentUpdateCallback(
    val layerPixels: Any?,
    val region: Any?,
    val savedPixels: Any?,
    val savedArea: Any?,
    val cropArea: Any?,
    val layer: Any?
) : StepAction {

    override fun undo() {
        perform()
    }

    /**
     * Clears the given region of the source, copies the other source's pixels into it (growing the
     * source bitmap when needed), optionally crops the source and then notifies the gradient source.
     */
    fun perform() {
        val source = layerPixels as BitmapSource
        val bitmap = source.bitmap
        val rect = region as Rect
        val tempRect = Rect()
        if (bitmap != null) {
            tempRect.set(rect)
            // Converts the rect from shared coordinates to bitmap-local ones, e.g. origin (10, 20)
            // turns (15, 25, 30, 40) into (5, 5, 20, 20).
            tempRect.offset(-source.x, -source.y)
            // Clearing first keeps old pixels from showing through transparent parts of the copied
            // image.
            Canvas(bitmap).drawRect(tempRect, clearPaint)
        }
        val otherSource = savedPixels as BitmapSource?
        if (otherSource != null) {
            val otherBitmap = otherSource.bitmap
            if (otherBitmap != null) {
                val sourceRect = Rect(savedArea as Rect)
                sourceRect.offset(-otherSource.x, -otherSource.y)
                // Both rects must be non-empty; this check runs after the clear above, so a
                // failure leaves the region cleared.
                if (sourceRect.isEmpty || rect.isEmpty) {
                    throw RuntimeException()
                }
                val canvasWidth = source.width
                val canvasHeight = source.height
                // The destination must lie inside the canvas.
                if (rect.left < 0 || rect.right > canvasWidth || rect.top < 0 || rect.bottom > canvasHeight) {
                    throw RuntimeException()
                }
                getBounds(source, tempRect)
                // With no existing pixels, the bitmap is allocated exactly at the rect's size and
                // origin.
                if (tempRect.isEmpty) {
                    val newBitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888)
                    source.bitmap = newBitmap
                    source.x = rect.left
                    source.y = rect.top
                    if (source.x < 0 || source.y < 0) {
                        Logger.getInstance().recordException(IllegalStateException())
                    }
                    if (newBitmap.width + source.x > canvasWidth || newBitmap.height + source.y > canvasHeight) {
                        Logger.getInstance().recordException(IllegalStateException())
                    }
                } else if (!tempRect.contains(rect)) {
                    // Grows to cover both areas, e.g. old bounds (10, 10, 30, 30) plus rect (0, 0,
                    // 15, 15) gives a 30x30 bitmap with the old pixels drawn at (10, 10).
                    tempRect.union(rect)
                    val grownWidth = tempRect.width()
                    if (grownWidth > canvasWidth) {
                        Logger.getInstance().recordException(IllegalStateException())
                    }
                    val grownHeight = tempRect.height()
                    if (grownHeight > canvasHeight) {
                        Logger.getInstance().recordException(IllegalStateException())
                    }
                    val grownBitmap = Bitmap.createBitmap(grownWidth, grownHeight, Bitmap.Config.ARGB_8888)
                    Canvas(grownBitmap).drawBitmap(
                        source.bitmap!!,
                        (source.x - tempRect.left).toFloat(),
                        (source.y - tempRect.top).toFloat(),
                        null
                    )
                    source.bitmap = grownBitmap
                    source.x = tempRect.left
                    source.y = tempRect.top
                    if (grownBitmap.width + source.x > canvasWidth) {
                        Logger.getInstance().recordException(Exception("real bitmap width is " + grownBitmap.width))
                    }
                    if (grownBitmap.height + source.y > canvasHeight) {
                        Logger.getInstance().recordException(Exception("real bitmap height is " + grownBitmap.height))
                    }
                }
                // Recomputed because the origin may have moved while growing.
                tempRect.set(rect)
                tempRect.offset(-source.x, -source.y)
                // drawBitmap scales the source area if its size differs from the destination.
                Canvas(source.bitmap!!).drawBitmap(otherBitmap, sourceRect, tempRect, null)
            }
        }
        // A crop is applied only when it lies fully inside the current bitmap's extent; otherwise
        // it is ignored.
        val cropRect = cropArea as Rect?
        if (cropRect != null) {
            // Requires the source to hold a bitmap whenever a crop rect is given.
            val sourceBitmap = source.bitmap!!
            val width = sourceBitmap.width
            val height = sourceBitmap.height
            val left = source.x
            val top = source.y
            if (cropRect.left >= left && cropRect.top >= top && cropRect.right <= left + width && cropRect.bottom <= top + height) {
                // An empty crop drops the bitmap entirely.
                if (cropRect.isEmpty) {
                    source.bitmap = null
                } else {
                    // A contained crop of equal size already matches the bitmap, so nothing is
                    // copied.
                    if (sourceBitmap.width != cropRect.width() || sourceBitmap.height != cropRect.height()) {
                        // A mutable copy, so the next step can draw into it.
                        source.bitmap = Bitmap.createBitmap(
                            sourceBitmap,
                            cropRect.left - source.x,
                            cropRect.top - source.y,
                            cropRect.width(),
                            cropRect.height()
                        ).copy(Bitmap.Config.ARGB_8888, true)
                        source.x = cropRect.left
                        source.y = cropRect.top
                    }
                }
            }
        }
        (layer as GradientSource).notifyChanged()
    }

    companion object {
        @JvmField
        val clearPaint = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }

        /** The canvas area the source's bitmap covers; empty without a bitmap. */
        @JvmStatic
        fun getBounds(source: BitmapSource, out: Rect) {
            val bitmap = source.bitmap
            if (bitmap == null) {
                out.setEmpty()
            } else {
                out.set(source.x, source.y, source.x + bitmap.width, source.y + bitmap.height)
            }
        }
    }
}
