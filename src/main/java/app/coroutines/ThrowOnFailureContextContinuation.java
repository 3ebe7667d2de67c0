/*
 * wb.c_2 subclass taking a completion and an i_2 context; invokeSuspend passes its argument to
 * xa.k.X, then returns it unchanged.
 */
package app.coroutines;

import ub.d_2;
import ub.i_2;

public final class ThrowOnFailureContextContinuation extends wb.c_2 {
    @Override
    public final Object invokeSuspend(Object obj) {
        xa.k.X(obj);
        return obj;
    }

    public ThrowOnFailureContextContinuation(d_2 completion, i_2 context) {
        super(completion, context);
    }
}
