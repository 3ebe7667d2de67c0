package ui.view.tree

import app.canvas.CanvasSpec
import gestures.GestureHandler
import app.gesture.ViewportTransform
import curves.BezierCurve
import paths.CurvePath
import paths.LinePath
import strokepath.PathFactory
import stroke.PathSegment
import transform.DrawingContext
import transform.PointMapper
import web.css.CssParser
import app.providers.IntProvider

/**
 * Holds two values whose meaning depends on [type]. Kind 10 is the curve ruler's path factory
 * (primary the view-to-canvas mapper, secondary the BezierCurve in view coordinates); kind 6 is the
 * selection panel's controller (primary the size supplier it was given last, secondary the
 * two-finger GestureHandler that moves the view and the selection together). The library kinds are
 * in TreeViewHelperLibrary.kt.
 */
class ViewHelper(val type: Int, @JvmField var primary: Any?, @JvmField var secondary: Any?) : PathFactory {

    /**
     * The curve is set later as secondary (CurveToolFragment, CurveView).
     */
    constructor(viewport: DrawingContext) : this(10, PointMapper(viewport), null)

    constructor(
        canvas: CanvasSpec,
        viewport: DrawingContext,
        viewWidth: IntProvider,
        viewHeight: IntProvider,
        stored: IntProvider,
        selection: CssParser
    ) : this(6, stored, null) {
        // Primary keeps the stored supplier. Secondary receives the gesture handler that moves
        // the view transform and the selection with it; the canvas and the view size suppliers
        // are not needed for that.
        secondary = GestureHandler(ViewportTransform(viewport, selection), 2)
    }

    override fun segmentFor(spacing: Float): PathSegment {
        val viewCurve = secondary as BezierCurve
        val mapper = primary as PointMapper
        // One scratch array serves all three points, so each pair is read before the next call
        // overwrites it.
        val point = FloatArray(2)
        mapper.mapToCanvas(viewCurve.startX, viewCurve.startY, point)
        val startX: Float = point[0]
        val startY: Float = point[1]
        mapper.mapToCanvas(viewCurve.controlX, viewCurve.controlY, point)
        val controlX: Float = point[0]
        val controlY: Float = point[1]
        mapper.mapToCanvas(viewCurve.endX, viewCurve.endY, point)
        val endX: Float = point[0]
        val endY: Float = point[1]
        val curve = BezierCurve(startX, startY, controlX, controlY, endX, endY)

        // A vertical chord gives infinity and a zero-length chord gives NaN. Both skip the test
        // below.
        val straightLineSlope = (endY - startY) / (endX - startX)
        if (!straightLineSlope.isInfinite() && !straightLineSlope.isNaN()) {
            // A gap of 1 or more between the control point and the chord returns the curve.
            // Otherwise the curve is a straight line.
            val chordY = startY + straightLineSlope * (controlX - startX)
            if (!(Math.abs(chordY - controlY) < 1.0f)) {
                return CurvePath(curve, spacing)
            }
            return LinePath(curve.startX, curve.startY, curve.endX, curve.endY)
        }
        return CurvePath(curve, spacing)
    }
}
