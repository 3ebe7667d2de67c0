/*
 * Shows server-driven Compose content drawn edge to edge. It also switches fullscreen mode
 * whenever window focus changes, based on a stored preference.
 */
package com.telriro.premiumhelper.serverdriven.ui

import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import callbacks.ServerDrivenCallbacks
import com.telriro.premiumhelper.PremiumHelper
import config.PreferenceKeys
import content.setContent
import fullscreen.setFullscreen
import hosting.ServerDrivenHost
import screens.ServerDrivenContent

class ServerDrivenActivity : AppCompatActivity(), ServerDrivenHost, ServerDrivenCallbacks {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            // This activity is passed in both as the host and as the callbacks receiver.
            ServerDrivenContent(this)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The preference is read again on every focus change, so a stored change applies at the
        // next focus event.
        val isPaywallFullscreen: Boolean =
            PremiumHelper.get().preferences.get(PreferenceKeys.PH_IS_PAYWALL_FULLSCREEN)
        // Losing focus always passes false, whatever the preference holds.
        setFullscreen(hasFocus && isPaywallFullscreen)
    }
}
