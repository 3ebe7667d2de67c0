package prefs

import androidx.preference.Preference

/** A preference click that is always handled here. */
abstract class PreferenceAction : Preference.OnPreferenceClickListener {
    abstract fun onClick(preference: Preference)

    override fun onPreferenceClick(preference: Preference): Boolean {
        onClick(preference)
        return true
    }
}
