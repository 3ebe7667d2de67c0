/*
 * Builds a two-button alert in which only the positive button acts, passing to openStorePage; the
 * negative button just dismisses. The store page is tried first through a market: link for this
 * package. If no app handles that scheme, the link from PremiumHelper is opened instead.
 */
package dialog

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.dalnono.sketchbook.R
import com.telriro.premiumhelper.PremiumHelper

/** Asks the user to rate the app; "rate" opens its store page. */
class RateDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.rate_title)
            .setMessage(R.string.rate_message)
            .setPositiveButton(R.string.rate_now) { _, _ -> openStorePage() }
            .setNegativeButton(R.string.rate_later, null)
            .create()

    private fun openStorePage() {
        val context = requireContext()
        // Built from the running package name, so it points at whichever package is installed.
        val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName))
        try {
            startActivity(market)
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(PremiumHelper.get().storeLink())))
        }
    }
}
