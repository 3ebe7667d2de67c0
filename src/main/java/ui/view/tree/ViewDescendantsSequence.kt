/*
 * Lazily yields the root view first; only a ViewGroup root then yields more views after it.
 */
package ui.view.tree

import android.view.View
import android.view.ViewGroup

class ViewDescendantsSequence(private val rootView: View) {

    val sequence: Sequence<View> = sequence {
        yield(rootView)
        if (rootView is ViewGroup) {
            yieldAll(Kb.t_2(N.b_2(rootView, 2)))
        }
    }

}
