/*
 * Turns a gradient source holder into a canvas layer for drawing. An invisible holder gives an
 * empty layer. Otherwise the holder's subtype decides which bitmap content is wrapped in a
 * BitmapTextLayer, drawn with the caller's paint or, if that is null, the holder's own. A matrix
 * mapper built from a drawing context goes along with it.
 */
package app.pool

import android.graphics.Paint
import app.drawing.BitmapTextLayer
import app.drawing.CanvasLayer
import app.drawing.EmptyLayer
import app.transform.MatrixMapper
import layers.AdjustmentLayer
import layers.DynamicGradientSource
import layers.GradientSource
import layers.GradientSourceHolder
import transform.DrawingContext

// The app's part of ViewHelper: the layer renderers. The library kinds are in ViewHelperLibrary.kt.
class ViewHelper {
    companion object {
        @JvmStatic
        fun createDrawable(
            gradientSourceHolder: GradientSourceHolder,
            paint: Paint?,
            drawingContext: DrawingContext?
        ): CanvasLayer {
            // Visibility is checked first, so an invisible holder of an unsupported subtype
            // returns EmptyLayer instead of throwing.
            if (!gradientSourceHolder.visible) return EmptyLayer()

            val finalPaint = paint ?: gradientSourceHolder.paint

            return when (gradientSourceHolder) {
                is GradientSource -> {
                    // This is the only branch that can pass a null mapper: without a drawing
                    // context it does not fall back on a default.
                    val mapper = if (drawingContext != null) MatrixMapper(drawingContext) else null
                    BitmapTextLayer(gradientSourceHolder.bitmapSource, finalPaint, mapper)
                }

                is DynamicGradientSource -> {
                    val bitmap = gradientSourceHolder.bitmap
                    // Here and in the AdjustmentLayer branch, the holder's defaultContext stands
                    // in for a missing drawing context, so a mapper is always built.
                    val context =
                        if (drawingContext != null) drawingContext else gradientSourceHolder.defaultContext
                    BitmapTextLayer(bitmap, finalPaint, MatrixMapper(context))
                }

                is AdjustmentLayer -> {
                    val context =
                        drawingContext ?: gradientSourceHolder.defaultContext
                    BitmapTextLayer(
                        gradientSourceHolder.content,
                        finalPaint,
                        MatrixMapper(context)
                    )
                }

                else -> throw IllegalArgumentException("Layer ${gradientSourceHolder::class.java} not supported")
            }
        }
    }
}
