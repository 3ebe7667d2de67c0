package app.view.support

import android.graphics.Matrix
import android.os.Looper
import app.listeners.DrawingListListener
import app.ui.helpers.Logger
import app.model.ItemList
import drawing.Transformable
import geometry.OvalModel
import paths.OvalPath
import strokepath.PathFactory
import stroke.PathSegment
import transform.DrawingContext
import transform.PointMapper
import web.css.CssParser

/**
 * Meaning of primary and secondary depends on kind, and each method casts them to the types its
 * constructor stored. Calling a method meant for another kind throws ClassCastException.
 * Kind 12 binds the licenses page (primary the web view, secondary the version text); kind 18 is
 * an observable list of drawings (primary the current list, secondary its listeners); kind 8 moves
 * the selection (primary the selection shape, secondary a scratch Matrix); kind 10 is the oval
 * ruler's path factory (primary the view-to-canvas mapper, secondary the OvalModel in view
 * coordinates).
 * The other kinds are in TypedHolderLibrary.kt.
 */
class TypedHolder(val kind: Int, var primary: Any?, var secondary: Any?) : Transformable, PathFactory {

    /**
     * checkMainThread runs while the listener list is built, so constructing this off the UI
     * thread is reported at once.
     */
    constructor(state: ItemList) : this(18, state, ArrayList<Any?>().apply { checkMainThread() })

    /**
     * One Matrix is kept per holder and rebuilt on every translate, rotate and scale call.
     */
    constructor(filter: CssParser) : this(kind = 8, filter, Matrix())

    /**
     * The oval is set later as secondary (OvalToolFragment, OvalView); the view transform is read
     * at each stroke, so a zoom made while the ruler is open is followed.
     */
    constructor(viewport: DrawingContext) : this(10, PointMapper(viewport), null)

    override fun translate(x: Float, y: Float) {
        val dest = this.secondary as Matrix
        dest.reset()
        dest.setTranslate(x, y)
        (this.primary as CssParser).transformPath(dest)
    }

    override fun rotate(degrees: Float, pivotX: Float, pivotY: Float) {
        val dest = this.secondary as Matrix
        dest.reset()
        // Degrees are negated, so rotate(30, px, py) builds setRotate(-30, px, py).
        dest.setRotate(-degrees, pivotX, pivotY)
        (this.primary as CssParser).transformPath(dest)
    }

    override fun scale(x: Float, y: Float, pivotX: Float, pivotY: Float) {
        val dest = this.secondary as Matrix
        dest.reset()
        dest.setScale(x, y, pivotX, pivotY)
        (this.primary as CssParser).transformPath(dest)
    }

    override fun segmentFor(spacing: Float): PathSegment {
        val clipPath: OvalModel = this.secondary as OvalModel
        // The oval is described by its center and two points on its outline. After mapping from
        // the view into the canvas, these three points define the new oval.
        val coordinates = arrayOf(
            floatArrayOf(clipPath.centerX, clipPath.centerY),
            floatArrayOf(
                clipPath.getPointX(0.0, 0.0f),
                clipPath.getPointY(0.0, 0.0f)
            ),
            floatArrayOf(
                clipPath.getPointX(4.71238898038469, 0.0f),
                clipPath.getPointY(4.71238898038469, 0.0f)
            )
        )
        val result = Array(3) { FloatArray(2) }
        for (i in 0 until 3) {
            (this.primary as PointMapper).mapToCanvas(
                coordinates[i][0],
                coordinates[i][1],
                result[i]
            )
        }
        val newClipPath = OvalModel(result)
        return OvalPath(newClipPath, spacing)
    }

    fun setStateAndNotify(state: ItemList) {
        checkMainThread()
        primary = state
        checkMainThread()
        val listeners: List<DrawingListListener> =
            ArrayList<DrawingListListener>(secondary as ArrayList<DrawingListListener>)
        val totalListeners = listeners.size
        for (i in 0..<totalListeners) {
            val listener = listeners[i]
            // A listener removed earlier in this loop is skipped. One added during dispatch is not
            // called until the next change.
            if ((secondary as ArrayList<DrawingListListener>).contains(listener)) {
                listener.onDrawingsUpdated(primary as ItemList)
            }
        }
    }

    fun addListener(listener: DrawingListListener) {
        checkMainThread()
        (this.secondary as ArrayList<DrawingListListener>).add(listener)
    }

    fun removeListener(listener: DrawingListListener) {
        checkMainThread()
        (this.secondary as ArrayList<DrawingListListener>).remove(listener)
    }

    companion object {
        @JvmStatic
        fun checkMainThread() {
            // The check compares the current looper with the main looper by identity.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                Logger.getInstance().recordException(Exception("The currant thread is not the UI thread"))
            }
        }
    }
}
