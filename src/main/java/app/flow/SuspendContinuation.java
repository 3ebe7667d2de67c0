/*
 * Continuation that, when resumed, stores the value, sets the sign bit of label and re-enters
 * owner.handle with itself so the handler can continue.
 */
package app.flow;

import app.coroutines.ContinuationBase;

public final class SuspendContinuation extends ContinuationBase {
    public Object result;
    public int label;
    public final SuspendingHandler owner;

    public SuspendContinuation(SuspendingHandler flow, ContinuationBase continuation) {
        super(continuation);
        this.owner = flow;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        this.label |= Integer.MIN_VALUE;
        return owner.handle(null, this);
    }
}
