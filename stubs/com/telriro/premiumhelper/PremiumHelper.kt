// Stand-in for the premium / ads / billing helper library (com.telriro.premiumhelper), which is
// not to be had here. It reaches no store and no ad network: the user is never paid. Sharing the
// app, mailing support and the share chooser do their real Android work.
package com.telriro.premiumhelper

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import config.PreferenceKeys

class PremiumHelper private constructor(
    val application: Application,
    val supportEmail: String,
    val supportEmailVip: String
) {
    private var purchased = false

    /** The helper's settings, kept in the app's shared preferences; an unset key reads as its default. */
    val preferences = Preferences(application)

    class Preferences(context: Context) {
        private val store = context.getSharedPreferences("premium_helper", Context.MODE_PRIVATE)

        fun get(key: PreferenceKeys.Key): Boolean = store.getBoolean(key.name, key.default)
    }

    /** Whether the user has paid; always false here, since no purchase can be made. */
    fun hasActivePurchase(): Boolean = purchased

    /** The app's store page. */
    fun storeLink(): String = "https://play.google.com/store/apps/details?id=" + application.packageName

    /** Offers the app's store link to whatever app the user picks. */
    fun shareApp(activity: Activity) {
        val send = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, storeLink())
        showChooser(activity, send, null)
    }

    /** Composes a mail to support: the ad-free address for a paid user, else the plain one. */
    fun contactSupport(context: Context, email: String, vipEmail: String) {
        val address = if (hasActivePurchase()) vipEmail else email
        val mail = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address))
            .putExtra(Intent.EXTRA_EMAIL, arrayOf(address))
        context.startActivity(Intent.createChooser(mail, null))
    }

    /** The helper's hook when the user leaves the editor (an ad on exit); the stand-in shows none. */
    fun onExit(activity: Activity) {
    }

    fun showChooser(activity: Activity, intent: Intent, title: CharSequence?) {
        activity.startActivity(Intent.createChooser(intent, title))
    }

    companion object {
        private var instance: PremiumHelper? = null

        /** Called once by the application with the support addresses it configures. */
        @JvmStatic
        fun init(application: Application, supportEmail: String, supportEmailVip: String) {
            instance = PremiumHelper(application, supportEmail, supportEmailVip)
        }

        @JvmStatic
        fun get(): PremiumHelper = instance ?: throw IllegalStateException("PremiumHelper.init was not called")
    }
}
