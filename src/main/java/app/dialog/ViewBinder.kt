package app.dialog

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import app.drawing.ui.ActivityResultCallback
import app.premium.DrawingDismissDialog
import app.premium.ResultDialogFragment

import com.dalnono.sketchbook.drawing.DrawingActivity

/**
 * Base of the editor's presenters and stroke handlers. A presenter (brush options, colour
 * pickers) is shown by a host dialog (AlertAdapterFragment, BottomSheetAdapterFragment), which
 * calls createView, onShow, onUpdate, onHide and release; state is then that dialog. A stroke
 * handler gets a touch series as applyPivot (down), applyScale (move) and animateTransform (up);
 * state is then the series' ConfigWrapper.
 */
abstract class ViewBinder {

    // The object this instance works on; its type depends on the constructor used.
    @JvmField
    var state: Any? = null

    constructor(state: Any?) {
        this.state = state
    }

    constructor()

    // Finger down at canvas point (x, y); radius carries the pressure (the pointer speed).
    open fun applyPivot(
        x: Float,
        y: Float,
        radius: Float
    ) = Unit

    // Finger moved.
    open fun applyScale(
        x: Float,
        y: Float,
        radius: Float
    ) = Unit

    // Finger up at (scaleX, scaleY) with pressure duration; animate is true when a second finger
    // ended the stroke.
    open fun animateTransform(
        scaleX: Float,
        scaleY: Float,
        duration: Float,
        animate: Boolean
    ) = Unit

    // A presenter without its own view shows none.
    open fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View? = null

    open fun onShow() = Unit

    open fun onHide() = Unit

    open fun onUpdate() = Unit

    // The host dialog is being dismissed.
    open fun release() = Unit

    open fun deliverResult(data: Intent?) {
        // A null state, or a dialog of neither type, delivers nothing. Every result is sent with
        // code -1.
        val dialog = state
        if (dialog is DrawingDismissDialog) {
            dialog.sendResult(-1, data)
            return
        }
        if (dialog is ResultDialogFragment) {
            val fragment: Fragment = dialog
            val activity = fragment.activity
            if (activity is DrawingActivity) {
                val targetRequestCode = fragment.targetRequestCode
                // The callback is looked up by the fragment's targetRequestCode. With no callback
                // registered, the result is dropped.
                val callback = activity.activityResultCallbacks.get(targetRequestCode) as ActivityResultCallback?
                if (callback != null) {
                    callback.onResult(-1, data)
                    return
                }
            } else {
                // Outside DrawingActivity a target fragment is required. A null one throws
                // NullPointerException.
                fragment.targetFragment!!.onActivityResult(fragment.targetRequestCode, -1, data)
            }
        }
    }
}
