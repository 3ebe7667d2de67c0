package base

import app.actions.SelectionAction
import app.actions.SelectionActionListener
import app.files.DrawingTask
import com.dalnono.sketchbook.general.activities.SavedDrawingPagerActivity

/** Run when the saved pager may write to Pictures: exports the drawing on screen. */
class ActivityCallback(val activity: SavedDrawingPagerActivity) : SelectionActionListener {
    override fun onSelectionAction(action: SelectionAction) {
        val store = activity.drawingStore
        val drawingIds = longArrayOf(activity.getCurrentDrawing().timestamp)
        store.worker.post(DrawingTask(store, drawingIds, store.idProvider.allocate(1), 2))
    }
}
