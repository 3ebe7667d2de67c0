package app.view.support

import android.os.Looper
import app.listeners.DrawingListListener
import app.ui.helpers.Logger
import app.model.ItemList

/**
 * Meaning of primary and secondary depends on kind, and each method casts them to the types its
 * constructor stored. Calling a method meant for another kind throws ClassCastException.
 * Kind 12 binds the licenses page (primary the web view, secondary the version text); kind 18 is
 * an observable list of drawings (primary the current list, secondary its listeners). The other
 * kinds are in TypedHolderLibrary.kt.
 */
class TypedHolder(val kind: Int, var primary: Any?, var secondary: Any?) {

    /**
     * checkMainThread runs while the listener list is built, so constructing this off the UI
     * thread is reported at once.
     */
    constructor(state: ItemList) : this(18, state, ArrayList<Any?>().apply { checkMainThread() })

    fun setStateAndNotify(state: ItemList) {
        checkMainThread()
        primary = state
        checkMainThread()
        val listeners: List<DrawingListListener> =
            ArrayList<DrawingListListener>(secondary as ArrayList<DrawingListListener>)
        val totalListeners = listeners.size
        for (i in 0..<totalListeners) {
            val listener = listeners[i]
            // A listener removed earlier in this loop is skipped. One added during dispatch is not
            // called until the next change.
            if ((secondary as ArrayList<DrawingListListener>).contains(listener)) {
                listener.onDrawingsUpdated(primary as ItemList)
            }
        }
    }

    fun addListener(listener: DrawingListListener) {
        checkMainThread()
        (this.secondary as ArrayList<DrawingListListener>).add(listener)
    }

    fun removeListener(listener: DrawingListListener) {
        checkMainThread()
        (this.secondary as ArrayList<DrawingListListener>).remove(listener)
    }

    companion object {
        @JvmStatic
        fun checkMainThread() {
            // The check compares the current looper with the main looper by identity.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                Logger.getInstance().recordException(Exception("The currant thread is not the UI thread"))
            }
        }
    }
}
