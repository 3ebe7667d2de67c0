/*
 * Shows the deleted-drawings list with an up button that closes the screen. The layout is inflated
 * by hand and checked for its banner and fragment container before use. If either view is absent,
 * creation stops with an exception that names the missing resource.
 */
package com.dalnono.sketchbook.general.activities

import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentContainerView
import base.BaseActivity
import com.dalnono.sketchbook.R
import com.telriro.ads.banner.PhShimmerBannerAdView
import common.CommonUtils
import insets.InsetsUtil
import layout.LayoutBinding

class DeletedDrawingListActivity : BaseActivity() {

    lateinit var binding: LayoutBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val view = layoutInflater.inflate(R.layout.deleted_drawing_list_activity, null, false)
        // Holds the id of the view being checked, so that a failure reports the first required
        // view that is absent.
        var missingId = R.id.banner
        if (CommonUtils.findChildViewById(R.id.banner, view) as PhShimmerBannerAdView? != null) {
            missingId = R.id.fragmentContainer
            if (CommonUtils.findChildViewById(R.id.fragmentContainer, view) as FragmentContainerView? != null) {
                val layout = view as ConstraintLayout
                binding = LayoutBinding(layout)
                setContentView(layout)

                InsetsUtil.applyInsets(binding.root)

                // The `!!` throws when the theme gives the activity no action bar.
                val actionBar = supportActionBar!!
                actionBar.setDisplayHomeAsUpEnabled(true)
                return
            }
        }
        // This is reached only when one of the two required children is missing, for example a
        // layout that has the banner but no fragment container.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
