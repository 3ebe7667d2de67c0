package feedback

import android.view.View
import com.dalnono.sketchbook.R
import com.google.android.material.snackbar.Snackbar

/** A long snackbar whose action undoes what it reports. */
class UndoSnackbar(val snackbar: Snackbar) {

    fun setAction(listener: View.OnClickListener) {
        snackbar.setAction(R.string.undo, listener)
    }

    fun show() {
        snackbar.show()
    }

    companion object {
        @JvmStatic
        fun make(text: Int, view: View): UndoSnackbar = UndoSnackbar(Snackbar.make(view, text, Snackbar.LENGTH_LONG))
    }
}
