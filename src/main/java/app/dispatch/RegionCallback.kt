package app.dispatch

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import app.bitmap.BitmapSource
import app.history.CommandPair
import app.history.StepFactory
import app.undo.BitmapAwareStep

/**
 * Kind 4, the only one: snapshots the pixels of a raster layer's region ([rect], canvas
 * coordinates) as they are now, into the step that puts them back (ConsentUpdateCallback).
 */
class RegionCallback(
    @JvmField val kind: Int,
    @JvmField val owner: BitmapAwareStep,
    @JvmField val source: BitmapSource,
    @JvmField val rect: Rect
) : StepFactory {

    override fun create(): CommandPair {
        val copy = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888)
        val bitmap = source.bitmap
        if (bitmap != null) {
            Canvas(copy).drawBitmap(bitmap, (source.x - rect.left).toFloat(), (source.y - rect.top).toFloat(), null)
        }
        // The layer's extent now, so that putting the region back also shrinks a bitmap that grew.
        val bounds = Rect()
        ConsentUpdateCallback.getBounds(source, bounds)
        val region = BitmapSource(source.width, source.height, rect.left, rect.top, copy)
        return owner.createReplaceStep(region, Rect(rect), Rect(rect), if (bitmap == null) null else bounds)
    }
}
