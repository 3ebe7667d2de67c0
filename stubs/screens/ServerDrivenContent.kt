// Stand-in for the billing library's server-driven paywall content (Compose, which the build has
// not): the plain offer of base.BaseViewModel; a purchase answers unpaid, close ends the screen.
package screens

import android.app.Activity
import base.BaseViewModel

fun ServerDrivenContent(activity: Activity) {
    BaseViewModel().show(activity) { activity.finish() }
}
