package app.dialog

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import app.drawing.ui.ActivityResultCallback
import app.premium.DrawingDismissDialog
import app.premium.ResultDialogFragment

import com.dalnono.sketchbook.drawing.DrawingActivity

/**
 * Base of the editor's presenters and stroke handlers. A presenter (brush options, colour
 * pickers) is shown by a host dialog (AlertAdapterFragment, BottomSheetAdapterFragment), which
 * calls createView, onShow, onUpdate, onHide and release; state is then that dialog. A stroke
 * handler gets a touch series as startStroke (down), continueStroke (move) and endStroke (up);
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

    // Finger down at canvas point (x, y); speed, the pointer speed, stands for the pressure.
    open fun startStroke(
        x: Float,
        y: Float,
        speed: Float
    ) = Unit

    // Finger moved.
    open fun continueStroke(
        x: Float,
        y: Float,
        speed: Float
    ) = Unit

    // Finger up at (x, y) with the pointer speed; secondFinger is true when a second finger
    // ended the stroke.
    open fun endStroke(
        x: Float,
        y: Float,
        speed: Float,
        secondFinger: Boolean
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
        // code RESULT_OK.
        val dialog = state
        if (dialog is DrawingDismissDialog) {
            dialog.sendResult(Activity.RESULT_OK, data)
            return
        }
        if (dialog is ResultDialogFragment) {
            val activity = dialog.activity
            if (activity is DrawingActivity) {
                val targetRequestCode = dialog.targetRequestCode
                // The callback is looked up by the fragment's targetRequestCode. With no callback
                // registered, the result is dropped.
                val callback = activity.activityResultCallbacks.get(targetRequestCode) as ActivityResultCallback?
                if (callback != null) {
                    callback.onResult(Activity.RESULT_OK, data)
                    return
                }
            } else {
                // Outside DrawingActivity a target fragment is required. A null one throws
                // NullPointerException.
                dialog.targetFragment!!.onActivityResult(dialog.targetRequestCode, Activity.RESULT_OK, data)
            }
        }
    }
}
