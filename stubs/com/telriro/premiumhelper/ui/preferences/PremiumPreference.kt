// Stand-in for the premium helper library's preference base: a plain androidx Preference that is
// told the premium state when it joins a screen (no purchase can change it here).
package com.telriro.premiumhelper.ui.preferences

import android.content.Context
import android.util.AttributeSet
import androidx.preference.Preference
import com.telriro.premiumhelper.PremiumHelper

open class PremiumPreference(context: Context, attrs: AttributeSet?) : Preference(context, attrs) {

    /** Reaches the preference's own state: here only whether it can be selected. */
    inner class Helper {
        var selectable: Boolean
            get() = isSelectable
            set(value) { isSelectable = value }
    }

    val preferenceHelper = Helper()

    /** Gives the summary text each time the summary is shown. */
    var summaryTextProvider: (() -> String)? = null
        set(value) {
            field = value
            summaryProvider = value?.let { text -> SummaryProvider<Preference> { text() } }
        }

    override fun onAttached() {
        super.onAttached()
        onPremiumChanged(PremiumHelper.get().hasActivePurchase())
    }

    open fun onPremiumChanged(isPremium: Boolean) {}
}
