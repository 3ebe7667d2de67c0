package common

import android.view.View
import android.view.ViewGroup

object CommonUtils {
    /** The view with this id among the root's descendants, the root itself left out; null if none. */
    @JvmStatic
    fun findChildViewById(id: Int, root: View): View? {
        if (root !is ViewGroup) return null
        for (i in 0 until root.childCount) {
            val found = root.getChildAt(i).findViewById<View>(id)
            if (found != null) return found
        }
        return null
    }
}
