/*
 * Keeps the state of PremiumManager.initializeAnalytics across resumptions. invokeSuspend saves
 * the result, sets the top bit of resumeState and calls the static initializeAnalytics with the
 * outer manager and itself.
 */
package app.flow2;

public final class InitializeAnalyticsContinuation extends wb.c_2 {

    public Object result;
    public int resumeState;
    public final PremiumManager outer;
    public AnalyticsTracker stateHolder;
    public PremiumManager session;

    public InitializeAnalyticsContinuation(PremiumManager manager, wb.c_2 continuation) {
        super(continuation);
        this.outer = manager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.resumeState |= Integer.MIN_VALUE;
        return PremiumManager.initializeAnalytics(this.outer, this);
    }
}
