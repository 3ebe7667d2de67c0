/*
 * Holds a suspended call's result, engine, request and label. On resume it records the result and
 * re-enters xa.k.d with itself.
 */
package app.engine;

import La.e_2;

import wb.c_2;

public final class SuspendContinuation extends c_2 {
    public Object result;
    public Engine engine;
    public e_2 request;
    public int label;

    public SuspendContinuation(ub.d_2 completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit keeps the lower bits of label intact.
        this.label |= Integer.MIN_VALUE;
        return xa.k.d(null, null, this);
    }
}
