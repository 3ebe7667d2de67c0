package com.dalnono.sketchbook.general.activities

import F4.e_2
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentContainerView
import androidx.work.H_2
import base.BaseActivity
import com.dalnono.sketchbook.R
import com.telriro.ads.banner.PhShimmerBannerAdView
import com.telriro.premium.relaunch.RelaunchActivity
import dialog.RateDialog
import insets.InsetsUtil
import j.a_2
import startup.hook.StartupHook
import views.RootViewBinding

class SavedDrawingListActivity : BaseActivity() {

    lateinit var binding: RootViewBinding

    override fun onCloseRequested() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Installed before super.onCreate, so it is in place before the base class's creation
        // steps run.
        StartupHook.install(this)

        super.onCreate(savedInstanceState)

        val view = layoutInflater.inflate(R.layout.saved_drawing_list_activity, null, false)
        // Same check as the deleted list screen: banner first, then fragmentContainer. The
        // exception names whichever view is absent.
        var missingId = R.id.banner
        if (a_2.r(R.id.banner, view) as PhShimmerBannerAdView? != null) {
            missingId = R.id.fragmentContainer
            if (a_2.r(R.id.fragmentContainer, view) as FragmentContainerView? != null) {
                val layout = view as ConstraintLayout
                binding = RootViewBinding(layout)
                setContentView(layout)

                InsetsUtil.applyInsets(binding.root as ConstraintLayout)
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
        // The remove-ads item shows only while H_2.d0() is false. The same check picks the
        // contact-support texts in settings.
        menu.findItem(R.id.actionRemoveAds).isVisible = !H_2.d0()
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            R.id.actionDeletedDrawing -> {
                startActivity(Intent(this, DeletedDrawingListActivity::class.java))
            }
            R.id.actionRemoveAds -> {
                e_2.u()
                val intent = Intent(this, RelaunchActivity::class.java)
                // "source" tells the relaunch screen that it was opened from this toolbar item.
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

        return true
    }
}
