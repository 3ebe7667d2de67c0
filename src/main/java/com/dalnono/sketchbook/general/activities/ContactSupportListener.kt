package com.dalnono.sketchbook.general.activities

import F4.e_2
import V9.q_2
import Y9.g_2
import androidx.preference.Preference
import prefs.PreferenceAction

class ContactSupportListener(val fragment: SettingsActivity.SettingsFragment): PreferenceAction() {
    override fun onClick(preference: Preference) {
        // requireActivity throws IllegalStateException if the fragment is detached when the
        // preference is clicked.
        val context = fragment.requireActivity()

        val supportHelper = e_2.u().z
        val config = supportHelper.d as g_2
        val email: String = config.c(q_2.f0)
        supportHelper.D(context, email, config.c(q_2.g0))
    }
}
