// Stand-in for androidx.activity's enableEdgeToEdge (newer than the activity library in the build):
// the window's content is laid out under the system bars.
package edgetoedge

import androidx.activity.ComponentActivity
import androidx.core.view.WindowCompat

fun ComponentActivity.enableEdgeToEdge() {
    WindowCompat.setDecorFitsSystemWindows(window, false)
}
