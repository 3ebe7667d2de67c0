/*
 * Shows the licenses screen by putting a licenses fragment in the layout's container, and enables
 * an up button that closes the activity.
 */
package com.dalnono.sketchbook.general.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.commit
import com.dalnono.sketchbook.R
import app.drawinglist.LicensesFragment
import insets.InsetsUtil

class AboutActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.license_activity)

        // The fragment is added only when the container is empty, so a recreated activity keeps
        // its restored fragment instead of stacking a second one.
        if (supportFragmentManager.findFragmentById(R.id.fragmentContainer) == null) {
            supportFragmentManager.commit {
                add(R.id.fragmentContainer, LicensesFragment())
            }
        }

        InsetsUtil.applyInsets(findViewById(R.id.fragmentContainer))

        val actionBar = supportActionBar!!
        actionBar.setDisplayHomeAsUpEnabled(true)
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
