package com.dalnono.sketchbook.general

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.telriro.premiumhelper.PremiumHelper

/**
 * The application: holds the main-thread handler and sets up the premium helper before any screen
 * asks it whether the user has paid.
 */
class SBApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        PremiumHelper.init(this, getString(com.dalnono.sketchbook.R.string.support_email),
            getString(com.dalnono.sketchbook.R.string.support_email_vip))
        app.files.DrawingManager.instance = app.files.DrawingManager(this)
    }

    companion object {
        @JvmStatic
        lateinit var instance: SBApplication

        /** The one main-thread handler that background tasks post their results to. */
        @JvmField
        val handler = Handler(Looper.getMainLooper())
    }
}
