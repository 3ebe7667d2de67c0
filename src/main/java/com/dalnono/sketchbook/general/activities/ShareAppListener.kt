package com.dalnono.sketchbook.general.activities

import F4.e_2
import androidx.fragment.app.FragmentActivity
import androidx.preference.Preference
import prefs.PreferenceAction

/**
 * Keeps a reference to the host activity for as long as this listener lives.
 */
class ShareAppListener(val activity: FragmentActivity): PreferenceAction() {
    override fun onClick(preference: Preference) {
        e_2.u().A.y(activity)
    }
}
