/*
 * Decides whether touch exploration counts as on: the answer is false while the instance's enabled
 * flag is off, and otherwise comes from the accessibility service. The first answer read from the
 * service is kept in a companion field shared by every instance. tryEnable and disable change the
 * flag under the instance monitor, and tryEnable also wakes threads waiting on that monitor.
 */
package app.pool

import android.content.Context
import android.view.accessibility.AccessibilityManager

class TouchExplorationGate(@JvmField var enabled: Boolean) {
    companion object {
        @JvmField
        var cachedTouchExploration: Boolean? = null
    }

    constructor() : this(false)

    @Synchronized
    fun disable() {
        enabled = false
    }

    fun isTouchExplorationEnabled(context: Context): Boolean {
        if (!enabled) return false
        // Once any instance has cached a value, every enabled instance returns it without asking
        // the service again.
        if (cachedTouchExploration != null) {
            return cachedTouchExploration!!
        }

        var manager: AccessibilityManager? = null
        val service = context.getSystemService(Context.ACCESSIBILITY_SERVICE)
        if (service is AccessibilityManager) {
            manager = service
        }
        // A null service, or one that is not an AccessibilityManager, caches false.
        cachedTouchExploration = (manager?.isTouchExplorationEnabled == true)
        return cachedTouchExploration!!
    }

    @Synchronized
    @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
    fun tryEnable(): Boolean {
        // Only the call that actually switches the flag on returns true and notifies waiters.
        if (enabled) return false

        enabled = true
        (this as java.lang.Object).notifyAll()
        return true
    }
}
