/*
 * g_2 subclass built from a completion only; invokeSuspend passes its argument to xa.k.X, then
 * returns that same argument.
 */
package app.coroutines;

import ub.d_2;

import wb.g_2;

public final class ThrowOnFailureContinuation extends g_2 {
    @Override
    public final Object invokeSuspend(Object obj) {
        xa.k.X(obj);
        return obj;
    }

    public ThrowOnFailureContinuation(d_2 completion) {
        super(completion);
    }
}
