/*
 * Runs one of two repository undo calls when a view is clicked, chosen by kind, passing arg1 and
 * arg2 as LongArrays.
 */
package app.drawinglist

import android.view.View
import com.dalnono.sketchbook.general.fragments.DeletedDrawingListFragment
import com.dalnono.sketchbook.general.fragments.SavedDrawingListFragment

/**
 * Click listener whose behaviour is selected by [kind].
 */
class SettingsClickListener(
    val kind: Int,
    val target: Any,
    val arg1: Any,
    val arg2: Any
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Kinds other than 0 and 1 ignore the click; a target of the wrong fragment type throws
        // ClassCastException.
        when (kind) {
            0 -> (target as DeletedDrawingListFragment).drawingRepository.undoRestore(
                arg1 as LongArray,
                arg2 as LongArray
            )
            1 -> (target as SavedDrawingListFragment).drawingRepository.undoMoveToTrash(
                arg1 as LongArray,
                arg2 as LongArray
            )
        }
    }
}
