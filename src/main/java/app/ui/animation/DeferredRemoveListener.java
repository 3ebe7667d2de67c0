/*
 * Animator listener that removes key from the owner's delegate map once an animation stops: kind 0
 * does so on cancel, and any other kind on end. Start and repeat do nothing for every kind.
 * owner.delegate is cast to LinkedHashMap at the point of use, so it must hold one.
 */
package app.ui.animation;

import android.animation.Animator;

import app.ui.helpers.MultiDelegate;

import java.util.LinkedHashMap;

public final class DeferredRemoveListener implements Animator.AnimatorListener {
    public final int kind;
    public final MultiDelegate owner;
    public final pb.l key;

    public DeferredRemoveListener(MultiDelegate multiDelegate, pb.l key, int i) {
        this.kind = i;
        this.owner = multiDelegate;
        this.key = key;
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationCancel(Animator animator) {
        switch (this.kind) {
            // Kind 0 reacts only to cancel; Android's Animator.cancel also calls onAnimationEnd,
            // where kind 0 does nothing, so the key is removed once.
            case 0:
                ((LinkedHashMap) this.owner.delegate).remove(this.key);
                return;
            default:
                return;
        }
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        switch (this.kind) {
            case 0:
                return;
            // Every kind other than 0 removes on end, which Android reports both after a natural
            // finish and after cancel.
            default:
                ((LinkedHashMap) this.owner.delegate).remove(this.key);
                return;
        }
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationRepeat(Animator animator) {
        switch (this.kind) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator animator) {
        switch (this.kind) {
            case 0:
                return;
            default:
                return;
        }
    }
}
