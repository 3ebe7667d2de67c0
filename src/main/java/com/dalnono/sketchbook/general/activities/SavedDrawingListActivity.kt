/*
 * Hosts the saved-drawings list screen, using the same hand-inflated layout check as the deleted
 * list: a missing banner or fragment container aborts creation. Its options menu opens the deleted
 * list, a remove-ads relaunch screen, a rate dialog, the about screen or settings. The remove-ads
 * entry is hidden while a purchase is active, and the purchase state is read again each time the
 * menu is prepared.
 */
package com.dalnono.sketchbook.general.activities

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentContainerView
import base.BaseActivity
import com.dalnono.sketchbook.R
import com.telriro.ads.banner.PhShimmerBannerAdView
import com.telriro.premium.base.relaunch.RelaunchActivity
import com.telriro.premiumhelper.PremiumHelper
import dialog.RateDialog
import common.CommonUtils
import insets.InsetsUtil
import startup.hook.StartupHook
import views.RootViewBinding

class SavedDrawingListActivity : BaseActivity() {

    lateinit var binding: RootViewBinding

    /**
     * A close request simply ends this activity.
     */
    override fun onCloseRequested() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Installed before super.onCreate, so the hook is already in place when the base activity
        // runs its own creation.
        StartupHook.install(this)

        super.onCreate(savedInstanceState)

        val view = layoutInflater.inflate(R.layout.saved_drawing_list_activity, null, false)
        // The first view checked is the banner. The id moves to the fragment container only after
        // the banner is found, so the exception names whichever view is absent first.
        var missingId = R.id.banner
        if (CommonUtils.findChildViewById(R.id.banner, view) as PhShimmerBannerAdView? != null) {
            missingId = R.id.fragmentContainer
            if (CommonUtils.findChildViewById(R.id.fragmentContainer, view) as FragmentContainerView? != null) {
                val layout = view as ConstraintLayout
                binding = RootViewBinding(layout)
                setContentView(layout)

                // Unlike the other list screens, this screen turns on no up button.
                InsetsUtil.applyInsets(binding.root)
                return
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /* Options menu */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.drawing_list_activity, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // The remove-ads item shows only while the user has not paid. The same check picks the
        // contact-support texts in settings.
        menu.findItem(R.id.actionRemoveAds).isVisible = !PremiumHelper.get().hasActivePurchase()
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            R.id.actionDeletedDrawing -> {
                startActivity(Intent(this, DeletedDrawingListActivity::class.java))
            }
            R.id.actionRemoveAds -> {
                PremiumHelper.get()
                val intent = Intent(this, RelaunchActivity::class.java)
                // Tags the relaunch screen with the place the request came from.
                intent.putExtra("source", "toolbar-remove-ads")
                startActivity(intent)
            }
            R.id.actionRate -> {
                RateDialog().show(supportFragmentManager, null)
            }
            R.id.actionAbout -> {
                val intent = Intent(this, AboutActivity::class.java)
                startActivity(intent)
            }
            R.id.settings -> {
                startActivity(Intent(this, SettingsActivity::class.java))
            }
            else -> return super.onOptionsItemSelected(item)
        }

        // Each handled item reports the click as consumed.
        return true
    }
}
