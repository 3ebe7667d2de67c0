package com.dalnono.sketchbook.general.activities

import android.content.Intent
import android.view.View

/** Opens the date picker; its year/month/day come back to the screen as request 1001. */
class PickDateClickListener(val activity: BirthdateActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        @Suppress("DEPRECATION")
        activity.startActivityForResult(Intent(activity, DatePickerActivity::class.java), 1001)
    }
}
