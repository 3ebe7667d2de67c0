package clicks

import android.content.Intent
import android.view.View
import com.dalnono.sketchbook.general.activities.SavedDrawingPagerActivity

/**
 * Click listener whose behaviour is selected by [kind]. Kind 23 opens the saved pager's current
 * drawing in the editor.
 */
class ClickHandler(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            23 -> {
                val activity = target as SavedDrawingPagerActivity
                // The editor is named by class name, as it is not built with the gallery.
                val intent = Intent().setClassName(activity, "com.dalnono.sketchbook.drawing.DrawingActivity")
                intent.putExtra("drawing_id", activity.getCurrentDrawing().timestamp)
                activity.startActivity(intent)
            }
        }
    }
}
