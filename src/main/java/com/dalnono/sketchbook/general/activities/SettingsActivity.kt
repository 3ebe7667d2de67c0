/*
 * Shows the settings screen: a preference fragment under a toolbar with an up button, plus a
 * status bar color set by hand. The fragment wires two preferences to click actions, one that
 * shares the app and one that contacts support. Each time the fragment resumes, it sets the
 * contact-support title and summary again from the current purchase state.
 */
package com.dalnono.sketchbook.general.activities

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.commit
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import base.BaseActivity
import com.dalnono.sketchbook.R
import com.telriro.premiumhelper.PremiumHelper
import insets.InsetsUtil

class SettingsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_activity)
        // The fragment is added only on first creation. After recreation, the fragment manager
        // restores the existing one.
        if (savedInstanceState == null) {
            supportFragmentManager
                .commit {
                    replace(R.id.settings, SettingsFragment())
                }
        }
        (findViewById<View>(R.id.toolbar) as Toolbar).let {
            setSupportActionBar(it)
        }
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
        }

        //Set statusBarColor manually
        val window = this.window
        // statusBarColor takes effect only when system bar backgrounds are drawn and the
        // translucent status flag is cleared, so both flag changes come before the color is set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(R.color.statusBarColor)

        InsetsUtil.applyInsets(findViewById(R.id.root))
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    class SettingsFragment : PreferenceFragmentCompat() {
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(R.xml.settings_preference, rootKey)
            // Listeners are attached only while a host activity exists. Otherwise the preferences
            // get no click actions.
            val hostActivity = activity
            if (hostActivity != null) {
                val sharePref: Preference? = findPreference("share_app")
                sharePref?.onPreferenceClickListener = (ShareAppListener(hostActivity))

                // The key comes from a string resource, and onResume uses the same key to find
                // this preference.
                val contactSupportPref: Preference? = findPreference(getString(R.string.settings_pref_contact_support))
                contactSupportPref?.onPreferenceClickListener = (ContactSupportListener(this))
            }
        }

        /**
         * Title and summary are recomputed on every resume, so they follow the premium state each time the
         * screen returns.
         */
        override fun onResume() {
            super.onResume()
            val contactSupport: Preference? = findPreference(getString(R.string.settings_pref_contact_support))
            if (contactSupport != null) {
                val summary = if (PremiumHelper.get().hasActivePurchase()) {
                    getString(R.string.settings_pref_contact_support_summary_ad_free_user)
                } else {
                    getString(R.string.settings_pref_contact_support_summary)
                }
                contactSupport.summary = summary

                val title = if (PremiumHelper.get().hasActivePurchase()) {
                    getString(R.string.settings_pref_contact_support_title_ad_free_user)
                } else {
                    getString(R.string.settings_pref_contact_support_title)
                }
                contactSupport.title = title
            }
        }
    }
}
