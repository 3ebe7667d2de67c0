package com.dalnono.sketchbook.general.activities

import android.app.Activity
import android.content.Intent
import android.view.View

/** Hands the picked birth date back to the screen that asked for it and closes the screen. */
class ContinueClickListener(val activity: BirthdateActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // The button is enabled only once a date was picked, so birthDate is set.
        val birthDate = activity.birthDate!!
        activity.setResult(Activity.RESULT_OK, Intent().putExtra("birthDate", birthDate.timeInMillis))
        activity.finish()
    }
}
