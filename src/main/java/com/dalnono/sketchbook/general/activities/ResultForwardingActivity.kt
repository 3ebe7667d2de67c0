package com.dalnono.sketchbook.general.activities

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/** Base of screens that start activities for a result: each result goes to handleActivityResult. */
open class ResultForwardingActivity : AppCompatActivity() {

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        (this as? ActivityResultListener)?.handleActivityResult(requestCode, resultCode, data)
    }
}
