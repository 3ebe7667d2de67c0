/*
 * Shares one function returning a ViewParent's own parent, or null when it has none.
 */
package ui.view.tree

import android.view.ViewParent

class ViewParentGetter {

    companion object {
        val PARENT_GETTER: (ViewParent) -> ViewParent? = ViewParent::getParent
    }
}
