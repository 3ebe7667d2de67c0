/*
 * Builds a settings item with a fixed summary string that only premium users see, and only while a
 * stored flag allows it.
 */
package com.telriro.premiumhelper.ui.preferences.common

import android.content.Context
import android.util.AttributeSet
import com.telriro.premiumhelper.PremiumHelper
import com.dalnono.sketchbook.R
import com.telriro.premiumhelper.ui.preferences.PremiumPreference
import config.PreferenceKeys

class ManageSubscriptionsPreference @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    PremiumPreference(context, attrs) {

    init {
        preferenceHelper.selectable = false
        // The summary is the same string whatever the premium state.
        summaryTextProvider = {
            context.getString(R.string.ph_subscriptions)
        }
    }

    override fun onPremiumChanged(isPremium: Boolean) {
        // The flag is read again on each premium change rather than cached.
        val showManageSubscriptions: Boolean =
            PremiumHelper.get().preferences.get(PreferenceKeys.PH_SHOW_MANAGE_SUBSCRIPTIONS_SETTINGS_ITEM)
        // Hidden when either check fails, for example premium with the flag off.
        isVisible =
            (isPremium && showManageSubscriptions)
    }
}
