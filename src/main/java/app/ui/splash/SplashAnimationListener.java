/*
 * One listener class serving three kinds of owner, chosen by kind. Kinds 0 and 1 invoke the
 * finishCallback of a SplashPresenter or an Api33SplashPresenter when an animation ends. Any other
 * kind removes a container through an ActionHolder when an animation starts. owner is typed Object
 * and cast per kind, so it must match the kind it was built with.
 */
package app.ui.splash;

import android.animation.Animator;

import app.bridge.ActionHolder;

public final class SplashAnimationListener implements Animator.AnimatorListener {
    public final int kind;
    public final Object owner;

    public SplashAnimationListener(Object owner, int i) {
        this.kind = i;
        this.owner = owner;
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationCancel(Animator animator) {
        switch (this.kind) {
            case 0:
                return;
            case 1:
                return;
            default:
                return;
        }
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        com.moloco.sdk.internal.publisher.nativead.b_2 api33Callback;
        com.moloco.sdk.internal.publisher.nativead.b_2 callback;
        switch (this.kind) {
            // A null finishCallback is skipped. Android calls onAnimationEnd after a cancel too,
            // so a cancelled animation also reaches the callback.
            case 0:
                callback = ((SplashPresenter) this.owner).finishCallback;
                if (callback != null) {
                    callback.invoke();
                    return;
                }
                return;
            case 1:
                api33Callback = ((Api33SplashPresenter) this.owner).finishCallback;
                if (api33Callback != null) {
                    api33Callback.invoke();
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationRepeat(Animator animator) {
        switch (this.kind) {
            case 0:
                return;
            case 1:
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
            case 1:
                return;
            // The owner's c field is cast to ActionHolder before removeContainer is called.
            default:
                ((ActionHolder) ((com.moloco.sdk.acm.services.f_2) this.owner).c).removeContainer();
                return;
        }
    }
}
