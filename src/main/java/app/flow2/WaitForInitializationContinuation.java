/*
 * Saved state for PremiumManager.waitForInitialization. invokeSuspend stores the result, sets the
 * top bit of resumeState, keeping its lower bits, and re-enters that method with itself.
 */
package app.flow2;

public final class WaitForInitializationContinuation extends wb.c_2 {

    public long delayMillis;
    public Object result;
    public int resumeState;
    public final PremiumManager outer;
    public PremiumManager owner;

    public WaitForInitializationContinuation(PremiumManager manager, wb.c_2 continuation) {
        super(continuation);
        this.outer = manager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.resumeState |= Integer.MIN_VALUE;
        return this.outer.waitForInitialization(this);
    }
}
