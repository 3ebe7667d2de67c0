/*
 * A settings click action that has PremiumHelper share the app from the activity given at
 * construction.
 */
package com.dalnono.sketchbook.general.activities

import androidx.fragment.app.FragmentActivity
import androidx.preference.Preference
import com.telriro.premiumhelper.PremiumHelper
import prefs.PreferenceAction

class ShareAppListener(val activity: FragmentActivity): PreferenceAction() {
    override fun onClick(preference: Preference) {
        PremiumHelper.get().shareApp(activity)
    }
}
