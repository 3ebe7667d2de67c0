// Library kinds of AnimatorEndListener (AppCompat, Material behaviours, DivKit and other library
// views), moved here unchanged and left out of the build. The app's kinds 10 (a Dismissible: the tool
// panel's exit fade) and 11 (PixelSelectorView) stay in AnimatorEndListener.kt.
package app.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

import androidx.appcompat.widget.ActionBarOverlayLayout

import drawer.DrawerHost

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.transformation.ExpandableTransformationBehavior
import com.dalnono.sketchbook.drawing.views.PixelSelectorView

import java.util.ArrayList

import seekbar.SeekBarHolder

import reveal.RevealAnimator

import dismissal.Dismissible

import swipe.SwipeView

import buttons.AnimState

import graphics.TintUtils

import drawables.TintHost

import tinting.TintEntry

/**
 * Shared animator listener; [kind] selects which object in [target] reacts to the animation events.
 */
class AnimatorEndListener : AnimatorListenerAdapter {
    /**
     * kind picks the reaction in each callback and also fixes the type that target is cast to. A
     * mismatched pair fails with a ClassCastException at the first event that kind handles.
     */
    @JvmField val kind: Int
    @JvmField val target: Any

    constructor(target: Any, kind: Int) {
        this.kind = kind
        this.target = target
    }

    /**
     * These constructors fix the kind: 10 for a Dismissible and 12 for a plain View.
     */
    constructor(dismissible: Dismissible) {
        kind = 10
        target = dismissible
    }

    constructor(view: View) {
        kind = 12
        target = view
    }

    /**
     * Only kinds 9 and 10 react to a cancel, and they do the same as on end. A cancelled Animator
     * also calls onAnimationEnd, so these kinds run their reset once more after the cancel.
     */
    override fun onAnimationCancel(animation: Animator) {
        when (kind) {
            9 -> {
                val overlay = target as ActionBarOverlayLayout
                overlay.x = null
                overlay.k = false
            }

            10 -> (target as Dismissible).complete()
            else -> super.onAnimationCancel(animation)
        }
    }

    /**
     * Each kind puts its target back into a resting state when the animation finishes. For
     * example, kind 0 sets the translation back to 0 and then tells the holder of the new value.
     */
    override fun onAnimationEnd(animation: Animator) {
        val o = target

        when (kind) {
            0 -> {
                o as TranslationHolder
                o.view.setTranslationY(0f)
                o.onTranslationChanged(0f)
            }

            1 -> (o as SwipeView).swipeOutCallback?.invoke()
            // The sheet's state is set to 5. If its view reference still holds a view, a layout
            // pass is requested; a cleared reference skips the relayout. Kind 8 does the same for
            // a BottomSheetBehavior.
            2 -> {
                o as SideSheetBehavior<*>
                o.x(5)
                val ref = o.p
                if (ref != null && ref.get() != null) {
                    (o.p.get() as View).requestLayout()
                }
            }

            // Kind 3 restarts the same animator after reset, so this listener fires again at every
            // end.
            3 -> {
                val revealAnimator = o as RevealAnimator
                revealAnimator.reset()
                revealAnimator.animator.start()
            }

            4 -> {
                o as ExpandableTransformationBehavior
                o.b = null
            }

            // Kind 5 removes itself after the first end, so the host is told only once for this
            // animator.
            5 -> {
                (o as DrawerHost).onAnimationFinished()
                animation.removeListener(this)
            }

            // Kind 6 walks a copy of tintEntries, so the host's list may change during the walk.
            // At the end, each entry that has a tint list reapplies the whole list. At the start,
            // only the colour for that entry's current state set is applied.
            6 -> {
                o as TintHost
                val list = ArrayList(o.tintEntries)
                val size = list.size

                for (i in 0 until size) {
                    val entry = list[i] as TintEntry
                    val colorStateList = entry.state.tintList
                    if (colorStateList != null) {
                        TintUtils.setTintList(o, colorStateList)
                    }
                }
            }

            7 -> {
                o as HideBottomViewOnScrollBehavior<*>
                o.h = null
            }

            8 -> {
                o as BottomSheetBehavior<*>
                o.J(5)
                val ref = o.U
                if (ref != null && ref.get() != null) {
                    (o.U.get() as View).requestLayout()
                }
            }

            9 -> {
                o as ActionBarOverlayLayout
                o.x = null
                o.k = false
            }

            10 -> (o as Dismissible).complete()
            // Kind 11 hides the view and restores full alpha, so the next time it is shown it
            // starts opaque.
            11 -> {
                super.onAnimationEnd(animation)

                o as PixelSelectorView
                o.setVisibility(View.GONE)
                o.setAlpha(1f)
            }

            12 -> {
                o as View
                o.setTranslationY(0f)
                o.setClipBounds(null)
            }

            // Kind 13 pairs with its start branch. Start records state 2 and stores the running
            // animator; end sets the state back to 0 and drops the animator.
            13 -> {
                o as AnimState
                o.animState = 0
                o.currentAnimator = null
            }

            else -> {
                o as SeekBarHolder
                if (o.animator === animation) {
                    o.animator = null
                }
            }
        }
    }

    override fun onAnimationStart(animation: Animator) {
        when (kind) {
            6 -> {
                val obj = target as TintHost
                val list = ArrayList(obj.tintEntries)
                val size = list.size

                for (i in 0 until size) {
                    val entry = list[i] as TintEntry
                    val state = entry.state
                    val colorStateList = state.tintList
                    if (colorStateList != null) {
                        TintUtils.setTint(obj, colorStateList.getColorForState(state.stateSet, colorStateList.defaultColor))
                    }
                }
            }

            // At start, the button's visibility is applied first, and then the state and the
            // current animator are recorded.
            13 -> {
                val obj = target as AnimState
                obj.button.applyVisibility(0, false)
                obj.animState = 2
                obj.currentAnimator = animation
            }

            else -> super.onAnimationStart(animation)
        }
    }
}
