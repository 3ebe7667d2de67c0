/*
 * Carries state for AnalyticsTracker.initialize between resumptions. invokeSuspend records the
 * result, sets the top bit of resumeState and re-enters initialize with itself.
 */
package app.flow2;

public final class AnalyticsInitializeContinuation extends wb.c_2 {

    public Object result;
    public int resumeState;
    /**
     * The tracker whose initialize is re-entered; it is fixed at construction.
     */
    public final AnalyticsTracker outer;
    public Xb.d_2 mutex;
    public AnalyticsTracker owner;

    public AnalyticsInitializeContinuation(AnalyticsTracker tracker, wb.c_2 continuation) {
        super(continuation);
        this.outer = tracker;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.resumeState |= Integer.MIN_VALUE;
        return this.outer.initialize(this);
    }
}
