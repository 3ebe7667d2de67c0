/*
 * A settings click action that asks PremiumHelper to contact support, passing its regular and VIP
 * support addresses and using the settings fragment's host activity as context.
 */
package com.dalnono.sketchbook.general.activities

import androidx.preference.Preference
import com.telriro.premiumhelper.PremiumHelper
import prefs.PreferenceAction

class ContactSupportListener(val fragment: SettingsActivity.SettingsFragment): PreferenceAction() {
    override fun onClick(preference: Preference) {
        // requireActivity throws if the fragment is not attached to an activity.
        val context = fragment.requireActivity()

        val supportHelper = PremiumHelper.get()
        val email: String = supportHelper.supportEmail
        supportHelper.contactSupport(context, email, supportHelper.supportEmailVip)
    }
}
