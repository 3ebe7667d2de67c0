/*
 * Sends a fixed result code from the dialog and then dismisses it, choosing the code by `kind`:
 * kind 0 sends 2, kind 1 sends 3, kind 2 sends 1 and any other kind sends 4. Kind 2 first checks
 * for an active purchase. Without one, it opens `RelaunchActivity` with a "source" extra and does
 * not dismiss the dialog.
 */
package app.premium

import android.content.Intent
import android.view.View

import com.telriro.premium.base.relaunch.RelaunchActivity
import com.telriro.premiumhelper.PremiumHelper

/**
 * Each kind sends its own result code (2, 3, 1 or 4) and dismisses the dialog; kind 2 does so only
 * while the premium purchase is active.
 */
class CurveItemClickListener : View.OnClickListener {

    @JvmField val kind: Int
    @JvmField val target: GridItemDialog

    constructor(dialog: GridItemDialog, kind: Int) {
        this.kind = kind
        target = dialog
    }

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val x = target

                x.sendResult(2, null)
                x.dismiss()
            }

            1 -> {
                val x = target

                x.sendResult(3, null)
                x.dismiss()
            }

            2 -> {
                val x = target

                if (PremiumHelper.get().hasActivePurchase()) {
                    x.sendResult(1, null)
                    x.dismiss()
                } else {
                    // The dialog stays open here and no result is sent, so the user returns to the
                    // same choice.
                    val activity = x.requireActivity()

                    val intent = Intent(activity, RelaunchActivity::class.java).apply {
                        putExtra("source", "drawing-premium-curve-item")
                    }

                    activity.startActivity(intent)
                }
            }

            else -> {
                val x = target

                x.sendResult(4, null)
                x.dismiss()
            }
        }
    }
}
