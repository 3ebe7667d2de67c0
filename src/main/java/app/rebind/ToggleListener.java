/*
 * Activation listener that mirrors activation state onto a RebindTarget. While cancelled is set,
 * deactivating keeps target.current.
 */
package app.rebind;

import app.activation.ActivationListener;

public final class ToggleListener implements ActivationListener {
    
    public boolean cancelled;
    public final RebindTarget target;
    
    public ToggleListener(RebindTarget target) {
        super();
        this.target = target;
    }
    
    @Override
    public final void onDeactivate() {
        target.active = false;
        if (!cancelled) {
            target.current = null;
        }
    }
    
    /**
     * Activation clears cancelled, so a cancel flag lasts only until the next activation.
     */
    @Override
    public final void onActivate() {
        this.target.active = true;
        cancelled = false;
    }
}
