package base

import android.view.View
import com.dalnono.sketchbook.general.activities.SavedDrawingPagerActivity

/**
 * Undo action of a pager's snackbar, selected by [kind]. Kind 1 brings back the drawing that the
 * saved pager moved to the trash as [folder], under its old id.
 */
class UndoClickListener(val target: Any, val folder: Long, val drawingId: Long, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            1 -> {
                val activity = target as SavedDrawingPagerActivity
                // The pager turns to the drawing once the store publishes the list with it.
                activity.pendingDrawingId = drawingId
                activity.drawingStore.undoMoveToTrash(longArrayOf(folder), longArrayOf(drawingId))
            }
        }
    }
}
