package app.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

import com.dalnono.sketchbook.drawing.views.PixelSelectorView

import dismissal.Dismissible

/**
 * Shared animator listener; [kind] selects which object in [target] reacts to the animation events.
 * Kind 10 is a [Dismissible] (the tool panel's exit fade), kind 11 the pixel selector's fade-out.
 * The library kinds are in AnimatorEndListenerLibrary.kt.
 */
class AnimatorEndListener : AnimatorListenerAdapter {
    /**
     * Fixed at construction; the same value picks the behaviour in the start, end and cancel
     * callbacks.
     */
    @JvmField val kind: Int
    @JvmField val target: Any

    constructor(target: Any, kind: Int) {
        this.kind = kind
        this.target = target
    }

    /**
     * A Dismissible always gets kind 10, so both end and cancel call complete().
     */
    constructor(dismissible: Dismissible) {
        kind = 10
        target = dismissible
    }

    /**
     * Only kind 10 reacts to cancel, repeating its end-time work; every other kind leaves
     * cancellation to the adapter.
     */
    override fun onAnimationCancel(animation: Animator) {
        when (kind) {
            10 -> (target as Dismissible).complete()
            else -> super.onAnimationCancel(animation)
        }
    }

    override fun onAnimationEnd(animation: Animator) {
        when (kind) {
            10 -> (target as Dismissible).complete()
            11 -> {
                super.onAnimationEnd(animation)

                target as PixelSelectorView
                // Hidden first, then alpha is restored to 1 so the next showing starts fully
                // opaque.
                target.setVisibility(View.GONE)
                target.setAlpha(1f)
            }

            else -> super.onAnimationEnd(animation)
        }
    }
}
