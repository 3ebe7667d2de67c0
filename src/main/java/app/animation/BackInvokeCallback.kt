package app.animation

import android.window.OnBackInvokedCallback

import app.functions.UnitCallback

import ui.DialogOwner

/**
 * Forwards a back invocation to [target]; [kind] selects how the target is handled.
 */
class BackInvokeCallback(@JvmField val target: Any, @JvmField val kind: Int) : OnBackInvokedCallback {
    /**
     * Kinds above 2 all fall through to Runnable; a target not matching its kind fails with
     * ClassCastException.
     */
    override fun onBackInvoked() {
        when (kind) {
            0 -> (target as BackAction).handleBack()
            1 -> (target as UnitCallback).invoke()
            2 -> (target as DialogOwner).handleBackPressed()
            else -> (target as Runnable).run()
        }
    }
}
