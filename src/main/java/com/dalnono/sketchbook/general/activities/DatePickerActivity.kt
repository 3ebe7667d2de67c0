/*
 * A one-screen date chooser built from activity_date_picker. It returns a result only through the
 * done button, so leaving any other way keeps the default cancelled result for the caller.
 */
package com.dalnono.sketchbook.general.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.DatePicker
import androidx.appcompat.app.AppCompatActivity
import com.dalnono.sketchbook.R

/** Picks a date and returns it as the extras "year", "month" (0-based) and "day". */
class DatePickerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_date_picker)
        val picker = findViewById<DatePicker>(R.id.datePicker)!!
        findViewById<View>(R.id.doneButton)!!.setOnClickListener {
            // The picker is read when the button is tapped, so the date the user settled on is
            // sent. The month stays 0-based, for example March is 2.
            val result = Intent()
                .putExtra("year", picker.year)
                .putExtra("month", picker.month)
                .putExtra("day", picker.dayOfMonth)
            setResult(Activity.RESULT_OK, result)
            finish()
        }
    }
}
