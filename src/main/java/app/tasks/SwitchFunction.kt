/*
 * One-argument function whose behaviour is chosen by `kind`. Several branches return, test or cast
 * the argument; the others log a contest result, call a RemoteWorkManagerClient, or hand an
 * Activity to ActivityHandler.
 */
package app.tasks

import android.app.Activity
import androidx.work.multiprocess.RemoteWorkManagerClient
import app.activity.ActivityHandler
import app.contest.ContestResult

class SwitchFunction(private val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = when (kind) {
        0 -> (value as Sequence<*>).iterator()
        // Ignores the argument and adds 65536 to the result.
        1 -> Hb.e_2.c.c(2147418112) + 65536
        // Returns a Boolean that is true only for null.
        2 -> value == null
        3 -> {
            val client = value as RemoteWorkManagerClient
            x2.l.a(client.d(o7.e_2()), x2.l.a, client.d)
            Unit
        }
        4 -> {
            val result = value as ContestResult
            Ic.d_2.a.a("On contest done. Code: ${result.code} Message: ${result.message}")
            Unit
        }
        5 -> value
        6 -> value as String
        else -> {
            ActivityHandler.handle(value as Activity)
            Unit
        }
    }
}
