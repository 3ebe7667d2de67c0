/*
 * Binds the views and click listeners in onCreate; handleActivityResult then stores a date
 * returned under request code 1001 in birthDate, shows it and enables the continue button, relying
 * on those lateinit views already being bound.
 */
package com.dalnono.sketchbook.general.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.dalnono.sketchbook.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class BirthdateActivity : ResultForwardingActivity(), ActivityResultListener{
    lateinit var birthDateView: EditText
    lateinit var continueButton: Button
    var birthDate: Calendar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_age)

        birthDateView = findViewById(R.id.birthDateView)!!

        findViewById<View>(R.id.pickBirthDateView)!!
            .setOnClickListener(PickDateClickListener(this))

        continueButton = findViewById(R.id.continueButton)!!
        continueButton.setOnClickListener(ContinueClickListener(this))
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            val year = data!!.getIntExtra("year", -1)
            val month = data.getIntExtra("month", -1)
            val day = data.getIntExtra("day", -1)
            // A missing year, month or day extra reads as -1 and throws, rather than storing a
            // partial date.
            if(year == -1 || month == -1 || day == -1) {
                throw IllegalArgumentException()
            }
            val userBirthDate = Calendar.getInstance()
            // Calendar months are zero-based, so a month extra of 2 means March; hour and minute
            // keep the current time from getInstance.
            userBirthDate.set(year, month, day)
            birthDate = userBirthDate
            continueButton.isEnabled = true
            // Locale.US fixes the digits, so 5 March 1990 displays as 05-03-1990.
            val sdf = SimpleDateFormat("dd-MM-yyyy", Locale.US)
            birthDateView.setText(sdf.format(birthDate!!.time))
        }
    }

    companion object {
        const val NONE = 0
    }
}
