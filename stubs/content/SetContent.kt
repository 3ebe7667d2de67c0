// Stand-in for Compose's setContent, which the build has not: the content lambda builds the
// screen's plain views itself.
package content

import androidx.activity.ComponentActivity

fun ComponentActivity.setContent(content: () -> Unit) {
    content()
}
