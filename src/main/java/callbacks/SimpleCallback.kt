package callbacks

import android.os.Bundle
import app.drawinglist.DrawingPageFragment
import app.drawinglist.SavedDrawingPageFragment
import app.image.ImagePath

/**
 * A one-argument callback whose behaviour is selected by [kind]. Kind 11 builds the saved pager's
 * page of a drawing.
 */
class SimpleCallback(val kind: Int) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? {
        when (kind) {
            11 -> return SavedDrawingPageFragment().apply {
                arguments = Bundle().apply { putLong(DrawingPageFragment.DRAWING_ID_KEY, (arg as ImagePath).timestamp) }
            }
        }
        return null
    }
}
