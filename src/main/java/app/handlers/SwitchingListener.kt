package app.handlers

import android.widget.SeekBar
import android.widget.TextView
import app.picker.IndexListener
import app.points.PointListener
import com.dalnono.sketchbook.R
import com.dalnono.sketchbook.drawing.views.shapes.CurveView
import com.dalnono.sketchbook.drawing.views.shapes.LineView
import com.dalnono.sketchbook.drawing.views.shapes.oval_view.OvalView
import holders.SeekBarHolder
import picker.GestureHandler

/**
 * Callback shared by several callers; [kind] selects which behaviour runs against [target].
 * Kinds 14, 15 and 18 are the taps on the curve, line and oval rulers; kinds 10 and 11 the stamp
 * picker's gradient-step slider. The library kinds are in SwitchingListenerLibrary.kt.
 */
class SwitchingListener(target: Any?, kind: Int) : PointListener, IndexListener {

    @JvmField
    val kind: Int = kind

    @JvmField
    val target: Any? = target

    /**
     * A tap on a ruler's tap-only handle (the curve's first control point, the line's arrow
     * handle, the oval's bottom handle) closes the ruler.
     */
    override fun onPointSelected(x: Float, y: Float) {
        when (kind) {
            14 -> {
                val view = target as CurveView
                // The listener hears of the tap only when it lands on the first control handle.
                if (view.isNear(view.getControlPoint1X(), view.getControlPoint1Y(), x, y)) {
                    val listener = view.closeClickListener
                    if (listener != null) {
                        listener.onClose()
                    }
                }
                return
            }
            15 -> {
                val view = target as LineView
                if (view.isHandleHit(x, y)) {
                    val listener = view.closeClickListener
                    if (listener != null) {
                        listener.onClose()
                    }
                }
                return
            }
            else -> {
                val view = target as OvalView
                // The handle is read at π/2 (a quarter turn), the bottom of the oval.
                if (view.isWithinHitArea(view.getHandleX(1.5707963267948966), view.getHandleY(1.5707963267948966), x, y)) {
                    val listener = view.closeClickListener
                    if (listener != null) {
                        listener.onClose()
                    }
                }
                return
            }
        }
    }

    override fun onIndexSelected(index: Int) {
        when (kind) {
            11 -> {
                val holder = target as SeekBarHolder
                holder.onProgressChanged()
                // Seek bar progress is in tenths, so a progress of 15 shows as 1.5.
                val step = (holder.seekBar as SeekBar).progress / 10.0f
                val label = holder.label as TextView
                val resources = label.resources
                label.text = resources.getString(R.string.gradient_step, step)
                return
            }
            else -> {
                // The slider's progress in tenths is the multi-colour stamp's step.
                (target as GestureHandler).setGradientStep(index / 10.0f)
                return
            }
        }
    }
}
