// Stand-in for the billing library's paywall view model: it shows the offer and, as no store can
// be reached here, answers every purchase attempt with "not purchased".
package base

import android.app.Activity
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModel
import com.dalnono.sketchbook.R

open class BaseViewModel : ViewModel() {

    /** Shows the offer on the screen that provides this view model. */
    fun attach(activity: BaseActivity) {
        show(activity) { activity.onCloseRequested() }
    }

    /** Puts the offer on [activity]; its close button calls [close]. */
    fun show(activity: Activity, close: () -> Unit) {
        activity.setContentView(R.layout.premium_offer)
        activity.findViewById<TextView>(R.id.offerText)!!.setText(R.string.premium_offer_text)
        activity.findViewById<Button>(R.id.buyButton)!!.setOnClickListener {
            if (!purchase()) {
                Toast.makeText(activity, R.string.purchase_unavailable, Toast.LENGTH_SHORT).show()
            }
        }
        activity.findViewById<Button>(R.id.closeButton)!!.setOnClickListener { close() }
    }

    /** Tries to buy the offer; no store answers, so the user stays unpaid. */
    fun purchase(): Boolean = false
}
