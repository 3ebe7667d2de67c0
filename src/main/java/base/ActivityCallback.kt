package base

import app.files.DrawingTask
import com.dalnono.sketchbook.general.activities.SavedDrawingPagerActivity

/** Run when the saved pager may write to Pictures: exports the drawing on screen. */
class ActivityCallback(val activity: SavedDrawingPagerActivity) : (Any?) -> Any? {
    override fun invoke(request: Any?): Any? {
        val store = activity.drawingStore
        val drawingIds = longArrayOf(activity.getCurrentDrawing().timestamp)
        store.worker.post(DrawingTask(store, drawingIds, store.idProvider.allocate(1), 0))
        return null
    }
}
