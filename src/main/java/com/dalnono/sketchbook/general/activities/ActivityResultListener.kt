package com.dalnono.sketchbook.general.activities

import android.content.Intent

/** A screen that handles the results of the activities it started. */
interface ActivityResultListener {
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
