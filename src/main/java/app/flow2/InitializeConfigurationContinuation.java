/*
 * Resume holder for PremiumManager.initializeConfiguration. Each invokeSuspend stores the result,
 * sets the top bit of resumeState while keeping its lower bits, and passes the outer manager and
 * itself back to that static method.
 */
package app.flow2;

public final class InitializeConfigurationContinuation extends wb.c_2 {

    public Object result;
    public int resumeState;
    public final PremiumManager outer;

    public InitializeConfigurationContinuation(PremiumManager manager, wb.c_2 continuation) {
        super(continuation);
        this.outer = manager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.resumeState |= Integer.MIN_VALUE;
        return PremiumManager.initializeConfiguration(this.outer, this);
    }
}
